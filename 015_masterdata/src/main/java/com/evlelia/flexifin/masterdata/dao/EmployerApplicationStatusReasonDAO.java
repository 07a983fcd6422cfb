/*
 * Data access for EmployerApplicationStatusReason entities keyed by Long, leaving all operations
 * to the generic masterdata base class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.EmployerApplicationStatusReason;

public class EmployerApplicationStatusReasonDAO extends GenericMasterdataDAOImpl<EmployerApplicationStatusReason, Long> {
	@Override
	public Class<EmployerApplicationStatusReason> getEntityClass() {
		return EmployerApplicationStatusReason.class;
	}
}
