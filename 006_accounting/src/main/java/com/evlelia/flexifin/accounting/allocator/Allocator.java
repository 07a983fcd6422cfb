package com.evlelia.flexifin.accounting.allocator;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/*
The Allocator applies the charges, fees and payments to debts.
*/
public abstract class Allocator {

	protected DAOLookup daoLookup;
	protected AgreementHelper.AgreementInfo agreementInfo;

	public Allocator(DAOLookup daoLookup, AgreementHelper.AgreementInfo agreementInfo) {
		this.daoLookup = daoLookup;
		this.agreementInfo = agreementInfo;
	}
}
