/*
 * Resolves ContactNumberType entities by name through an in-memory map. init loads every row into
 * the map keyed by name and rethrows Hibernate failures as DataException;
 * findContactNumberTypeByName reads the map first and queries the database only when the map gives
 * no entry.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.ContactNumberType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactNumberTypeDAO extends GenericMasterdataDAOImpl<ContactNumberType, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	@Override
	public Class<ContactNumberType> getEntityClass() {
		return ContactNumberType.class;
	}
	
	/**
	 * Name-to-type map filled by init and added to on lookups.
	 */
	private Map<String, ContactNumberType> contactNumberTypeMap = new HashMap<String, ContactNumberType>();
	

	public void init() throws DataException {
		try {
			List<ContactNumberType> results = this.getHibernateTemplate().find("from ContactNumberType ");
			for (ContactNumberType contactNumberType : results) {
				contactNumberTypeMap.put(contactNumberType.getName(), contactNumberType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising AgentType ");
			throw new DataException("Error initialising AgentType ", e);
		}

	}
	
	
	/**
	 * 
	 * @param contactNumberTypeName
	 * @return the matching ContactNumberType, or null if none is found
	 */
	public ContactNumberType findContactNumberTypeByName(String contactNumberTypeName) {
		
		// The map is read with the trimmed name, so " X " hits the entry cached under "X".
		ContactNumberType contactNumberType = contactNumberTypeMap.get(contactNumberTypeName.trim());
		
		// not cached yet: load it from the database and cache the result
		if(contactNumberType == null){
			log.debug(contactNumberTypeName +" doesn't exist adding to Map");
			try {
				Query query = this.getSession().createQuery("select cnt from ContactNumberType cnt where cnt.name=:contactNumberTypeName");
				query.setParameter("contactNumberTypeName", contactNumberTypeName);
				// uniqueResult yields null when no row matches and throws a HibernateException
				// when several rows share the name.
				contactNumberType = (ContactNumberType) query.uniqueResult();
				// The query result, null included, is stored under the name exactly as passed.
				contactNumberTypeMap.put(contactNumberTypeName, contactNumberType);
			} catch (HibernateException e) {
				// Lookup failures are only logged; the method then returns null instead of
				// throwing.
				log.error("Error finding contactNumberType "+ contactNumberTypeName);
				log.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		return contactNumberType;
	}

}
