/*
 * Binds the generic masterdata data-access base to PayslipLineItemType entities keyed by Long,
 * supplying only the entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.PayslipLineItemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayslipLineItemTypeDAO extends GenericMasterdataDAOImpl<PayslipLineItemType, Long> {


    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Gives the inherited generic operations their mapped class.
     */
    @Override
    public Class<PayslipLineItemType> getEntityClass() {
        return PayslipLineItemType.class;
    }

}
