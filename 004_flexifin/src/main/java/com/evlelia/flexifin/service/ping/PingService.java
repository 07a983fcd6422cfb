package com.evlelia.flexifin.service.ping;

public interface PingService
{
	// Checks whether the service responds.
	boolean ping();
}
