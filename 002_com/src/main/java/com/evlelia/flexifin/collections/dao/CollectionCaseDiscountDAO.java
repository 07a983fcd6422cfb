/*
 * Gives CollectionCaseDiscount the inherited GenericDAOImpl persistence operations, with no extra
 * queries.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionCaseDiscount;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class CollectionCaseDiscountDAO extends GenericDAOImpl<CollectionCaseDiscount, Long>
{
	
}
