/*
 * Keeps an in-memory map from name to AddressType in front of the database. init preloads every
 * AddressType through the Hibernate template. findAddressTypeByName checks the map first and, on a
 * miss, queries by name and stores whatever comes back. Lookups work before init, but each unseen
 * name then costs one query.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.AddressType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressTypeDAO extends GenericMasterdataDAOImpl<AddressType, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<AddressType> getEntityClass() {
		return AddressType.class;
	}
	private Map<String, AddressType> addressTypeMap = new HashMap<String, AddressType>();
	
	/**
	 * A HibernateException here is rethrown as DataException, and the map may then be partly
	 * filled.
	 */
	public void init() throws DataException {
		try {
			@SuppressWarnings("unchecked")
			List<AddressType> results = getHibernateTemplate().find("from AddressType");
			for (AddressType addressType : results) {
				addressTypeMap.put(addressType.getName(), addressType);
			}
		} catch (HibernateException e) {
			log.error("Error initialising StatusType ");
			throw new DataException("Error initialising StatusType ", e);
		}
	}

	public AddressType findAddressTypeByName(String addressTypeName) {
		// The key is trimmed only for this lookup; the query and the put below use the name as
		// given, so " home" is searched for as "home", queried as " home" and stored under "
		// home". A null name throws NullPointerException at trim.
		AddressType addressType = addressTypeMap.get(addressTypeName.trim());

		if (addressType == null) {
			log.debug(addressTypeName + " doesn't exist adding to Map");
			try {
				Query query = getSession().createQuery("select at from AddressType at where at.name=:addressTypeName");
				query.setParameter("addressTypeName", addressTypeName);
				// uniqueResult gives null when no row matches; that null is stored, and because
				// get returns null for it the next call queries again.
				addressType = (AddressType) query.uniqueResult();
				addressTypeMap.put(addressTypeName, addressType);
			}
			catch (HibernateException e) {
				log.error("Error finding addressType " + addressTypeName);
				log.error(ExceptionUtils.getFullStackTrace(e));
			}
		}
		return addressType;
	}	
}
