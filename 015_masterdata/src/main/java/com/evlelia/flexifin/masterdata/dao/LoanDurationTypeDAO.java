/*
 * Looks up loan duration types by name through an in-memory map. init preloads every row, and
 * lookups that miss the map query the database and store the result.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.LoanDurationType;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoanDurationTypeDAO extends GenericMasterdataDAOImpl<LoanDurationType, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<LoanDurationType> getEntityClass() {
		return LoanDurationType.class;
	}

	/**
	 * Plain HashMap keyed by name. Entries are added by init and by lookups and are never removed.
	 */
	private Map<String, LoanDurationType> loanDurationTypeMap = new HashMap<String, LoanDurationType>();
	/**
	 * Loads all LoanDurationType rows into the map. A HibernateException is logged and rethrown as
	 * DataException, so a failed preload stops the caller.
	 */
	public void init() throws DataException {
        try {
                @SuppressWarnings("unchecked")
                List<LoanDurationType> results = this.getHibernateTemplate().find("from LoanDurationType");

                for(LoanDurationType loanDurationType:results){
                	loanDurationTypeMap.put(loanDurationType.getName(), loanDurationType);
                }
        } catch (HibernateException e) {
                log.error("Error initialising AgentType ");
                throw new DataException("Error initialising AgentType ", e);
        }
	}

	public LoanDurationType findLoanDurationTypeByName(String loanDurationTypeName) {
		// The map is read with the trimmed name. A null name fails here with NullPointerException
		// before any query runs.
		LoanDurationType loanDurationType = loanDurationTypeMap.get(loanDurationTypeName.trim());

		if(loanDurationType == null) {
			log.debug(loanDurationTypeName + " doesn't exist adding to Map");
	        try {
	            @SuppressWarnings("unchecked")
	            Query query = this.getSession().createQuery("select ldt from LoanDurationType ldt where ldt.name=:loanDurationTypeName");
	            query.setParameter("loanDurationTypeName", loanDurationTypeName);
	            loanDurationType = (LoanDurationType)query.uniqueResult();
	            // Stored under the name as passed, not the trimmed one. A null query result is
	            // stored too.
	            loanDurationTypeMap.put(loanDurationTypeName, loanDurationType);
	    	} 
	        catch (HibernateException e) {
	        	log.error("Error finding loanDurationType with name " +loanDurationTypeName);
	            log.error(ExceptionUtils.getFullStackTrace(e));
	        }
        } 
        return loanDurationType;
	}	
}
