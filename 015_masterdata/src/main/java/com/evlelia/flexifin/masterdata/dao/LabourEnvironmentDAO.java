/*
 * Master-data DAO for LabourEnvironment that overrides getEntityClass to return LabourEnvironment
 * and holds a per-instance SLF4J logger named after its runtime class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.LabourEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabourEnvironmentDAO extends GenericMasterdataDAOImpl<LabourEnvironment, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<LabourEnvironment> getEntityClass() {

		return LabourEnvironment.class;
	}
}
