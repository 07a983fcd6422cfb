/*
 * Data access for ConfirmationDetailType entities; all operations are inherited, with
 * getEntityClass reporting ConfirmationDetailType.class as the type.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.ConfirmationDetailType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmationDetailTypeDAO extends GenericMasterdataDAOImpl<ConfirmationDetailType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<ConfirmationDetailType> getEntityClass() {
		return ConfirmationDetailType.class;
	}
}
