/*
 * Generic masterdata DAO for ApplicationStatusReason entities, with no members of its own.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.ApplicationStatusReason;

public class ApplicationStatusReasonDAO extends GenericMasterdataDAOImpl<ApplicationStatusReason, Long> {
}
