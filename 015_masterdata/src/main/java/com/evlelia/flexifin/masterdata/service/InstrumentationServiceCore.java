/*
 * Hands an InstrumentationService to GeneralCoreService, together with the name
 * "instrumentationService" and a thread limit chosen by the caller.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.InstrumentationService;

public class InstrumentationServiceCore extends GeneralCoreService<InstrumentationService> {

	public InstrumentationServiceCore(InstrumentationService service, int maxThreads)
	{
		super(service, "instrumentationService", maxThreads);
	}
}
