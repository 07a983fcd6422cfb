/*
 * Binds the generic masterdata DAO to ResidentStatus entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.ResidentStatus;

public class ResidentStatusDAO extends GenericMasterdataDAOImpl<ResidentStatus, Long> {
}
