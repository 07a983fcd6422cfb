/*
 * Hands a GuarantorService delegate to GeneralCoreService with the name "GuarantorService" and a
 * caller-chosen maxThreads.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.GuarantorService;

public class CoreGuarantorService extends GeneralCoreService<GuarantorService> {

    public CoreGuarantorService(GuarantorService delegate, int maxThreads) {
        super(delegate, "GuarantorService", maxThreads);
    }
}
