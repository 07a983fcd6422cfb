/*
 * Master-data DAO for IdType entities that relies wholly on the generic implementation.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.IdType;

public class IdTypeDAO extends GenericMasterdataDAOImpl<IdType, Long> {

}
