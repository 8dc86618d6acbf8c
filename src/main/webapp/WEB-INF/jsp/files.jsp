<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:parameter id="uri" name="uri" value="ROOT"/>
<html><head><title>Files</title></head><body>
<p><a href="index.jsp">Start</a> <a href="selectDirs.do?uri=<bean:write name="uri"/>">Folders</a> <a href="wrap.do">Wrap all pages</a></p>
<h1>Files of <bean:write name="uri"/></h1>
<table>
<tr><th>file</th><th>page</th><th>tied to</th><th></th><th>tie to element</th></tr>
<logic:iterate id="f" name="files">
<tr><td><bean:write name="f" property="value(name)"/></td>
<td><bean:write name="f" property="value(pageURI)"/></td>
<td><bean:write name="f" property="value(interfaceURI)"/></td>
<td><a href="getContent.do?conttype=file&amp;uri=ROOT/<bean:write name="f" property="value(pageURI)"/>">edit file</a>
<logic:present name="f" property="value(interfaceURI)">
<a href="getContent.do?conttype=page&amp;uri=<bean:write name="f" property="value(pageURI)"/>">edit page</a>
<a href="selectAttributes.do?conttype=page&amp;uri=<bean:write name="f" property="value(pageURI)"/>">attributes</a>
<a href="selectCSSFiles.do?conttype=page&amp;uri=<bean:write name="f" property="value(pageURI)"/>">stylesheets</a>
<a href="wrap.do?type=page&amp;uri=<bean:write name="uri"/>&amp;pageuri=<bean:write name="f" property="value(pageURI)"/>">wrap</a>
</logic:present>
<a href="delFile.do?uri=<bean:write name="uri"/>&amp;name=<bean:write name="f" property="value(name)"/>">delete</a></td>
<td><form action="associate.do" method="post"><input type="hidden" name="dir" value="<bean:write name="uri"/>">
<input type="hidden" name="pageuri" value="<bean:write name="f" property="value(pageURI)"/>">
<input name="uri" value="<bean:write name="f" property="value(interfaceURI)"/>"> <input type="submit" value="Tie"></form></td></tr>
</logic:iterate>
</table>
<form action="addFile.do" method="post"><input type="hidden" name="uri" value="<bean:write name="uri"/>">
New file: <input name="name"> <input type="submit" value="Create"></form>
</body></html>
