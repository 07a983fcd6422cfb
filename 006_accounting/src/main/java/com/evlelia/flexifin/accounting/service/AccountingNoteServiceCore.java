/*
 * Wraps an AccountingNoteService in the shared core service base under the name
 * "AccountingNoteService" with a maximum thread count.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.shared.service.AccountingNoteService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class AccountingNoteServiceCore extends GeneralCoreService<AccountingNoteService> {

    public AccountingNoteServiceCore(AccountingNoteService accountingNoteService, int maxThreads) {
        super(accountingNoteService, "AccountingNoteService", maxThreads);
    }
}
