<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>CMS</title></head><body>
<h1>CMS</h1>
<ul>
<li><a href="selectInterfaces.do">Interfaces</a></li>
<li><a href="selectDirs.do?uri=ROOT">Folders of ROOT</a></li>
<li><a href="selectFiles.do?uri=ROOT">Files of ROOT</a></li>
</ul>
</body></html>
