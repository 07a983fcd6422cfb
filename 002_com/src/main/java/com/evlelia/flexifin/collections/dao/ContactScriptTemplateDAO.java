/*
 * Looks up contact script templates by a single name or by a list of names, using HQL queries on
 * the current session. Both methods log the query at debug level. When nothing matches, they log
 * an error and return null; otherwise they return what was found.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.ContactScriptTemplate;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactScriptTemplateDAO extends GenericDAOImpl<ContactScriptTemplate, Long> {
    private Logger log = LoggerFactory.getLogger(this.getClass());

    public ContactScriptTemplate getContactScriptTemplateByName(String name) {
        StringBuffer searchQuery = new StringBuffer("from ContactScriptTemplate cst where  cst.name = :name ");
        log.debug("query---------------------->" + searchQuery.toString());
        Query hibernateQuery = getSession().createQuery(searchQuery.toString());
        hibernateQuery.setParameter("name", name);
        // Names are not assumed unique here, and the query has no order by.
        List<ContactScriptTemplate> contactScriptTemplateList = hibernateQuery.list();
        if (contactScriptTemplateList == null || contactScriptTemplateList.size() == 0) {
        	log.error("Script Name Not Found Error : Script Name with name ["+name+"], not found in database table,Possible Solution: Make/Check entry for ["+name+"]");
            return null;
        } else {
            log.debug(" Script List Size ----------------------> " + contactScriptTemplateList.size());
            // When several templates share the name, the first row of an unordered result is
            // returned.
            return contactScriptTemplateList.get(0);
        }
    }
    
    public List<ContactScriptTemplate> getContactScriptTemplateListByNames(List<String> scriptNameList) {
    	ContactScriptTemplate contactScriptTemplate = null;
        StringBuffer searchQuery = new StringBuffer(
                "from ContactScriptTemplate cst where  cst.name IN ( :scriptNameList ) ");
        log.debug("query---------------------->" + searchQuery.toString());
        Query hibernateQuery = getSession().createQuery(searchQuery.toString());
        // setParameterList expands the names into the IN clause, one bound value per entry. A null
        // list fails here on toArray with a NullPointerException.
        hibernateQuery.setParameterList("scriptNameList", scriptNameList.toArray());
        List<ContactScriptTemplate> contactScriptTemplateList = hibernateQuery.list();
        if (contactScriptTemplateList == null || contactScriptTemplateList.size() == 0) {
        	log.error("Script Name Not Found Error : Script Name with name ["+scriptNameList+"], not found in database table,"
        			+ "Possible Solution: Make/Check entry for ["+scriptNameList+"]");
            // Callers receive null, not an empty list, when none of the names match, so they must
            // check for null before iterating.
            return null;
        } else {
            log.debug(" Script List Size ----------------------> " + contactScriptTemplateList.size());
            return contactScriptTemplateList;
        }
    }
}
