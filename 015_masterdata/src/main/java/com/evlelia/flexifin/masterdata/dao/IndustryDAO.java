/*
 * Master-data DAO for Industry that overrides getEntityClass to return Industry and adds no other
 * operations.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Industry;

public class IndustryDAO extends GenericMasterdataDAOImpl<Industry, Long> {

    @Override
    public Class<Industry> getEntityClass() {
        return Industry.class;
    }
    
}
