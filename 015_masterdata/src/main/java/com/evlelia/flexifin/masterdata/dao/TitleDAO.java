/*
 * Binds the generic masterdata data-access base to Title entities keyed by Long, supplying the
 * entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Title;

public class TitleDAO extends GenericMasterdataDAOImpl<Title, Long> {

    @Override
    public Class<Title> getEntityClass() {
        return Title.class;
    }

}
