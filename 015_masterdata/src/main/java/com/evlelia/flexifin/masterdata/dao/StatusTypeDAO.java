/*
 * Keeps an in-memory cache of StatusType entities keyed by description. init() loads every row
 * into the map through the Hibernate template and must run before lookups to fill it.
 * findStatusTypeByDesc answers from the map and, on a miss, queries by description and stores the
 * result. The HashMap is shared by every caller of this instance.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusTypeDAO extends GenericMasterdataDAOImpl<StatusType, Long> {
	
	/**
     * Logger for this class
     */
   private Logger log = LoggerFactory.getLogger(getClass());
   
	@Override
	public Class<StatusType> getEntityClass() {
		return StatusType.class;
	}
    
	/**
	 * Keys are descriptions as stored, so two rows with the same description leave only the one
	 * loaded last.
	 */
	private Map<String ,StatusType> partyRelationshipStatusTypeMap = new HashMap<String, StatusType>();
	
	/**
	 * Wraps a HibernateException in DataException, so a failed preload stops initialisation
	 * instead of leaving a partly filled map unnoticed.
	 */
	public void init() throws DataException {
		try {
			List<StatusType> results = (List<StatusType>) this.getHibernateTemplate().find("from " + this.getEntityClass().getName());
			for (StatusType statusType : results) {
				partyRelationshipStatusTypeMap.put(statusType.getDescription(), statusType);
			}

		} catch (HibernateException e) {
			log.error("Error initialising StatusType ");
			throw new DataException("Error initialising StatusType ", e);
		}
    }

    /**
     * The map lookup trims the argument, but the query and the stored key use it as given: for "
     * Active" the preloaded "Active" entry is missed, the query looks for " Active", and the
     * result is cached under " Active". A null argument throws NullPointerException at trim().
     */
    public StatusType findStatusTypeByDesc(String statusTypeDesc) { 
    	
    	StatusType statusType = partyRelationshipStatusTypeMap.get(statusTypeDesc.trim());
    	if(statusType == null){
    		log.debug(statusTypeDesc+" doesn't exist adding to Map");
    		
    		Query query = getSession().createQuery("select st from StatusType st where st.description=:statusTypeDesc");
    		query.setParameter("statusTypeDesc", statusTypeDesc);
			statusType = (StatusType) query.uniqueResult();
			// A null result is stored as well; get then still returns null, so the next call for
			// that text queries again.
			partyRelationshipStatusTypeMap.put(statusTypeDesc, statusType);
			
    	}
		
		return statusType;
	}
}
