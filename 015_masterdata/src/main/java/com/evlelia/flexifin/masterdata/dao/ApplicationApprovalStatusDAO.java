/*
 * DAO for ApplicationApprovalStatus entities that also looks up one status by its exact name.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.ApplicationApprovalStatus;

import org.hibernate.Query;

public class ApplicationApprovalStatusDAO extends GenericMasterdataDAOImpl<ApplicationApprovalStatus, Long> {
	@Override
	public Class<ApplicationApprovalStatus> getEntityClass() 
	{
		return ApplicationApprovalStatus.class;
	}
	
	public ApplicationApprovalStatus findApplicationApprovalStatusByName(String applicationApprovalStatusName) 
	{
		ApplicationApprovalStatus applicationApprovalStatus = null;
		// No cache: every call runs this query, with no trimming of the name.
		Query query = getSession().createQuery("select aas from ApplicationApprovalStatus aas where aas.name=:applicationApprovalStatusName");
		query.setParameter("applicationApprovalStatusName", applicationApprovalStatusName);
		
		// uniqueResult returns null when no row matches and throws when several do, so the result
		// is null or the one match.
		Object obj = query.uniqueResult();
		if (obj != null) 
		{
			applicationApprovalStatus = (ApplicationApprovalStatus) obj;
		}
		return applicationApprovalStatus;
	}
}
