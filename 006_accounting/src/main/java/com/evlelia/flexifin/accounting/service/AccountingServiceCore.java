/*
 * Hands an AccountingService to the shared core service base under the name "AccountingService",
 * with the given maximum number of threads.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class AccountingServiceCore extends GeneralCoreService<AccountingService> {

    public AccountingServiceCore(AccountingService accountingService, int maxThreads) {
        super(accountingService, "AccountingService", maxThreads);
    }
}
