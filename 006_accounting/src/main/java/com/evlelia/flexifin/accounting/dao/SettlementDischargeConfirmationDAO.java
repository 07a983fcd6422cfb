/*
 * Disbursement-document data access specialised for settlement discharge confirmations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.SettlementDischargeConfirmation;

public class SettlementDischargeConfirmationDAO extends DisbursementDocumentDAO<SettlementDischargeConfirmation> {

}
