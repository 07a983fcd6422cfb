/*
 * Data access for Division roles keyed by Long, relying wholly on the generic masterdata base
 * class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.Division;

/**
 * DAO for Division
 *
 */
public class DivisionDAO extends GenericMasterdataDAOImpl<Division, Long>{

    @Override
    public Class<Division> getEntityClass() {
        return Division.class;
    }
}
