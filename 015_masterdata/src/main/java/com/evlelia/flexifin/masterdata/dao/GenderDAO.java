/*
 * Master-data DAO for Gender that overrides getEntityClass to report Gender.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Gender;

public class GenderDAO extends GenericMasterdataDAOImpl<Gender, Long> {

    @Override
    public Class<Gender> getEntityClass() {
        return Gender.class;
    }

}
