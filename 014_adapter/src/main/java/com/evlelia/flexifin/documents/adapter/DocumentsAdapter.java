/*
 * Declares the document store operations: list, fetch, generic fetch, upload and folder fetch each
 * take a session id and a map of string parameters and return a Response. It also offers lookups
 * of each operation's parameter rules and a path-pairing batch copy.
 */
package com.evlelia.flexifin.documents.adapter;

import com.evlelia.flexifin.adapter.Response;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartHttpServletRequest;

public interface DocumentsAdapter {
    Response listDocuments(String sessionId, Map<String, String> params);
    
    Response fetchDocument(String sessionId, Map<String, String> params);
    
    Response genericFetchDocument(String sessionId, Map<String, String> params);
    
    Response uploadDocument(String sessionId, Map<String, String> params, MultipartHttpServletRequest request);
     
    Response fetchFolder(String sessionId, Map<String, String> params);

    public Map<String, Class> getRequiredParamValidations(String methodName);

    public Map<String, Class> getOptionalParamValidations(String methodName);

	/**
	 * The lists are paired by index: each path in src is copied to the path at the same position
	 * in dest.
	 */
	public String batchCopy(List<String> src, List<String> dest);
    
}
