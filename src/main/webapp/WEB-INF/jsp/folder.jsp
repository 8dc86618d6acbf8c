<%-- After a page is tied: the file list of the folder the form was sent from. --%>
<jsp:forward page="/selectFiles.do"><jsp:param name="uri" value="${param.dir}"/></jsp:forward>
