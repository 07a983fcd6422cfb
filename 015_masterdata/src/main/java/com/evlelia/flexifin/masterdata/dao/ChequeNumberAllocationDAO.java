/*
 * Finds cheque number allocations through the Hibernate template, either by named queries keyed on
 * payable type, entity id and status, or by HQL that a ChequeNumberSearch object builds.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ChequeNumberAllocation;
import com.evlelia.flexifin.masterdata.domain.ChequeNumberSearch;
import com.evlelia.flexifin.masterdata.domain.PayableType;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;

import java.util.List;

public class ChequeNumberAllocationDAO extends GenericMasterdataDAOImpl<ChequeNumberAllocation, Long> {

	/**
	 * The names and values arrays pair up by position, so "payableType" binds payableType and
	 * "entityId" binds entityId.
	 */
	@SuppressWarnings("unchecked")
	public List<ChequeNumberAllocation> findByEntity(PayableType payableType, Long entityId) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberAllocation.findByEntity", new String[]{"payableType", "entityId"}, new Object[]{payableType, entityId});
	}
	
	@SuppressWarnings("unchecked")
	public List<ChequeNumberAllocation> findByEntityAndStatus(PayableType payableType, Long entityId, ChequeNumberStatus status) {
		return getHibernateTemplate()
				.findByNamedQueryAndNamedParam("ChequeNumberAllocation.findByEntityAndStatus", new String[]{"payableType", "entityId", "status"}, new Object[]{payableType, entityId, status});
	}
	
	@SuppressWarnings("unchecked")
	public List<ChequeNumberAllocation> findBySearchCriteria(ChequeNumberSearch searchCriteria) {
		// A null or empty search object skips query building and falls back to findAll.
		if (searchCriteria == null || searchCriteria.isEmpty()) {
			return findAll();
		}
		
		// getAndQuery supplies the HQL text and getParamNames with getParamValues the bindings;
		// the two arrays are matched by position, so they must list the same parameters in the
		// same order.
		String query = searchCriteria.getAndQuery();
		List<ChequeNumberAllocation> results = (List<ChequeNumberAllocation>) getHibernateTemplate().findByNamedParam(query, searchCriteria.getParamNames(), searchCriteria.getParamValues());
		
		return results;
	}
	
}
