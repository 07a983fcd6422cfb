/*
 * Stand-in for Korwe TheCore's DataResponse (see README, stubs/): the data that answers a request.
 */
package com.korwe.thecore.messages;

public class DataResponse extends CoreMessage {

    private static final long serialVersionUID = 1L;

    private final String data;

    public DataResponse(String sessionId, String guid, String data) {
        super(sessionId, guid);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
