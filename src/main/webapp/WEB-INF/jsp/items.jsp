<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<bean:parameter id="iface" name="interface" value=""/>
<html><head><title>Interface</title></head><body>
<p><a href="index.jsp">Start</a> <a href="selectInterfaces.do">Interfaces</a></p>
<h1>Interface <bean:write name="iface"/></h1>
<logic:iterate id="e" name="messages">
<div style="margin-left:<bean:write name="e" property="value(ItemLevel)" format="0"/>em">
<logic:present name="e" property="value(ItemURI)">
item <b><bean:write name="e" property="value(ItemName)"/></b> <bean:write name="e" property="value(ItemURI)"/>
<a href="selectAttributes.do?conttype=item&amp;uri=<bean:write name="e" property="value(ItemURI)"/>">attributes</a>
<a href="wrap.do?type=treeEl&amp;interface=<bean:write name="iface"/>&amp;uri=<bean:write name="e" property="value(ItemURI)"/>">wrap pages</a>
</logic:present>
<logic:present name="e" property="value(MenuURI)">
menu <b><bean:write name="e" property="value(MenuName)"/></b> <bean:write name="e" property="value(MenuURI)"/>
<a href="getContent.do?conttype=menu&amp;part=header&amp;uri=<bean:write name="e" property="value(MenuURI)"/>">header</a>
<a href="getContent.do?conttype=menu&amp;part=footer&amp;uri=<bean:write name="e" property="value(MenuURI)"/>">footer</a>
<a href="selectAttributes.do?conttype=menu&amp;uri=<bean:write name="e" property="value(MenuURI)"/>">attributes</a>
<a href="selectCSSFiles.do?conttype=menu&amp;uri=<bean:write name="e" property="value(MenuURI)"/>">stylesheets</a>
<a href="wrap.do?type=treeEl&amp;interface=<bean:write name="iface"/>&amp;uri=<bean:write name="e" property="value(MenuURI)"/>">wrap pages</a>
</logic:present>
(<bean:write name="e" property="value(ChildrenNum)" format="0"/> items)
</div>
</logic:iterate>
</body></html>
