/*
 * Hands an EmployerApplicationService delegate to the shared GeneralCoreService base with the name
 * "employerApplicationService" and a caller-chosen maxThreads.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerApplicationService;

public class CoreEmployerApplicationService extends GeneralCoreService<EmployerApplicationService> {

    public CoreEmployerApplicationService(EmployerApplicationService delegate, int maxThreads) {
        super(delegate, "employerApplicationService", maxThreads);
    }
}
