<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:parameter id="conttype" name="conttype" value=""/>
<bean:parameter id="uri" name="uri" value=""/>
<html><head><title>Attributes</title></head><body>
<p><a href="index.jsp">Start</a></p>
<h1>Attributes of <bean:write name="conttype"/> <bean:write name="uri"/></h1>
<form action="updateAttributes.do" method="post">
<input type="hidden" name="conttype" value="<bean:write name="conttype"/>">
<input type="hidden" name="uri" value="<bean:write name="uri"/>">
<table>
<logic:iterate id="a" name="attributes">
<tr><td><bean:write name="a" property="value(name)"/> (<bean:write name="a" property="value(type)"/>)</td>
<td><bean:write name="a" property="value(description)"/></td>
<td><logic:equal name="a" property="value(htmltype)" value="textarea"><textarea name="attr_<bean:write name="a" property="value(name)"/>">
<bean:write name="a" property="value(value)"/></textarea></logic:equal>
<logic:notEqual name="a" property="value(htmltype)" value="textarea"><input name="attr_<bean:write name="a" property="value(name)"/>" value="<bean:write name="a" property="value(value)"/>"></logic:notEqual></td></tr>
</logic:iterate>
</table>
<input type="submit" value="Save">
</form>
</body></html>
