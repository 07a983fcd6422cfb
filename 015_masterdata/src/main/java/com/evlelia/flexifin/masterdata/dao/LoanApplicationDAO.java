/*
 * Queries and updates for loan applications, mixing HQL on the LoanApplication entity with native
 * SQL on the loan_application table. The native updates and the existence and amount checks bypass
 * entity loading, while setLoanApplicationLastUpdated goes through findById and merge.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.LoanApplication;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class LoanApplicationDAO extends GenericMasterdataDAOImpl<LoanApplication, Long> {
	
	@Override
	public Class<LoanApplication> getEntityClass() {
		return LoanApplication.class;
	}

	/**
	 * setMaxResults(1) keeps uniqueResult from throwing when several applications share an account
	 * id. With no ORDER BY, which of those rows comes back is not fixed. The result is placed in
	 * the query cache.
	 */
	public LoanApplication findByAccountId(Long accountId) {
		Query query = this.getSession().createQuery("FROM LoanApplication WHERE accountId = :accountId");
		query.setLong("accountId", accountId);
		query.setCacheable(true);
		query.setMaxResults(1);
		return (LoanApplication) query.uniqueResult();
	}

	/**
	 * Both bounds are inclusive. For example, an endDate at midnight leaves out applications
	 * created later that same day.
	 */
	@SuppressWarnings("unchecked")
	public List<LoanApplication> findByAgentIdList(List<Long> agentIds,DateTime startDate,DateTime endDate) {
		Query query = this.getSession().createQuery("FROM LoanApplication la WHERE agent.id in  :agentIds and la.dateCreated >= :startDate and la.dateCreated<= :endDate");
		query.setParameterList("agentIds", agentIds);
		query.setParameter("startDate", startDate);
		query.setParameter("endDate", endDate);
		query.setCacheable(true);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public boolean exist(long loanApplicationId) {
		Query query = this.getSession().createSQLQuery("SELECT id FROM loan_application WHERE id = :loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		List result = query.list();
		return (result != null && result.size() > 0);
	}
	
	/**
	 * Returns null when no row has this id. The cast assumes the driver maps loan_amount to
	 * BigInteger.
	 */
	public BigInteger fetchLoanAmount(long loanApplicationId) {
		Query query = this.getSession().createSQLQuery("SELECT loan_amount FROM loan_application WHERE id = :loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		return (BigInteger) query.uniqueResult();
		
	}
	
	/**
	 * Native updates run at once against the table. A LoanApplication already loaded in the
	 * session keeps its old outlet or agent value.
	 */
	public void updateOutletForLoanApplication(Long loanApplicationId, Long outletId){
		Query query = this.getSession().createSQLQuery("UPDATE loan_application SET outlet_id = :outlet where id = :loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		query.setLong("outlet", outletId);
		query.executeUpdate();
	}
	public void updateAgentForLoanApplication(Long loanApplicationId, Long agentId){
		Query query = this.getSession().createSQLQuery("UPDATE loan_application SET agent_id = :agent where id = :loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		query.setLong("agent", agentId);
		query.executeUpdate();
	}
	
	public void updateCreditBureauStatus(long loanApplicationId, long creditBureauStatusId) {
		Query query = this.getSession().createSQLQuery("UPDATE loan_application SET credit_bureau_status_id = :creditBureauStatusId where id = :loanApplicationId");
		query.setLong("loanApplicationId", loanApplicationId);
		query.setLong("creditBureauStatusId", creditBureauStatusId);
		query.executeUpdate();
	}

	/**
	 * Loads the entity, converts the java.util.Date to a Joda DateTime and merges it back. Joda
	 * treats a null instant as the current time.
	 */
	public void setLoanApplicationLastUpdated(Long id, Date lastUpdated) {
		LoanApplication loanApplication = findById(id);
		loanApplication.setLastUpdated(new DateTime(lastUpdated));
		merge(loanApplication);
	}
}
