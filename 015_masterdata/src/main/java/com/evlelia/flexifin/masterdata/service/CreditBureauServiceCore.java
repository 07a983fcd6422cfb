/*
 * Hands a CreditBureauService delegate to GeneralCoreService with the name "CreditBureauService"
 * and a caller-chosen maxThreads.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.CreditBureauService;

public class CreditBureauServiceCore extends GeneralCoreService<CreditBureauService> {

    public CreditBureauServiceCore(CreditBureauService creditBureauService, int maxThreads) {
        super(creditBureauService, "CreditBureauService", maxThreads);
    }
}
