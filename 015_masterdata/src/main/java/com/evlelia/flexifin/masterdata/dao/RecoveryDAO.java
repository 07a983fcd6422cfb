/*
 * Binds the generic masterdata DAO to Recovery entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.Recovery;

public class RecoveryDAO extends GenericMasterdataDAOImpl<Recovery, Long>{

}
