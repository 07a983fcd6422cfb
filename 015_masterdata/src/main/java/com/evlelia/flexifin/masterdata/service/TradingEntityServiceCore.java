/*
 * Wraps a TradingEntityService in GeneralCoreService under the name "TradingEntityService",
 * passing the caller's maxThreads value through unchanged.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.TradingEntityService;

public class TradingEntityServiceCore extends GeneralCoreService<TradingEntityService> {

    public TradingEntityServiceCore(TradingEntityService tradingEntityService, int maxThreads) {
        super(tradingEntityService, "TradingEntityService", maxThreads);
    }
}
