/*
 * Looks up PartyRoleType entities by description, serving them from an in-memory map where
 * possible. init() fills the map with every row. findPartyRoleTypeByDescription checks the map
 * first and on a miss queries the database and stores the result. Both methods share the same
 * instance map.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyRoleTypeDAO extends GenericMasterdataDAOImpl<PartyRoleType, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());
   	@Override
   	public Class<PartyRoleType> getEntityClass() { 
   		return PartyRoleType.class;
   	}
 
   	
	private Map<String, PartyRoleType> partyRoleTypeMap = new HashMap<String, PartyRoleType>();

	/**
	 * Caches all the partyRole types, keyed by description, for future use.
	 * 
	 * @throws DataException
	 */
	@SuppressWarnings("unchecked")
	public void init() throws DataException {
		try {
			List<PartyRoleType> results = (List<PartyRoleType>) getHibernateTemplate().find("from PartyRoleType");
			for (PartyRoleType partyRoleType : results) {
				// If two types share a description, the one read later replaces the earlier one in
				// the map.
				partyRoleTypeMap.put(partyRoleType.getDescription(), partyRoleType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising PartyRoleType ");
			throw new DataException("Error initialising PartyRoleType ", e);
		}		
	}

	/**
	 * Find a PartyRoleType by description, loading and caching it when not yet cached.
	 * 
	 * @param partyRole
	 */
	public PartyRoleType findPartyRoleTypeByDescription(String partyRole) {
		// partyRole must not be null, since trim() is called on it. Only this map lookup uses the
		// trimmed text, while the query and the put below use the value as given.
		PartyRoleType partyRoleType = partyRoleTypeMap.get(partyRole.trim());
		if(partyRoleType == null){
			try {
				Query query = getSession().createQuery("select prt from PartyRoleType prt where prt.description=:partyRole");
				query.setParameter("partyRole", partyRole);
				partyRoleType = (PartyRoleType) query.uniqueResult();
				if (partyRoleType == null) {
					// This exception is caught just below, so callers receive a
					// MasterdataSystemException instead.
					throw new RuntimeException("Role " + partyRole + " missing from static data");
				}else{
					// Later calls with the same description are then answered from the map without
					// a query.
					partyRoleTypeMap.put(partyRole, partyRoleType);
				}			
			} catch (Exception e) {
				// Any failure, whether a database error or a missing role, is reported with the
				// key "system.db.staticdatanotfound" and the entity name and description as
				// arguments.
				throw new MasterdataSystemException(e,"system.db.staticdatanotfound", "PartyRoleType", partyRole);
			}
		}
		return partyRoleType;
	}

    
 
}
