/*
 * Loads DeductionColumnTemplate rows through the inherited Hibernate session, either only the
 * global templates or the global ones together with those of a given employer id.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplate;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DeductionColumnTemplateDAO extends GenericCachingDAOImpl<DeductionColumnTemplate, Long> {

    public List<DeductionColumnTemplate> findGlobal() {
        Query query = getSession().createQuery("from DeductionColumnTemplate dct where dct.global = true");

        return query.list();
    }

    /**
     * Global templates are always included, so an employer with no templates of its own still gets
     * the global set.
     */
    public List<DeductionColumnTemplate> findByEmployerId(Long employerId) {

        Query query = getSession().createQuery("from DeductionColumnTemplate dct where dct.global = true or dct.employerId = :employerId").setLong("employerId", employerId);

        return query.list();
    }
}
