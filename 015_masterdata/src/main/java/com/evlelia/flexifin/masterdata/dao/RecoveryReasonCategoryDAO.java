/*
 * Binds the generic masterdata DAO to RecoveryReasonCategory entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.RecoveryReasonCategory;

public class RecoveryReasonCategoryDAO extends GenericMasterdataDAOImpl<RecoveryReasonCategory, Long>{

}
