/*
 * Provides Fee persistence only through the inherited generic DAO, with no added queries.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Fee;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class FeeDAO extends GenericDAOImpl<Fee, Long> {

}
