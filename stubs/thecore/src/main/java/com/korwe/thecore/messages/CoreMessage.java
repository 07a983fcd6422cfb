/*
 * Stand-in for Korwe TheCore's messages (see README, stubs/): what every message on the bus carries.
 */
package com.korwe.thecore.messages;

import java.io.Serializable;
import java.util.UUID;

public abstract class CoreMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sessionId;
    private final String guid;

    protected CoreMessage(String sessionId, String guid) {
        this.sessionId = sessionId;
        this.guid = guid != null ? guid : UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getGuid() {
        return guid;
    }
}
