/*
 * Extends the generic Fee data access with a bulk HQL update that sets one fee's type by id
 * directly in the database, without loading the entity first.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.fees.Fee;
import com.evlelia.flexifin.product.shared.FeeType;

import org.hibernate.Query;

public class FeeDAO extends GenericDAOImpl<Fee, Long> {

	public void updateFeeType(Long feeId, FeeType type){
		Query query = getSession().createQuery("update Fee f set f.type = :feeType " +
				" where f.id = :feeId");
		query.setLong("feeId", feeId);
		query.setParameter("feeType", type);
		query.executeUpdate();
	}
	
}
