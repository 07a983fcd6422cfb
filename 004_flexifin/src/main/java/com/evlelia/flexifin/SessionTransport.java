package com.evlelia.flexifin;

import java.util.UUID;

/**
 * A transport with a session of its own, named after the service that holds it.
 */
public class SessionTransport extends Transport {

    private final String ownSessionId;

    public SessionTransport(String serviceName) {
        this.ownSessionId = String.format("%s_%s", serviceName, UUID.randomUUID().toString());
    }

    @Override
    public String getSessionId() {
        return ownSessionId;
    }

    public void closeSession() {
        closeSession(ownSessionId);
    }
}
