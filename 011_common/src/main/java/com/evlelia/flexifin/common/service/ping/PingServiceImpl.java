/*
 * PingService implementation whose ping always reports success by returning true.
 */
package com.evlelia.flexifin.common.service.ping;

import com.evlelia.flexifin.service.ping.PingService;

public class PingServiceImpl implements PingService {

	@Override
	public boolean ping() {
		return true;
	}

}
