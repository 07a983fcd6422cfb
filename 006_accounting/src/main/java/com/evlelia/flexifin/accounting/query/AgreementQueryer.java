/*
 * Base for agreement queries that each yield one long. It holds the query, the agreement info and
 * a DAOLookup taken from AccountingContextHelper at construction, for subclasses to use in
 * execute.
 */
package com.evlelia.flexifin.accounting.query;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public abstract class AgreementQueryer
{
	protected AgreementQuery agreementQuery;
	protected DAOLookup daoLookup;
	protected AgreementHelper.AgreementInfo agreementInfo;

	public AgreementQueryer(AgreementQuery agreementQuery, AgreementHelper.AgreementInfo agreementInfo)
	{
		this.agreementQuery = agreementQuery;
		this.agreementInfo = agreementInfo;
		this.daoLookup = AccountingContextHelper.getDAOLookup();
	}

	/**
	 * Results are whole numbers; InstalmentQueryer, for one, rounds its double total up to get
	 * there.
	 */
	public abstract long execute();
}
