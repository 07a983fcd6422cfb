/*
 * Binds the generic masterdata data-access base to Permission entities keyed by Long, supplying
 * only the entity class to it.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Permission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionDAO extends GenericMasterdataDAOImpl<Permission, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());


    @Override
    public Class<Permission> getEntityClass() {
        return Permission.class;
    }



}
