/*
 * Declares the checks run on a transaction header and on agreement terms, actions and queries.
 * Every method returns void, so an implementation can only signal a failed check through an
 * exception or a side effect. The overloads of validateAccountsAndCharts and validateProperties
 * are chosen by argument type.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;

public interface Validator {

	/**
	 * Checks the transaction header as a whole, separately from the per-agreement checks below.
	 */
	public void preValidate(TransactionHeader transactionHeader);
	
	public void validateAgreementTerm(Agreement agreement, AgreementTerm agreementTerm);	

	public void validateAccountsAndCharts(AgreementTerm agreementTerm);
	
	public void validateProperties(AgreementTerm agreementTerm);	
	
	public void validateCurrency(AgreementTerm agreementTerm);	
	
	public void validateAccountsAndCharts(AgreementAction agreementAction);	
	
	public void validateProperties(AgreementAction agreementAction);	
	
	public void validateProperties(AgreementQuery agreementQuery);	
}
