/*
 * Wraps a ReceiptingService delegate in GeneralCoreService, passing the name "ReceiptingService"
 * and a caller-chosen maximum thread count to its constructor.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.ReceiptingService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class ReceiptingServiceCore extends GeneralCoreService<ReceiptingService> {
    public ReceiptingServiceCore(ReceiptingService delegate, int maxThreads) {
        super(delegate, "ReceiptingService", maxThreads);
    }

}
