/*
 * Base class for agreement calculators. It stores the agreement info and fetches the DAO lookup
 * from AccountingContextHelper once at construction, and subclasses share both fields.
 */
package com.evlelia.flexifin.accounting.calculator;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public abstract class AgreementCalculator {

	protected AgreementHelper.AgreementInfo agreementInfo;
	protected DAOLookup daoLookup;

	protected AgreementCalculator(AgreementHelper.AgreementInfo agreementInfo) {
		this.agreementInfo = agreementInfo;
		daoLookup = AccountingContextHelper.getDAOLookup();
	}

}
