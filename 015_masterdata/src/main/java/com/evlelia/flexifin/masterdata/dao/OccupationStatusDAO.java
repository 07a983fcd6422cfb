/*
 * Generic masterdata DAO typed to OccupationStatus, adding no members.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.OccupationStatus;

public class OccupationStatusDAO extends GenericMasterdataDAOImpl<OccupationStatus, Long> {
}
