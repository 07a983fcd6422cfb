/*
 * Data access for TradingEntity rows: find() requires that exactly one row exists, and two HQL
 * queries list the entities flagged as lending or as deducting.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;

import java.util.List;

import org.hibernate.Query;

public class TradingEntityDAO extends GenericMasterdataDAOImpl<TradingEntity, Long> {

	@Override
	public Class<TradingEntity> getEntityClass() {
		return TradingEntity.class;
	}

	/**
	 * Returns the single trading entity. It throws MasterdataBusinessException with the message
	 * key ending notfound when no rows exist, or the key ending morethanone when there are two or
	 * more, so get(0) runs only when the size is exactly 1.
	 */
	public TradingEntity find() {
        List<TradingEntity> tradingEntities = findAll();
        if (findAll().size() < 1)
            throw new MasterdataBusinessException("system.db.fetch.tradingentity.notfound");
        if (findAll().size() > 1)
            throw new MasterdataBusinessException("system.db.fetch.tradingentity.morethanone");
        return tradingEntities.get(0);
    }
	
	public List<TradingEntity> fetchListLendingTradingEntity() {
		
		// The two flag queries are independent, so an entity marked both lending and deducting
		// appears in both lists.
		Query query = getSession().createQuery("from TradingEntity where lendingTradingEntity=:flag");
		query.setBoolean("flag", true);
		
	    return query.list();
	}
	
	public List<TradingEntity> fetchListDeductingTradingEntity() {
		
		// Returns an empty list when no entity has the deducting flag set.
		Query query = getSession().createQuery("from TradingEntity where deductingTradingEntity=:flag");
		query.setBoolean("flag", true);
		
	    return query.list();
	}
}
