<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Content</title></head><body>
<p><a href="index.jsp">Start</a></p>
<h1><bean:write name="record" property="value(conttype)"/> <bean:write name="record" property="value(uri)"/>
<bean:write name="record" property="value(part)"/></h1>
<form action="updateContent.do" method="post">
<input type="hidden" name="conttype" value="<bean:write name="record" property="value(conttype)"/>">
<input type="hidden" name="uri" value="<bean:write name="record" property="value(uri)"/>">
<logic:present name="record" property="value(part)"><input type="hidden" name="part" value="<bean:write name="record" property="value(part)"/>"></logic:present>
<textarea name="content" rows="25" cols="100">
<bean:write name="record" property="value(content)"/></textarea>
<p><input type="submit" value="Save"></p>
</form>
</body></html>
