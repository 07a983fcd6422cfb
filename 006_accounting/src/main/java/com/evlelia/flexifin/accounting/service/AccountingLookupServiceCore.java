/*
 * Wraps an AccountingLookupService in the shared core service base under the name
 * "AccountingLookUpService" with a maximum thread count.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.AccountingLookupService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class AccountingLookupServiceCore extends GeneralCoreService<AccountingLookupService> {

    public AccountingLookupServiceCore(AccountingLookupService lookUpServiceAccounting, int maxThreads) {
        super(lookUpServiceAccounting, "AccountingLookUpService", maxThreads);
    }
}
