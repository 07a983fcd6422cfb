/*
 * Looks up relationship types and keeps a name-keyed in-memory cache of them in one shared
 * HashMap. init fills the cache with every stored type. A name lookup tries the cache first, then
 * queries by name and caches any hit. The lookup by role types scans only the cache, so it finds
 * only types loaded by init or an earlier name lookup.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyRelationshipTypeDAO extends
		GenericMasterdataDAOImpl<PartyRelationshipType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<PartyRelationshipType> getEntityClass() {
		return PartyRelationshipType.class;
	}

	// Cache of relationship types keyed by name
	private Map<String, PartyRelationshipType> partyRelationshipTypeMap = new HashMap<String, PartyRelationshipType>();

	/**
	 * Adds or overwrites entries by name and never removes any, so calling it again refreshes
	 * existing types but keeps types that are no longer stored.
	 */
	@SuppressWarnings("unchecked")
	public void init() throws DataException {
		try {
			List<PartyRelationshipType> results = getHibernateTemplate().find(
					"from PartyRelationshipType");
			for (PartyRelationshipType partyRelationshipType : results) {
				partyRelationshipTypeMap.put(partyRelationshipType.getName(),
						partyRelationshipType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising PartyRelationshipType");
			throw new DataException("Error initialising PartyRelationshipType",
					e);
		}
	}

	/**
	 * The cache key is the trimmed name, so a null name throws NullPointerException. A Hibernate
	 * failure is logged and swallowed, so the caller gets null, the same as for an unknown name.
	 */
	public PartyRelationshipType findPartyRelationshipTypeByName(
			String partyRelationshipTypeName) {
		PartyRelationshipType partyRelationshipType = partyRelationshipTypeMap.get(partyRelationshipTypeName.trim());
		if (partyRelationshipType == null) {
			try {
				Query query = this
						.getSession()
						.createQuery(
								"from PartyRelationshipType prt where prt.name=:partyRelationshipTypeName");
				query.setString("partyRelationshipTypeName",
						partyRelationshipTypeName);
				partyRelationshipType = (PartyRelationshipType) query
						.uniqueResult();
				if (partyRelationshipType != null) {
					partyRelationshipTypeMap.put(partyRelationshipType.getName(),
							partyRelationshipType);
				}
			} catch (HibernateException e) {
				log.error("Error finding PartyRoleType "
						+ partyRelationshipTypeName);
				log.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		return partyRelationshipType;
	}

	/**
	 * Scans a copy of the cached values and returns the first type whose from and to role-type ids
	 * both match, or null if none does. HashMap order is unspecified, so if several types match,
	 * which one is returned is not fixed.
	 */
	public PartyRelationshipType findPartyRelationshipPartyRoleTypes(
			long partyRoleTypeFromId, long partyRoleTypeToId) {
		List<PartyRelationshipType> partyRelationshipTypeList = new ArrayList<PartyRelationshipType>(partyRelationshipTypeMap.values());
		for (PartyRelationshipType partyRelationshipType : partyRelationshipTypeList) {
			if (partyRelationshipType.getPartyRoleTypeFrom().getId().longValue() == partyRoleTypeFromId 
					&& partyRelationshipType.getPartyRoleTypeTo().getId().longValue() == partyRoleTypeToId) {
				return partyRelationshipType;
			}
		}
		return null;
	}
}
