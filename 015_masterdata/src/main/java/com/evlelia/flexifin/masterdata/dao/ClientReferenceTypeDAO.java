/*
 * Resolves ClientReferenceType entities by name through an in-memory map. init loads every row
 * into the map keyed by name and rethrows Hibernate failures as DataException;
 * findClientReferenceTypeByName reads the map first and queries the database only when the map
 * gives no entry.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.ClientReferenceType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientReferenceTypeDAO extends
		GenericMasterdataDAOImpl<ClientReferenceType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<ClientReferenceType> getEntityClass() {
		return ClientReferenceType.class;
	}

	/**
	 * Name-to-type map filled by init and added to by findClientReferenceTypeByName.
	 */
	private Map<String, ClientReferenceType> clientReferenceTypeMap = new HashMap<String, ClientReferenceType>();

	public void init() throws DataException {
		try {
			List<ClientReferenceType> results = this.getHibernateTemplate().find(
					"from ClientReferenceType");
			for (ClientReferenceType clientReferenceType : results) {
				clientReferenceTypeMap.put(clientReferenceType.getName(),
						clientReferenceType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising ClientReferenceType ");
			throw new DataException("Error initialising ClientReferenceType ", e);
		}

	}

	/**
	 * 
	 * @param clientReferenceTypeName
	 * @return the matching ClientReferenceType, or null if none is found
	 */
	public ClientReferenceType findClientReferenceTypeByName(
			String clientReferenceTypeName) {
		
		// The map is read with the trimmed name, so " X " hits the entry cached under "X".
		ClientReferenceType clientReferenceType = clientReferenceTypeMap.get(clientReferenceTypeName.trim());

		// not cached yet: load it from the database and cache the result
		if (clientReferenceType == null) {
			
			log.debug(clientReferenceTypeName + " doesn't exist adding to Map");
			
			try {
				Query query = this
						.getSession()
						.createQuery(
								"select at from ClientReferenceType at where at.name=:clientReferenceTypeName");
				query.setParameter("clientReferenceTypeName", clientReferenceTypeName);
				// uniqueResult yields null when no row matches and throws a HibernateException
				// when several rows share the name.
				clientReferenceType = (ClientReferenceType) query.uniqueResult();
				// The query result, null included, is stored under the name exactly as passed.
				clientReferenceTypeMap.put(clientReferenceTypeName, clientReferenceType);
			} catch (HibernateException e) {
				// Lookup failures are only logged here; the method then returns null instead of
				// throwing.
				log.error("Error finding addressType "+ clientReferenceTypeName);
				log.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		return clientReferenceType;
	}
}
