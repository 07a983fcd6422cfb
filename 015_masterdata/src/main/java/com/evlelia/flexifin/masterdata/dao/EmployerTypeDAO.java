/*
 * Binds the generic masterdata DAO to EmployerType entities with Long keys, and reports
 * EmployerType as the entity class through getEntityClass.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.EmployerType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployerTypeDAO extends GenericMasterdataDAOImpl<EmployerType, Long> {
	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<EmployerType> getEntityClass() {
		return EmployerType.class;
	}

}
