/*
 * Binds the generic masterdata DAO to RecoveryResults entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.RecoveryResults;

public class RecoveryResultsDAO extends GenericMasterdataDAOImpl<RecoveryResults, Long>{

}
