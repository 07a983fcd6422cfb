package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DepositSlipReference;

/**
 * A DAO for <tt>DepositSlipReference</tt> instances.
 */
public class DepositSlipReferenceDAO extends DisbursementDocumentDAO<DepositSlipReference> {

}
