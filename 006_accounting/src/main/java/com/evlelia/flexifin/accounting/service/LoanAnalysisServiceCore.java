/*
 * Wraps a LoanAnalysisService in the generic core-service base, registering it under a fixed name.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.LoanAnalysisService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class LoanAnalysisServiceCore extends GeneralCoreService<LoanAnalysisService> {
	
	public LoanAnalysisServiceCore(LoanAnalysisService service, int maxThreads){
		// Callers supply only the service and the thread cap; the name string is constant.
		super(service, "LoanAnalysisService", maxThreads);
	}
}
