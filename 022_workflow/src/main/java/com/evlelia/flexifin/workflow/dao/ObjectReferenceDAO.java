/*
 * Looks up ObjectReference rows by type name and by the process instance id of their linked
 * process context, using the HibernateTemplate inherited from GenericDAOImpl.
 */
package com.evlelia.flexifin.workflow.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.workflow.domain.ObjectReference;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectReferenceDAO extends GenericDAOImpl<ObjectReference, Long> {
    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Both values are bound as named parameters. The processContext path in the HQL is an implicit
     * inner join, so references with no process context never match. Gives an empty list when
     * nothing matches.
     */
    public List<ObjectReference> fetchObjectReferenceByProcessInstanceIdAndTypeName(String processInstanceId, String typeName) {
        log.debug("Start fetchObjectReferenceByProcessInstanceIdAndTypeName");
        List<ObjectReference> resultList = getHibernateTemplate().findByNamedParam(
                "from ObjectReference where typeName=:typeName" +
                        " and processContext.processInstanceId=:processInstanceId",
                new String[] { "typeName", "processInstanceId" },
                new Object[] { typeName, processInstanceId });
        return resultList;
    }
}
