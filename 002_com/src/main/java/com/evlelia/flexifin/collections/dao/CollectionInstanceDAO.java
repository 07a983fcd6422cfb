/*
 * Reads CollectionInstance records through the Hibernate session inherited from GenericDAOImpl. It
 * uses HQL for lookups by case, by status or by a list of case ids, and one native SQL query for
 * the in-progress or on-hold instances of a debtor type. The search method builds its HQL in two
 * phases. It first collects optional filter clauses, each starting with " and ". It then prepends
 * the select, a case-status where clause and the join between instance and case, and finally binds
 * the two named like-parameters. Id lists for IN clauses become comma-separated text, and no state
 * is shared between calls beyond the session.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.shared.CollectionsConstants;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseSearchCriteriaDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseAssignmentStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

/**
 * DAO for CollectionInstance entities keyed by Long; getSession and logger come from
 * GenericDAOImpl.
 */
public class CollectionInstanceDAO extends GenericDAOImpl<CollectionInstance,Long>
{
	/**
	 * Binding the case with setEntity makes Hibernate compare by the case's identifier; every
	 * instance of that case is returned, in no stated order.
	 */
	@SuppressWarnings("unchecked")
	public List<CollectionInstance> findByCollectionCase(CollectionCase collectionCase)
	{
		String queryString = "FROM CollectionInstance WHERE collectionCase = :collectionCase";

		Query query = getSession().createQuery(queryString);
		query.setEntity("collectionCase", collectionCase);
		List<CollectionInstance> instances = query.list();

		return instances;
	}
	
	/**
	 * Despite the count wording, this returns the matching instances of one case whose status is
	 * either given status and whose debtor_type equals debtorType.
	 */
	@SuppressWarnings("unchecked")
	public List<CollectionInstance> countByCollectionCaseAndWithInProgressOnHoldStatus(CollectionCase collectionCase,CollectionInstanceStatusEnum inProgresscollectionInstanceStatus,CollectionInstanceStatusEnum onHoldCollectionInstanceStatus,String debtorType)
	{
		// The first status must be the in-progress one, checked by name; otherwise the call is
		// logged and null comes back instead of a list, so callers must check for null.
		if(!inProgresscollectionInstanceStatus.getName().equals(CollectionsConstants.COLLECTION_INSTANCE_STATUS_INPROGRESS))
		{
			logger.info("Invalid Collection Instance Status:"+inProgresscollectionInstanceStatus.getName()+" expected Status  is:"+CollectionsConstants.COLLECTION_INSTANCE_STATUS_INPROGRESS);
			return null;
		}
		
		// Statuses are compared as enum ordinals, so status_id must hold ordinal values; for
		// example, ordinals 1 and 3 would give "status_id in (1,3)", and the case id is written in
		// as a literal.
		String queryString="SELECT * FROM collections.collection_instance where status_id in ("+inProgresscollectionInstanceStatus.ordinal()+","+onHoldCollectionInstanceStatus.ordinal()+") and collection_case_id = "+collectionCase.getId()+" and debtor_type = :debtorType";
		// addEntity maps each native row back to a CollectionInstance, which is why the query
		// selects every column.
		Query query = getSession().createSQLQuery(queryString).addEntity(CollectionInstance.class);
		query.setParameter("debtorType", debtorType);
		List<CollectionInstance> instances = query.list();
		return instances;
	}
	
