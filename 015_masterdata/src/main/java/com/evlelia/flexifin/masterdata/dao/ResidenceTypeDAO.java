/*
 * Binds the generic masterdata DAO to ResidenceType entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.ResidenceType;

public class ResidenceTypeDAO extends GenericMasterdataDAOImpl<ResidenceType, Long> {
}
