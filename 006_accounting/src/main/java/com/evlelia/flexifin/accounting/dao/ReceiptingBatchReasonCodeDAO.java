package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingBatchReasonCode;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

/**
 * Data access for receipting batch reason codes, using the generic DAO with this class as its
 * entity type.
 */
public class ReceiptingBatchReasonCodeDAO extends GenericDAOImpl<ReceiptingBatchReasonCode,Long> {

    @Override
    public Class<ReceiptingBatchReasonCode> getEntityClass() {
        return ReceiptingBatchReasonCode.class;
    }

}
