/*
 * Queries and updates CollectionCase records through Hibernate, with basic persistence inherited
 * from GenericDAOImpl. Most lookups build HQL text by concatenating the filter values; only the
 * debtor name and the ID number are bound as named parameters. The search method returns at most
 * 500 rows per call, starting at an offset the caller supplies, so callers page through results by
 * moving that offset. The agent-assignment methods share generateStringIdListFromList, which turns
 * a list of case ids into the comma-separated body of an IN clause.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseSearchCriteriaDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseAssignmentStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.enums.RecencyEnum;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionCaseDAO extends GenericDAOImpl<CollectionCase, Long> {
	/**
	 * One logger per instance, named after the runtime class, so a subclass logs under its own
	 * name.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * This method will Load all collection cases for specified account Id and
	 * collection case Status ('All' if null ),
	 * 
	 * @param loanAccountId
	 * @param collectionCaseStatus
	 */

	public List<CollectionCase> getListCollectionCaseByAccountIdAndStatus(long loanAccountId,
			CollectionCaseStatusEnum collectionCaseStatus) {
		log.debug("Start getListCollectionCaseByAccountIdAndStatus");
		// The account id is a primitive long, so it is always present and is written into the HQL
		// as a plain number.
		StringBuffer query = new StringBuffer("from CollectionCase where accountId=" + loanAccountId);

		if (collectionCaseStatus != null) {
			// The status is matched by its ordinal, so the stored column must hold the enum
			// position; for example, the third constant compares against 2. When the status is
			// null, every case for the account is returned.
			query.append(" and collectionCaseStatus = " + collectionCaseStatus.ordinal());
		}

		// The highest id comes first.
		query.append(" order by id desc");

		return this.getHibernateTemplate().find(query.toString());
	}
	/**
	 * Searches collection cases matching the given criteria, returning at most
	 * 500 results starting at batchStartNumber.
	 */
	public List<CollectionCase> getListCollectionCase(CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO,Integer batchStartNumber) {
		 // One DateTime is taken for the whole search, so every age and days-in-arrears bound is
		 // worked out from the same current date.
		 DateTime currentDate = new DateTime();
		// Collects the optional filters, each one starting with " and ". The where clause that
		// goes in front of them is chosen after all the filters are built, depending on whether
		// this buffer is still empty.
		StringBuffer query = new StringBuffer("");
		if(collectionCaseSearchCriteriaDTO.getReviewPending() != null){
			query.append(" and cs.reviewPending = " + collectionCaseSearchCriteriaDTO.getReviewPending());
		}
		if(collectionCaseSearchCriteriaDTO.getDebtorName() != null && !collectionCaseSearchCriteriaDTO.getDebtorName().equals("")){
			// The same :debtorName parameter is used against both name columns and is bound once,
			// after the query is created, with a trailing %. This makes it a starts-with match on
			// either the first or the last name.
			query.append(" and (cs.primaryDebtorFirstName like :debtorName" +
					" or cs.primaryDebtorLastName like :debtorName) ");
		}
		if(collectionCaseSearchCriteriaDTO.getIdNumber() != null && !collectionCaseSearchCriteriaDTO.getIdNumber().equals("")){
			query.append(" and cs.idPassportNumber like :idNumber ");
		}
		if(collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange() != null){
			query.append(" and cs.arrearsAmount >= " + collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange());
		}
		if(collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange() != null){
			query.append(" and cs.arrearsAmount <= " + collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange());
		}
		if(collectionCaseSearchCriteriaDTO.getLendingEntityId() != null){
			query.append(" and cs.entityId = " + collectionCaseSearchCriteriaDTO.getLendingEntityId()+" ");
		}
		if(collectionCaseSearchCriteriaDTO.getRecencyId() != null){
			// The numeric recency id is turned into its RecencyEnum constant and compared as
			// quoted text.
			query.append(" and cs.recency = '" + RecencyEnum.getEnumByIndex(collectionCaseSearchCriteriaDTO.getRecencyId().intValue())+ "' ");
		}
		if(collectionCaseSearchCriteriaDTO.getCollectionCaseStartDate() != null){
			// A start date D matches cases whose collectionStartDate lies between D and D plus one
			// day, with both ends included.
			query.append(" and cs.collectionStartDate >= '" + collectionCaseSearchCriteriaDTO.getCollectionCaseStartDate()+ "'"+
						" and cs.collectionStartDate <= '"+collectionCaseSearchCriteriaDTO.getCollectionCaseStartDate().plusDays(1)+"' " );
		}
		if (collectionCaseSearchCriteriaDTO.getClientAgeStartRange() != null) {
			// A minimum age becomes an upper limit on the birth date. For example, a start age of
			// 30 keeps clients born on or before today minus 30 years.
			query.append(" and cs.birthDate <= '" + currentDate.toLocalDate().minusYears(collectionCaseSearchCriteriaDTO.getClientAgeStartRange())+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getClientAgeEndRange() != null) {
			// A maximum age becomes a lower limit on the birth date. For example, an end age of 40
			// keeps birth dates on or after today minus 40 years.
			query.append(" and cs.birthDate >= '" + currentDate.toLocalDate().minusYears(collectionCaseSearchCriteriaDTO.getClientAgeEndRange())+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getLoanIssueYearStartRange() != null) {
			// Sets the lower bound to January 1 of the given year, at the start of that day in the
			// default time zone.
			LocalDate issueYearStartRange =  new LocalDate().withYear(collectionCaseSearchCriteriaDTO.getLoanIssueYearStartRange().intValue()).withMonthOfYear(1)
													.withDayOfMonth(1);
			query.append(" and cs.loanIssueYear >= '" +issueYearStartRange.toDateTimeAtStartOfDay()+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getLoanIssueYearEndRange() != null) {
			// Sets the upper bound to midnight at the start of December 31 of the given year.
			LocalDate issueYearEndRange =  new LocalDate().withYear(collectionCaseSearchCriteriaDTO.getLoanIssueYearEndRange().intValue()).withMonthOfYear(12)
										.withDayOfMonth(31);
			query.append(" and cs.loanIssueYear <= '" + issueYearEndRange.toDateMidnight() + "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getLoanAmountStartRange() != null) {
			query.append(" and cs.loanAmount >= '" + collectionCaseSearchCriteriaDTO.getLoanAmountStartRange()+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getLoanAmountEndRange() != null) {
			query.append(" and cs.loanAmount <= '" + collectionCaseSearchCriteriaDTO.getLoanAmountEndRange() + "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange() != null) {
			query.append(" and cs.arrearsAmount >= '" +collectionCaseSearchCriteriaDTO.getArrearsAmountStartRange()+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange() != null) {
			query.append(" and cs.arrearsAmount <= '" + collectionCaseSearchCriteriaDTO.getArrearsAmountEndRange() + "' ");
		}
		// Days in arrears are turned into bounds on arrearsFromDate, where more days in arrears
		// means an earlier arrears start. When both bounds are 0, only cases with no arrears date
		// are kept. A start of 0 and an end of 30 keep cases with no arrears, or with arrears that
		// began within the last 30 days.
		if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() != null && collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() != null) {
			if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange().intValue() == 0 && collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange().intValue() == 0){
				// Concatenating null writes the word null into the HQL text.
				query.append(" and cs.arrearsFromDate = "+ null + " ");
			}
			else if(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange().intValue() == 0 && collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange().intValue() > 0) {
				query.append(" and (cs.arrearsFromDate = "+ null +" or  cs.arrearsFromDate >= '" + currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange())+ "' ) ");
			}
			else{
				// For example, a start of 10 and an end of 30 keep cases whose arrears began
				// between 30 and 10 days ago.
				query.append(" and cs.arrearsFromDate <= '" + currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange())  + "' ");
				query.append(" and cs.arrearsFromDate >= '"	+ currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange())+ "'  ");
			}
		}else if(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() != null && collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() == null){
			if(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange().intValue() == 0){
				query.append(" and cs.arrearsFromDate = "+ null+" ");
			}else if(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange().intValue() > 0){
				query.append(" and cs.arrearsFromDate <= '" + currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange())  + "' ");
			}
		}else if (collectionCaseSearchCriteriaDTO.getDaysInArrearsStartRange() == null && collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange() != null) {
			if(collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange().intValue() == 0){
				query.append(" and cs.arrearsFromDate = "+ null+" ");
			}else if(collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange().intValue() > 0){
				query.append(" and cs.arrearsFromDate >= '" + currentDate.toLocalDate().minusDays(collectionCaseSearchCriteriaDTO.getDaysInArrearsEndRange())+ "'  ");
				
			}
		}
		if (collectionCaseSearchCriteriaDTO.getLoanCycleStartRange() != null) {
			query.append(" and cs.loanCycle >= '" + collectionCaseSearchCriteriaDTO.getLoanCycleStartRange()+ "' ");
		}
		if (collectionCaseSearchCriteriaDTO.getLoanCycleEndRange() != null) {
			query.append(" and cs.loanCycle <= '" + collectionCaseSearchCriteriaDTO.getLoanCycleEndRange() + "' ");
		}
		if(collectionCaseSearchCriteriaDTO.getRegionId() != null) {
			query.append(" and cs.regionId = " +collectionCaseSearchCriteriaDTO.getRegionId());
		}
		if(collectionCaseSearchCriteriaDTO.getCityId() != null) {
			query.append(" and cs.cityId = " +collectionCaseSearchCriteriaDTO.getCityId());
		}
		if(collectionCaseSearchCriteriaDTO.getSuburbId() != null) {
			query.append(" and cs.suburbId = " +collectionCaseSearchCriteriaDTO.getSuburbId());
		}
		if(collectionCaseSearchCriteriaDTO.getBranchIds() != null && !collectionCaseSearchCriteriaDTO.getBranchIds().isEmpty()) {
			// The non-empty check above ensures the helper returns a joined id string rather than
			// null.
			String branchIds = generateStringIdListFromList(collectionCaseSearchCriteriaDTO.getBranchIds());
			query.append(" and cs.branchId IN ("+branchIds +") ");
		}
		if(collectionCaseSearchCriteriaDTO.getEmployerIds() != null && !collectionCaseSearchCriteriaDTO.getEmployerIds().isEmpty()) {
			String employerIds = generateStringIdListFromList(collectionCaseSearchCriteriaDTO.getEmployerIds());
			query.append(" and cs.employerId IN ("+employerIds +") ");
		}
		// An assignment status id that matches neither the ASSIGNED index nor the UNASSIGNED index
		// adds no filter.
		if(collectionCaseSearchCriteriaDTO.getCollectionCaseAssignmentStatusId() != null){
			if(collectionCaseSearchCriteriaDTO.getCollectionCaseAssignmentStatusId().intValue() == CollectionCaseAssignmentStatusEnum.ASSIGNED.getIndex()){
				query.append(" and cs.assignedCollectionAgentId IS NOT NULL ");
			}else if(collectionCaseSearchCriteriaDTO.getCollectionCaseAssignmentStatusId().intValue() == CollectionCaseAssignmentStatusEnum.UNASSIGNED.getIndex()){
				query.append(" and cs.assignedCollectionAgentId IS NULL ");
			}
		}
		// An account id of 0 is treated the same as no account id.
		if(collectionCaseSearchCriteriaDTO.getAccountId() != null && collectionCaseSearchCriteriaDTO.getAccountId() != 0) {
			query.append(" and cs.accountId = " +collectionCaseSearchCriteriaDTO.getAccountId());
		}
		if(collectionCaseSearchCriteriaDTO.getCollectionCaseNumber() != null) {
			query.append(" and cs.id = " +collectionCaseSearchCriteriaDTO.getCollectionCaseNumber());
		}
		// Every filter starts with " and ", so each branch below must open a where clause. An
		// explicit status is matched by its quoted ordinal. With no status but at least one other
		// filter, any non-null status is allowed. With no filters at all, only IN_PROGRESS cases
		// are returned.
		StringBuffer searchQuery = new StringBuffer("from CollectionCase cs ");
		if(collectionCaseSearchCriteriaDTO.getCollectionCaseStatusId() != null){
			searchQuery.append(" where cs.collectionCaseStatus = '"+collectionCaseSearchCriteriaDTO.getCollectionCaseStatusId().ordinal()+"' ");
		}else if (collectionCaseSearchCriteriaDTO.getCollectionCaseStatusId() == null && query.length() > 0) {
			searchQuery.append(" where cs.collectionCaseStatus IS NOT NULL ");
		}else{
			searchQuery.append(" where cs.collectionCaseStatus = "+ CollectionCaseStatusEnum.IN_PROGRESS.ordinal()+"  ");
		}
		searchQuery.append(query);
		System.out.println("query---------------------->"+searchQuery.toString());
		// A session query is used here, rather than the template, so that the named parameters and
		// the paging limits can be set.
		Query hibernateQuery = getSession().createQuery(searchQuery.toString());
		// These checks must match the ones that added :debtorName and :idNumber to the HQL.
		// Binding a parameter that is not in the query, or leaving one unbound, makes Hibernate
		// throw.
		if(collectionCaseSearchCriteriaDTO.getDebtorName() != null && !collectionCaseSearchCriteriaDTO.getDebtorName().equals("")){
			hibernateQuery.setParameter("debtorName", collectionCaseSearchCriteriaDTO.getDebtorName() + "%");
		}
		if(collectionCaseSearchCriteriaDTO.getIdNumber() != null && !collectionCaseSearchCriteriaDTO.getIdNumber().equals("")){
			hibernateQuery.setParameter("idNumber", collectionCaseSearchCriteriaDTO.getIdNumber() + "%");
		}
		// The offset counts from zero; for example, 500 returns the second page. The Integer is
		// unboxed here, so a null value throws a NullPointerException.
		hibernateQuery.setFirstResult(batchStartNumber);
		hibernateQuery.setMaxResults(500);
		return hibernateQuery.list();
	}
	/**
	 * This method will fetchCollectionCase by Collection Instance Id
	 * 
	 * @param collectionInstanceId
	 */

	public CollectionCase fetchCollectionCaseByCollectionInstance(Long collectionInstanceId) {
		CollectionCase collectionCase = null;

		// Joins each instance to its case through ci.collectionCase.
		Query query = getSession().createQuery("select cc from CollectionCase cc,CollectionInstance ci where ci.collectionCase.id=cc.id "
				+ " and ci.id = :collectionInstanceId ");

		query.setParameter("collectionInstanceId", collectionInstanceId);

		// Returns null when no instance has the given id; Hibernate throws if more than one row
		// matches.
		collectionCase = (CollectionCase) query.uniqueResult();

		return collectionCase;
	}

	/**
	 * This method will Update Assigned Collection Case Agent
	 * 
	 * @param collectionAgentId
	 * @param collectionCaseIds
	 * @return number of collection cases updated
	 */

	public int updateAssignedCollectionAgent(Long collectionAgentId, List<Long> collectionCaseIds) {

		// An empty or null list gives a null string, which appears as the word null inside the IN
		// clause.
		String collectionCaseIdList = generateStringIdListFromList(collectionCaseIds);
		Query query = getSession().createQuery(
				"update CollectionCase cc set cc.assignedCollectionAgentId = " + collectionAgentId + " where cc.id in (" + collectionCaseIdList + ")");
		// This bulk HQL update goes straight to the database. Any CollectionCase already loaded in
		// the session keeps its old agent value, and the returned count is the number of rows the
		// database reports as updated.
		int collectionCasesUpdated = query.executeUpdate();

		return collectionCasesUpdated;
	}

	/**
	 * This method will fetch CollectionCaseIds which are not assigned to
	 * current collection Agent
	 * 
	 * @param collectionAgentId
	 * @param collectionCaseIds
	 */
	public List fetchCollectionCasesNotAssignedToUser(Long collectionAgentId, List<Long> collectionCaseIds) {
		List unassignedCollectionCaseIds;
		String collectionCaseIdList = generateStringIdListFromList(collectionCaseIds);
		Query query = getSession().createQuery(
				"select cc.id from CollectionCase cc where cc.assignedCollectionAgentId != " + collectionAgentId + " and cc.id in (" + collectionCaseIdList
						+ ")");
		// The list holds the case id values selected by the query, not CollectionCase entities.
		unassignedCollectionCaseIds = (List) query.list();
		return unassignedCollectionCaseIds;
	}

	// Joins the ids with commas; null when the list is null or empty.
	private String generateStringIdListFromList(List<Long> ids) {
		String idList = null;

		if (ids != null && !ids.isEmpty()) {
			System.out.println(" idList  " + ids.size());
			// For example, [3, 7, 9] becomes "3,7,9".
			for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
				Long id = (Long) iterator.next();
				if (idList == null) {
					// The first id is written without a leading comma, and each later id is added
					// as a comma followed by the id.
					idList = "" + id;
				} else {
					idList += ("," + id);
				}
			}
		}
		return idList;
	}

}
