/*
 * Data access for PolicyCodeDefinition entities keyed by Long, adding one HQL query for
 * definitions whose enabled flag is true.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.PolicyCodeDefinition;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyCodeDefinitionDAO extends GenericMasterdataDAOImpl<PolicyCodeDefinition, Long> {

	private Logger log = LoggerFactory.getLogger(getClass()); 
	

public PolicyCodeDefinitionDAO(){
        
        }

@Override
public Class<PolicyCodeDefinition> getEntityClass() {
        return PolicyCodeDefinition.class;
}

     /**
      * Returns the enabled definitions. A HibernateException is logged and swallowed, and the
      * method then returns null, so callers must handle null as well as an empty list.
      */
     public List<PolicyCodeDefinition> getEnabledPolicyCodeDefinitions()
     {
         String hql = "from PolicyCodeDefinition pcd where pcd.enabled=:enabled";
         try {
              Query query = getSession().createQuery(hql);
              // The flag is bound as a parameter rather than written into the HQL text.
              query.setBoolean("enabled", true);
              List results = query.list(); 
              if (results != null ) return results;
              else return null;
             }
        catch (HibernateException e) {
          log.error("Error finding CheckListDefinition by name");
         
          }
        
         return null;
     }

}
