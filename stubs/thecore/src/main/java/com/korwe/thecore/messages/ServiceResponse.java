/*
 * Stand-in for Korwe TheCore's ServiceResponse (see README, stubs/): whether a request succeeded, whether
 * data follows, and the error when it failed.
 */
package com.korwe.thecore.messages;

public class ServiceResponse extends CoreMessage {

    private static final long serialVersionUID = 1L;

    private final boolean successful;
    private final boolean hasData;
    private String errorCode;
    private String errorMessage;

    public ServiceResponse(String sessionId, String guid, boolean successful, boolean hasData) {
        super(sessionId, guid);
        this.successful = successful;
        this.hasData = hasData;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean hasData() {
        return hasData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
