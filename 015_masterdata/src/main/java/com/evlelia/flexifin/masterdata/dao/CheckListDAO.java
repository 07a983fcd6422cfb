/*
 * Looks up CheckList entities through HQL run on the session inherited from
 * GenericMasterdataDAOImpl, keyed by target resource name, target resource id and definition name.
 * One lookup returns a single list with its items fetched in the same query and sorted by item
 * order, optionally narrowed by task id. The other returns every matching list without fetching
 * items. Hibernate errors are logged and swallowed, so callers get null instead of an exception.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckList;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckListDAO extends GenericMasterdataDAOImpl<CheckList, Long> {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Finds CheckList by CheckListDefinition name,
	 * <strong>targetResourceName</strong> and <strong>targetResourceId</strong> <br/>
	 * also filters by <strong>taskId</strong> when one is given<br/>
	 * CheckListItems will be order in ascending order <br/>
	 * 
	 * @param resource
	 * @param resourceId
	 * @param checkListDefinitionName
	 * @param taskId
	 * @return the matching CheckList, or null if none is found or the query fails
	 */
	public CheckList findByResourceAndName(String resource, Long resourceId,
			String checkListDefinitionName,String taskId) {
		String hql ="";
		// The taskId clause and its parameter are added only when taskId is non-null, so a null
		// taskId matches lists of any task, not only lists with no task.
		if(taskId != null){
		 hql = "select cl from CheckList cl left join fetch cl.checkListItems cli where "
					+ "cl.targetResourceName=:resource and cl.targetResourceId=:resourceId and cl.definitionName=:definitionName and "
					+ "cl.taskId=:taskId order by cli.order asc";
		}else{
		 hql = "select cl from CheckList cl left join fetch cl.checkListItems cli where "
					+ "cl.targetResourceName=:resource and cl.targetResourceId=:resourceId and cl.definitionName=:definitionName order by cli.order asc";
		}
		
		try {
			Query query = getSession().createQuery(hql);
			query.setString("resource", resource);
			query.setLong("resourceId", resourceId);
			query.setString("definitionName", checkListDefinitionName);
			if(taskId != null)
			 query.setString("taskId", taskId);
			// The fetch join gives one row per item, and rows of the same CheckList count as one
			// result; matches from two distinct lists raise an exception that the catch turns into
			// null.
			return (CheckList) query.uniqueResult();
		} catch (HibernateException e) {
			logger.error("Error finding CheckList");
		}
		return null;
	}
	
	//fetchcheckLists
	public List<CheckList> fetchChecklists(String targetResourceName,
			Long resourceId, String checkListDefinitionName) {
		// Stays null when the query fails, so callers must handle null as well as an empty list.
		List<CheckList> checkLists=null;
		final String hql = "select cl from CheckList cl where "
				+ "cl.targetResourceName=:resource and cl.targetResourceId=:resourceId and cl.definitionName=:definitionName";
		try {
			Query query = getSession().createQuery(hql);
			query.setString("resource", targetResourceName);
			query.setLong("resourceId", resourceId);
			query.setString("definitionName", checkListDefinitionName);
			 checkLists = query.list();
		} catch (HibernateException e) {
			logger.error("Error finding CheckList");
		}
		return checkLists;
	}
	

	@Override
	public Class<CheckList> getEntityClass() {
		return CheckList.class;
	}

}
