package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.ChequeNumberService;

/**
 * Core wrapper around a {@link ChequeNumberService} delegate, configured with a maximum thread count.
 */
public class CoreChequeNumberService extends GeneralCoreService<ChequeNumberService> {

    public CoreChequeNumberService(ChequeNumberService delegate, int maxThreads) {
        super(delegate, "ChequeNumberService", maxThreads);
    }
}
