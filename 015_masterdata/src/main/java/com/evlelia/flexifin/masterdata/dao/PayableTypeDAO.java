package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.PayableType;

/**
 * DAO class for the PayableType.
 * 
 */
public class PayableTypeDAO extends GenericMasterdataDAOImpl<PayableType, Long> {


}
