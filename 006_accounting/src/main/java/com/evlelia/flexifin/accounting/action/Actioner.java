package com.evlelia.flexifin.accounting.action;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;

import org.joda.time.DateTime;

/**
 * Actioner - the main class for actioning the Agreement Action
 * Different Actioners to handle different AgreementAction types
 * Tasks
 * 1. Run: to run the Agreement Action
 * 2. Refinance: to refinance an Agreement Action
 * 3. Reverse: to reverse the transaction against an Agreement Action
 */
public abstract class Actioner {
    protected DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();

    public abstract void execute(DateTime runDate, ActionerArg actionerArg);
}
