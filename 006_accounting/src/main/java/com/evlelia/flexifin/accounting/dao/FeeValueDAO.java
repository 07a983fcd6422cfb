/*
 * Provides FeeValue persistence only through the inherited generic DAO, with no added queries.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.FeeValue;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class FeeValueDAO extends GenericDAOImpl<FeeValue, Long> {

}
