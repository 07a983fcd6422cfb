/*
 * Hands an EmployerService delegate to GeneralCoreService with the name
 * "masterDataEmployerService" and a caller-chosen maxThreads.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;

public class CoreEmployerService extends GeneralCoreService<EmployerService> {

    public CoreEmployerService(EmployerService delegate, int maxThreads) {
        super(delegate, "masterDataEmployerService", maxThreads);
    }
}
