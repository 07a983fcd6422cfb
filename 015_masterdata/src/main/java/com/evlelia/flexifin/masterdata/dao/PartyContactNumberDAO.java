/*
 * Generic masterdata DAO reporting PartyContactNumber as its entity class. Its logger is declared,
 * but no code here uses it.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyContactNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyContactNumberDAO extends GenericMasterdataDAOImpl<PartyContactNumber, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<PartyContactNumber> getEntityClass() {
		return PartyContactNumber.class;
	}
	
	
	
	
	
	


}
