/*
 * Master-data DAO for JobPosition whose only addition is an override of getEntityClass that
 * returns JobPosition.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.JobPosition;

public class JobPositionDAO extends GenericMasterdataDAOImpl<JobPosition, Long> {

    @Override
    public Class<JobPosition> getEntityClass() {
        return JobPosition.class;
    }
    
}