	/**
	 * Returns the workflowProcessInstanceId of each instance whose case id is in the list; the ids
	 * are joined as literal text, so [3, 7] becomes "3,7".
	 */
	public List<String> findByCollectionCaseIds(List<Long> collectionCaseIds)
	{
		String collectionCaseIdList = null;
		if (collectionCaseIds != null && !collectionCaseIds.isEmpty())
		{
			System.out.println(" collectionCaseIds  " + collectionCaseIds.size());
			for (Long collectionCaseId : collectionCaseIds)
			{
				if (collectionCaseIdList == null)
				{
					collectionCaseIdList = collectionCaseId + "";
				}
				else
				{
					collectionCaseIdList = collectionCaseIdList + ","
							+ collectionCaseId;
				}
			}
			
		}
		
		String queryString = "SELECT ci.workflowProcessInstanceId FROM CollectionInstance ci WHERE ci.collectionCase.id IN ("+collectionCaseIdList+")";

		Query query = getSession().createQuery(queryString);
		List<String> instanceList = query.list();

		return instanceList;
	}
	
	
	public List<CollectionInstance> findListCollectionInstanceByCriteria(
			CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO) {
		
		// One timestamp is taken so that every age and days-in-arrears cut-off in this call is
		// computed from the same instant.
		DateTime currentDate = new DateTime();
		// Holds only the optional filters; each piece starts with " and " so it can follow the
		// where clause that is built later.
		StringBuffer query = new StringBuffer("");

		// The same debtorName parameter is matched against both the first and the last name, so
		// either one can hit.
		if (collectionCaseSearchCriteriaDTO.getDebtorName() != null
				&& !collectionCaseSearchCriteriaDTO.getDebtorName().equals("")) {
			query.append(" and (cs.primaryDebtorFirstName like :debtorName"
					+ " or cs.primaryDebtorLastName like :debtorName) ");

		}

		if (collectionCaseSearchCriteriaDTO.getIdNumber() != null && !collectionCaseSearchCriteriaDTO.getIdNumber().equals("")) {
			query.append(" and cs.idPassportNumber like :idNumber ");
		}

		if ((collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange() != null)) {
			query.append(" and cs.arrearsAmount >= "
					+ collectionCaseSearchCriteriaDTO
							.getArrearsAmountStartRange());
		}

		if ((collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange() != null)) {
			query.append(" and cs.arrearsAmount <= "
					+ collectionCaseSearchCriteriaDTO
							.getArrearsAmountEndRange());
		}

		if (collectionCaseSearchCriteriaDTO.getLendingEntityId() != null) {
			query.append(" and cs.entityId = "
					+ collectionCaseSearchCriteriaDTO.getLendingEntityId()
					+ " ");
		}

		if (collectionCaseSearchCriteriaDTO.getRecencyId() != null) {
			query.append(" and cs.recency = '"
					+ collectionCaseSearchCriteriaDTO.getRecencyId() + "' ");
		}

		// Keeps cases started within one day of the given date: a date D gives D <=
		// collectionStartDate <= D plus one day.
		if (collectionCaseSearchCriteriaDTO.getCollectionCaseStartDate() != null) {
			query.append(" and cs.collectionStartDate >= '"
					+ collectionCaseSearchCriteriaDTO
							.getCollectionCaseStartDate() + "'"
					+ " and cs.collectionStartDate <= '"
					+ collectionCaseSearchCriteriaDTO
							.getCollectionCaseStartDate().plusDays(1) + "' ");
		}

		// Ages become birth-date bounds: a minimum age of 25 means born on or before now minus 25
		// years, and a maximum age of 40 (next step) means born on or after now minus 40 years.
		if ((collectionCaseSearchCriteriaDTO.getClientAgeStartRange() != null)) {
			query.append(" and cs.birthDate <= '"
					+ currentDate.minusYears(collectionCaseSearchCriteriaDTO
							.getClientAgeStartRange()) + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getClientAgeEndRange() != null) {
			query.append(" and cs.birthDate >= '"
					+ currentDate.minusYears(collectionCaseSearchCriteriaDTO
							.getClientAgeEndRange()) + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getLoanIssueYearStartRange() != null) {
			query.append(" and cs.loanIssueYear >= '"
					+ collectionCaseSearchCriteriaDTO
							.getLoanIssueYearStartRange() + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getLoanIssueYearEndRange() != null) {
			query.append(" and cs.loanIssueYear <= '"
					+ collectionCaseSearchCriteriaDTO
							.getLoanIssueYearEndRange() + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getLoanAmountStartRange() != null) {
			query.append(" and cs.loanAmount >= '"
					+ collectionCaseSearchCriteriaDTO
							.getLoanAmountStartRange() + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getLoanAmountEndRange() != null) {
			query.append(" and cs.loanAmount <= '"
					+ collectionCaseSearchCriteriaDTO.getLoanAmountEndRange()
					+ "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange() != null) {
			query.append(" and cs.arrearsAmount >= '"
					+ collectionCaseSearchCriteriaDTO
							.getArrearsAmountStartRange() + "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange() != null) {
			query.append(" and cs.arrearsAmount <= '"
					+ collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange()
					+ "' ");
		}

		
		// Days in arrears become bounds on arrearsFromDate counted back from today; more days
		// means an earlier date. So 30 to 60 gives today minus 60 days <= arrearsFromDate <= today
		// minus 30 days, and zero days is handled as a case with no arrearsFromDate.
		if ((collectionCaseSearchCriteriaDTO
				.getDaysInArrearsStartRange() != null)
				&& (collectionCaseSearchCriteriaDTO
						.getDaysInArrearsEndRange() != null)) {
			if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() == 0
					&& collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() == 0) {
				query.append(" and cs.arrearsFromDate = " + null
						+ " ");
			}else if(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() == 0
					&& collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() > 0){
				// A range of 0 to N keeps cases with no arrears date or at most N days in arrears;
				// N = 10 keeps dates on or after today minus 10 days.
				query.append(" and (cs.arrearsFromDate = null or  cs.arrearsFromDate >= '"
						+ currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO
								.getDaysInArrearsEndRange())
						+ "' ) ");
			} else {
				query.append(" and cs.arrearsFromDate <= '"
						+ currentDate.toLocalDate()
								.minusDays(collectionCaseSearchCriteriaDTO
										.getDaysInArrearsStartRange()) + "' ");

				query.append(" and cs.arrearsFromDate >= '"
						+ currentDate.toLocalDate()
								.minusDays(collectionCaseSearchCriteriaDTO
										.getDaysInArrearsEndRange())
						+ "'  ");
			}
		} else if ((collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() != null)
				&& (collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() == null)){
			if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() == 0) {
				query.append(" and cs.arrearsFromDate = " + null
						+ " ");
			}
			else if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() > 0) {
				query.append(" and cs.arrearsFromDate <= '"
						+ currentDate.toLocalDate()
								.minusDays(collectionCaseSearchCriteriaDTO
										.getDaysInArrearsStartRange()) + "' ");

			}
		}else if ((collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() == null)
				&& (collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() != null)){
			
			// With only an end value, zero means no arrears date, a positive value keeps cases at
			// most that many days in arrears, and a negative value adds no filter.
			if (collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() == 0) {
				query.append(" and cs.arrearsFromDate = " + null
						+ " ");
			}
			else if (collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() > 0) {
				
				query.append(" and cs.arrearsFromDate >= '"
						+ currentDate.toLocalDate()
								.minusDays(collectionCaseSearchCriteriaDTO
										.getDaysInArrearsEndRange())
						+ "'  ");
			}
			
		}

		if (collectionCaseSearchCriteriaDTO.getLoanCycleStartRange() != null) {
			query.append(" and cs.loanCycle >= '"
					+ collectionCaseSearchCriteriaDTO.getLoanCycleStartRange()
					+ "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getLoanCycleEndRange() != null) {
			query.append(" and cs.loanCycle <= '"
					+ collectionCaseSearchCriteriaDTO.getLoanCycleEndRange()
					+ "' ");
		}

		if (collectionCaseSearchCriteriaDTO.getRegionId() != null) {
			query.append(" and cs.regionId = "
					+ collectionCaseSearchCriteriaDTO.getRegionId());
		}

		if (collectionCaseSearchCriteriaDTO.getCityId() != null) {
			query.append(" and cs.cityId = "
					+ collectionCaseSearchCriteriaDTO.getCityId());
		}

		if (collectionCaseSearchCriteriaDTO.getSuburbId() != null) {
			query.append(" and cs.suburbId = "
					+ collectionCaseSearchCriteriaDTO.getSuburbId());
		}

		// The non-empty checks here guarantee the helper gets ids and returns a real list such as
		// "4,9" rather than null.
		if (collectionCaseSearchCriteriaDTO.getBranchIds() != null && !collectionCaseSearchCriteriaDTO.getBranchIds().isEmpty()) {
			String branchIds = generateStringIdListFromList(collectionCaseSearchCriteriaDTO.getBranchIds());
			query.append(" and cs.branchId IN ("
					+ branchIds + ") ");
		}

		if (collectionCaseSearchCriteriaDTO.getEmployerIds() != null && !collectionCaseSearchCriteriaDTO.getEmployerIds().isEmpty()) {
			String employerIds = generateStringIdListFromList(collectionCaseSearchCriteriaDTO.getEmployerIds());
			query.append(" and cs.employerId IN ("
					+ employerIds  + ") ");
		}

		// ASSIGNED keeps cases with an agent and UNASSIGNED keeps cases without one; any other
		// value adds no filter.
		if (collectionCaseSearchCriteriaDTO.getCollectionCaseAssignmentStatusId() != null) {
			if (collectionCaseSearchCriteriaDTO
					.getCollectionCaseAssignmentStatusId() == CollectionCaseAssignmentStatusEnum.ASSIGNED
					.getIndex()) {
				query.append(" and cs.assignedCollectionAgentId IS NOT NULL ");
			} else if (collectionCaseSearchCriteriaDTO
					.getCollectionCaseAssignmentStatusId() == CollectionCaseAssignmentStatusEnum.UNASSIGNED
					.getIndex()) {
				query.append(" and cs.assignedCollectionAgentId IS NULL ");
			}
		}

		// An account id of 0 is treated the same as no account filter.
		if (collectionCaseSearchCriteriaDTO.getAccountId() != null && collectionCaseSearchCriteriaDTO.getAccountId()!=0) {
			query.append(" and cs.accountId = "
					+ collectionCaseSearchCriteriaDTO.getAccountId());
		}
		
		// The case number is matched against the case's own id.
		if (collectionCaseSearchCriteriaDTO.getCollectionCaseNumber() != null) {
			query.append(" and cs.id = "
					+ collectionCaseSearchCriteriaDTO.getCollectionCaseNumber());
		}
		
		if (collectionCaseSearchCriteriaDTO.getCollectionInstanceSeverity() != null) {
			query.append(" and ci.collectionInstanceSeverity = '"
					+ collectionCaseSearchCriteriaDTO.getCollectionInstanceSeverity()+"'");
		}

		// Both entities are listed in the from clause and joined by the condition added below;
		// distinct keeps each instance once in the result.
		StringBuffer searchQuery = new StringBuffer("select distinct ci from CollectionInstance ci, CollectionCase cs  ");

		// Case status rule: an explicit status wins; with no status but other filters, any
		// non-null status is allowed; with no criteria at all, only in-progress cases are
		// returned.
		if (collectionCaseSearchCriteriaDTO.getCollectionCaseStatusId() != null) {
			searchQuery.append(" where cs.collectionCaseStatus = '"
					+ collectionCaseSearchCriteriaDTO
							.getCollectionCaseStatusId() + "' ");
		} else if (collectionCaseSearchCriteriaDTO.getCollectionCaseStatusId() == null && query.length() > 0) {
			searchQuery.append(" where cs.collectionCaseStatus IS NOT NULL ");
		} else {
			searchQuery
					.append(" where cs.collectionCaseStatus = "
							+ CollectionCaseStatusEnum.IN_PROGRESS.ordinal()
							+ "  ");
		}
		// This join must come right after the status clause, because every collected filter starts
		// with " and " and is appended after it.
		searchQuery.append(" and ci.collectionCase.id = cs.id  ");
		searchQuery.append(query);

		Query hibernateQuery = getSession().createQuery(searchQuery.toString());

		// prefix matches on the free-text criteria
		if (collectionCaseSearchCriteriaDTO.getDebtorName() != null
				&& !collectionCaseSearchCriteriaDTO.getDebtorName().equals("")) {
			// Parameters are bound only under the same tests that appended their clauses, so the
			// binding checks must mirror those tests; a name such as "Smi" is sent as "Smi%" to
			// match values that begin with it.
			hibernateQuery.setParameter("debtorName", collectionCaseSearchCriteriaDTO.getDebtorName() + "%");
		}

		if (collectionCaseSearchCriteriaDTO.getIdNumber() != null && !collectionCaseSearchCriteriaDTO.getIdNumber().equals("")) {
			hibernateQuery.setParameter("idNumber", collectionCaseSearchCriteriaDTO.getIdNumber() + "%");
		}

		return hibernateQuery.list();
	}

	/**
	 * Joins ids with commas, so [4, 9, 12] gives "4,9,12"; a null or empty list returns null.
	 */
	private String generateStringIdListFromList(List<Long> ids) {
		String idList = null;

		if (ids != null && !ids.isEmpty()) {
			System.out.println(" idList  " + ids.size());
			for (Long id : ids) {
				if (idList == null) {
					idList = id + "";
				} else {
					idList = idList + ","
							+ id;
				}
			}
		}

		return idList;
	}

	/**
	 * Returns the instances in the given status, highest id first.
	 */
	@SuppressWarnings("unchecked")
	public List<CollectionInstance> getListCollectionInstancesByStatus(CollectionInstanceStatusEnum collectionInstanceStatus) {
    	Query query = getSession().createQuery("FROM CollectionInstance WHERE collectionInstanceStatus = :collectionInstanceStatus order by id desc");
     	query.setParameter("collectionInstanceStatus",collectionInstanceStatus);
    	return query.list();
    }
}
