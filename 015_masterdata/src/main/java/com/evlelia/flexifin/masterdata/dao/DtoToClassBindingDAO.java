/*
 * Looks up DtoToClassBinding records by relevant entity name together with either an entity class
 * name or a DTO name, using parameterised HQL on the current session. Each lookup returns null
 * when nothing matches and throws when the pair matches more than one record.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DtoToClassBinding;
import com.evlelia.flexifin.masterdata.exception.DataException;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DtoToClassBindingDAO extends GenericMasterdataDAOImpl<DtoToClassBinding, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Class<DtoToClassBinding> getEntityClass() {
        return DtoToClassBinding.class;
    }
    
    public void init() throws DataException {
    }
    
    /**
     * Both arguments must match exactly. A null argument is bound as a parameter, and an SQL
     * equality test against null matches no rows.
     */
    public DtoToClassBinding findByClassName(String relevantEntityName, String className) {
        Query query = getSession().createQuery("select dcb from DtoToClassBinding dcb where dcb.relevantEntityName=:relevantEntityName and dcb.className=:className");
        query.setParameter("relevantEntityName", relevantEntityName);
        query.setParameter("className", className);
        return (DtoToClassBinding) query.uniqueResult();
        
    }
    
    /**
     * Mirrors findByClassName but is keyed on dtoName, so a binding can be resolved from either
     * side.
     */
    public DtoToClassBinding findByDtoClassName(String relevantEntityName, String dtoName) {
        Query query = getSession().createQuery("select dcb from DtoToClassBinding dcb where dcb.relevantEntityName=:relevantEntityName and dcb.dtoName=:dtoName");
        query.setParameter("relevantEntityName", relevantEntityName);
        query.setParameter("dtoName", dtoName);
        return (DtoToClassBinding) query.uniqueResult();
    }
    
}
