<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:parameter id="uri" name="uri" value="ROOT"/>
<html><head><title>Folders</title></head><body>
<p><a href="index.jsp">Start</a> <a href="selectFiles.do?uri=<bean:write name="uri"/>">Files</a></p>
<h1>Folders of <bean:write name="uri"/></h1>
<ul>
<logic:iterate id="d" name="messages">
<li><logic:equal name="d" property="value(isparent)" value="false">&gt; </logic:equal>
<a href="selectDirs.do?uri=<bean:write name="d" property="value(path)"/>"><bean:write name="d" property="value(name)"/></a>
<a href="selectFiles.do?uri=<bean:write name="d" property="value(path)"/>">files</a></li>
</logic:iterate>
</ul>
<form action="addDir.do" method="post"><input type="hidden" name="uri" value="<bean:write name="uri"/>">
New folder: <input name="name"> <input type="submit" value="Create"></form>
</body></html>
