package com.evlelia.flexifin.exception;

public class ErrorMessage {
    private String errorCode;
    private String[] errorVars;

    public ErrorMessage(String errorCode, String... errorVars) {
        this.errorCode = errorCode;
        this.errorVars = errorVars;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String[] getErrorVars() {
        return errorVars;
    }


    @Override
    public boolean equals(Object o) {
        return true;
    }

}
