package com.garrenex.views.vo;

import java.io.Serializable;

/**
 * The fields every API reply carries: status (200 when it went through), message, errors.
 */
public class GeneralResponse implements Serializable {
    private int status;
    private String message;
    private String[] errors;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String[] getErrors() {
        return errors;
    }
}
