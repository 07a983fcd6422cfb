/*
 * Wraps a LoanProductService in the shared GeneralCoreService base, registering it under the name
 * SimpleProductService and passing on maxThreads.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.product.shared.service.LoanProductService;

public class LoanProductServiceCore extends GeneralCoreService<LoanProductService>{

	public LoanProductServiceCore(LoanProductService loanProductService,
			int maxThreads) {
		super(loanProductService, "SimpleProductService", maxThreads);
	}
}
