/*
 * Binds the generic masterdata data-access base to PayslipLineItem entities keyed by Long,
 * supplying only the entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.PayslipLineItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayslipLineItemDAO extends GenericMasterdataDAOImpl<PayslipLineItem, Long> {


    private Logger log = LoggerFactory.getLogger(getClass());


    /**
     * Tells the inherited generic operations which mapped class they work on.
     */
    @Override
    public Class<PayslipLineItem> getEntityClass() {
        return PayslipLineItem.class;
    }



}
