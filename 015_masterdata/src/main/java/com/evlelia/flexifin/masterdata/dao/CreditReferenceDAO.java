/*
 * Data access for CreditReference entities; all operations are inherited, and getEntityClass
 * reports CreditReference.class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.CreditReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreditReferenceDAO extends GenericMasterdataDAOImpl<CreditReference, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<CreditReference> getEntityClass() {
		return CreditReference.class;
	}
}
