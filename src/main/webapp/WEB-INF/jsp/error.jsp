<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Error</title></head><body>
<h1>Error</h1>
<p>The request failed.</p>
<logic:present name="exception"><p><bean:write name="exception" property="message"/></p></logic:present>
<p><a href="index.jsp">Start</a></p>
</body></html>
