<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Interfaces</title></head><body>
<p><a href="index.jsp">Start</a></p>
<h1>Interfaces</h1>
<ul>
<logic:iterate id="i" name="messages">
<li><a href="selectItems.do?interface=<bean:write name="i" property="value(name)"/>"><bean:write name="i" property="value(name)"/></a>:
<bean:write name="i" property="value(description)"/></li>
</logic:iterate>
</ul>
</body></html>
