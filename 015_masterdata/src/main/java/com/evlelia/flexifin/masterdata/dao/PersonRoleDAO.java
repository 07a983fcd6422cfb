/*
 * Binds the generic masterdata data-access base to PersonRole entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;

public class PersonRoleDAO extends GenericMasterdataDAOImpl<PersonRole, Long> {

    @Override
    public Class<PersonRole> getEntityClass() {
        return PersonRole.class;
    }
}
