/*
 * Caches AgentType by name in front of the database. It also offers uncached lookups by name and
 * level. init preloads every AgentType through the Hibernate template. findAgentTypeByName reads
 * the map first and, on a miss, queries by name and caches the result, even a null one. findByName
 * and findByLevel always go to the database through findAllByProperty and return lists.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.AgentType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentTypeDAO extends GenericMasterdataDAOImpl<AgentType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<AgentType> getEntityClass() {
		return AgentType.class;
	}
	private Map<String, AgentType> agentTypeMap = new HashMap<String, AgentType>();
	
	public void init() throws DataException {
		try {
			@SuppressWarnings("unchecked")
			List<AgentType> results = getHibernateTemplate().find("from AgentType");
			for (AgentType agentType : results) {
				agentTypeMap.put(agentType.getName(), agentType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising AgentType ");
			// The map may be partly filled when this is thrown.
			throw new DataException("Error initialising AgentType ", e);
		}
	}
	
	public List<AgentType> findByName(String name) {
	        // Queries on every call and returns every match; findAgentTypeByName is the cached,
	        // single-result counterpart.
	        return findAllByProperty("name", name);
	    }
	 public List<AgentType> findByLevel(int level) {
	        return findAllByProperty("level", level);
	    }

	public AgentType findAgentTypeByName(String agentTypeName) {
		// Trims only for the map lookup; the query and the put use the untrimmed name, and a null
		// name throws NullPointerException at trim.
		AgentType agentType = agentTypeMap.get(agentTypeName.trim());

		if (agentType == null) {
			log.debug(agentTypeName + " doesn't exist adding to Map");
			try {
				Query query = getSession().createQuery("select at from AgentType at where at.name=:agentTypeName");
				query.setParameter("agentTypeName", agentTypeName);
				// Gives null when no row matches, and the null is cached; since get returns null
				// for it, later calls query again.
				agentType = (AgentType) query.uniqueResult();
				agentTypeMap.put(agentTypeName, agentType);
			}
			catch (HibernateException e) {
				log.error("Error finding agentTypeName " + agentTypeName);
				log.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		return agentType;
	}
}
