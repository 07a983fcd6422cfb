/*
 * Data access for DeductionColumnTemplateSourceProperty entities keyed by Long, adding one query
 * for the enabled ones.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplateSourceProperty;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class DeductionColumnTemplateSourcePropertyDAO extends GenericCachingDAOImpl<DeductionColumnTemplateSourceProperty, Long> {

    @SuppressWarnings("unchecked")
    public List<DeductionColumnTemplateSourceProperty> findEnabled() {

        // Returns each row whose enabled flag is true, or an empty list when none match.
        Query query = getSession().createQuery("from DeductionColumnTemplateSourceProperty  where enabled = true");
        return query.list();
    }
}
