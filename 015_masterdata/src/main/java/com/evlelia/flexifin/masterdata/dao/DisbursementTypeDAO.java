/*
 * Data access for DisbursementType entities keyed by Long, with every operation inherited from the
 * generic masterdata base class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.DisbursementType;

/**
 * DAO for DisbursementType.
 *
 */
public class DisbursementTypeDAO extends GenericMasterdataDAOImpl<DisbursementType, Long>{

	@Override
    public Class<DisbursementType> getEntityClass(){
    	return DisbursementType.class;
    }
}
