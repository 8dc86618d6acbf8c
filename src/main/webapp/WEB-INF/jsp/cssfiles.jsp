<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:parameter id="conttype" name="conttype" value=""/>
<bean:parameter id="uri" name="uri" value=""/>
<html><head><title>Stylesheets</title></head><body>
<p><a href="index.jsp">Start</a></p>
<h1>Stylesheets of <bean:write name="conttype"/> <bean:write name="uri"/></h1>
<ul>
<logic:iterate id="c" name="cssfiles">
<li><bean:write name="c" property="value(url)"/>
<a href="delCSSFile.do?conttype=<bean:write name="conttype"/>&amp;uri=<bean:write name="uri"/>&amp;url=<bean:write name="c" property="value(url)"/>">remove</a></li>
</logic:iterate>
</ul>
<form action="addCSSFile.do" method="post">
<input type="hidden" name="conttype" value="<bean:write name="conttype"/>">
<input type="hidden" name="uri" value="<bean:write name="uri"/>">
Stylesheet URL: <input name="url"> <input type="submit" value="Attach"></form>
</body></html>
