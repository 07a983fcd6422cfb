package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.service.ping.PingService;

public interface ServiceBase extends PingService
{
    void setSessionTransport(final SessionTransport sessionTransport);
}
