/*
 * Supplies DisbursementReasonCode as the entity class so the inherited type-lookup queries run
 * against that mapped type.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementReasonCode;
import com.evlelia.flexifin.common.dao.GenericTypeDAOImpl;

public class DisbursementReasonCodeDAO extends GenericTypeDAOImpl<DisbursementReasonCode, Long> {

	@Override
	public Class getEntityClass() {
		return DisbursementReasonCode.class;
	}
	
}
