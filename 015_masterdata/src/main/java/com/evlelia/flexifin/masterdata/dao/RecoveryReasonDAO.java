/*
 * Binds the generic masterdata DAO to RecoveryReason entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.RecoveryReason;

public class RecoveryReasonDAO extends GenericMasterdataDAOImpl<RecoveryReason, Long>{

}
