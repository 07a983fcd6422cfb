/*
 * Data access for PayslipLineItemDefinition entities keyed by Long, adding one HQL lookup of an
 * employer's definitions to the inherited generic operations.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.PayslipLineItemDefinition;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayslipLineItemDefinitionDAO extends GenericMasterdataDAOImpl<PayslipLineItemDefinition, Long> {


    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Class<PayslipLineItemDefinition> getEntityClass() {
        return PayslipLineItemDefinition.class;
    }


    /**
     * Returns definitions whose employer id matches and whose deleted flag is false, so
     * soft-deleted rows are filtered out in the query.
     */
    public List<PayslipLineItemDefinition> fetchPayslipLineItemDefinitionsByEmployerId(Long employerId) {
        Query query = getSession().createQuery("from PayslipLineItemDefinition where employer.id = :employerId and deleted = false");
        // employerId must not be null: setLong takes a primitive long, so a null Long throws
        // NullPointerException on unboxing.
        query.setLong("employerId", employerId);

        return query.list();
    }

}
