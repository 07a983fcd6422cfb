/*
 * Disbursement-document data access specialised for settlement quote confirmations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;

public class SettlementQuoteConfirmationDAO extends
		DisbursementDocumentDAO<SettlementQuoteConfirmation> {

}
