/*
 * Hands an EmployerResponseService to the shared core service base, registering it under the name
 * "EmployerResponseService" with the caller's maximum thread count.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.EmployerResponseService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class EmployerResponseServiceCore extends GeneralCoreService<EmployerResponseService> {

    public EmployerResponseServiceCore(EmployerResponseService employerResponseService, int maxThreads) {
        super(employerResponseService, "EmployerResponseService", maxThreads);
    }
}
