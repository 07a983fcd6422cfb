/*
 * Holds one result, which is an object, a JSON string or raw bytes with a MIME type and file name,
 * plus a list of error messages. The setters return the same instance so calls can be chained, and
 * hasErrors reports whether any message was recorded.
 */
package com.evlelia.flexifin.adapter;

import java.util.ArrayList;
import java.util.List;

public class Response {
	protected List<String> errors = new ArrayList<String>();
	protected Object data;
	protected boolean isJson = false;
	protected String contentType = null;
	protected String contentFileName = null;

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Clears the JSON flag, so calling this after setJson makes the payload count as non-JSON.
	 */
	public Response setData(Object data) {
		this.data = data;
		isJson = false;
		return this;
	}

    public Response setJson(String data) {
    	this.data = data;
        isJson = true;
        return this;
    }

    /**
     * A null or empty MIME type only adds an error; the bytes, type and file name are still
     * stored.
     */
    public Response setRawData(byte[] data,String contentType, String fileName) {
        setData(data);
        if(contentType == null || contentType.isEmpty()) {
        	addError("Raw data must be accompanied by a valid MIME type");
        }
        this.contentType = contentType;
        this.contentFileName = fileName;
        return this;
    }

    public boolean isJson() {
    	return this.isJson;
    }

    public boolean hasErrors() {
    	return (errors.size() > 0);
    } 

    public String getContentType() {
    	return contentType;
    }

    public String getContentFileName() {
    	return contentFileName;
    }

    public Response addError(String error) {
        // Null messages are skipped, so they never make hasErrors return true.
        if(error!=null) errors.add(error);
        return this;
    }

    public Response addErrors(List<String> errors) {
        // Appends to the current list, whereas setErrors replaces it.
        this.errors.addAll(errors);
        return this;
    }
    
}
