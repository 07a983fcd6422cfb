/*
 * Generic masterdata DAO typed to Occupation, adding no members.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Occupation;

public class OccupationDAO extends GenericMasterdataDAOImpl<Occupation, Long> {
}
