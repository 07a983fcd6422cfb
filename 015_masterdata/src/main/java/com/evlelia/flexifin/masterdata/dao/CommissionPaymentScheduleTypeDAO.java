/*
 * Data access for CommissionPaymentScheduleType; everything is inherited except getEntityClass,
 * which reports the mapped class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CommissionPaymentScheduleType;

public class CommissionPaymentScheduleTypeDAO extends GenericMasterdataDAOImpl<CommissionPaymentScheduleType, Long> {

	@Override
	public Class<CommissionPaymentScheduleType> getEntityClass() {
		return CommissionPaymentScheduleType.class;
	}
}
