/*
 * Data access for receipting batch column templates, adding a query for the templates flagged as
 * global.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingBatchColumnTemplate;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

public class ReceiptingBatchColumnTemplateDAO extends
        GenericCachingDAOImpl<ReceiptingBatchColumnTemplate, Long> {

    /**
     * Returns every template whose global flag is true, in no fixed order. The list is empty when
     * none are flagged.
     */
    @SuppressWarnings("unchecked")
    public List<ReceiptingBatchColumnTemplate> findGlobal() {
        return getSession().createQuery(
                "from ReceiptingBatchColumnTemplate t where t.global = true").list();
    }

}
