package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class TxInstalmentLineDAO extends GenericCachingDAOImpl<TxInstalmentLine, Long> {

   // Aggregate Functions
   public Long fetchBalanceByAgreementTerm(AgreementTerm agreementTerm) {
      Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine WHERE agreementTerm = :agreementTerm AND txInstalment.fullyAllocated = false AND txInstalment.status = :status");
      query.setEntity("agreementTerm", agreementTerm);
      query.setParameter("status", InstalmentStatusEnum.Available);
      Long balance =  (Long) query.uniqueResult();
      //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
      return (balance == null) ? 0 : balance;
   }

   public Long fetchBalanceByAgreementTermAndChart(AgreementTerm agreementTerm, TxChart txChart) {
      Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine "
                                          + "WHERE agreementTerm = :agreementTerm "
                                          + "AND txChart = :txChart AND txInstalment.fullyAllocated = false AND txInstalment.status = :status");
      query.setEntity("agreementTerm", agreementTerm);
      query.setEntity("txChart", txChart);
      query.setParameter("status", InstalmentStatusEnum.Available);
      Long balance =  (Long) query.uniqueResult();
      //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
      return (balance == null) ? 0 : balance;
   }

   @SuppressWarnings("unchecked")
   public List<TxInstalmentLine> fetchInstalmentLinesByInstalment(TxInstalment unpaidInstalment) {
      Query query = getSession().createQuery("FROM TxInstalmentLine where txInstalment = :instalment");
      query.setParameter("instalment", unpaidInstalment);

      List<TxInstalmentLine> unpaidLines = query.list();

      return unpaidLines;
   }


   /**
    * Fetch the instalment lines based on priority order and oldest first.
	 * @param agreement - the agreement to get lines for
	 * @param oldestFirst - whether to order by date first
	 * @param chartHighPriorityList - charts in this list are ordered first among lines that otherwise tie
	 * @param chartLowPriorityList - charts in this list are ordered after all other charts
	 * @param allocationPriority - chart ordering used for allocating funds
	 * @param runDate specified run date
	 * @param affectNonInstalmentPortions - whether GPF and IAF fees are affected
    */
	@SuppressWarnings("unchecked")
	public List<TxInstalmentLine> fetchAvailableInPriorityOrderByAgreement(Agreement agreement, boolean oldestFirst,
			List<Long> chartHighPriorityList, List<Long> chartLowPriorityList,List<Long> allocationPriority, DateTime runDate, boolean affectNonInstalmentPortions) {

		List<String> parts = buildPriorityOrderString(oldestFirst, chartHighPriorityList, chartLowPriorityList, allocationPriority);
		String exclude = "";
		if (!affectNonInstalmentPortions) {
			exclude = "AND agreementTerm.id NOT IN (SELECT id FROM AgreementTermAdminFeeGPF) AND agreementTerm.id NOT IN (SELECT id FROM AgreementTermAdminFeeIAF) ";
		}
		String hql = String.format("%s AND txInstalment.fullyAllocated = false and txInstalment.status = :status %s %s", parts.get(0), exclude, parts.get(1));
		Query query = getSession().createQuery(hql);
		query.setParameter("status", InstalmentStatusEnum.Available);
		query.setEntity("agreement", agreement);

		return query.list();
	}

   /**
    * Fetch the instalment lines that are allocated and based on priority order and oldest first.
	 * @param agreement - the agreement to get lines for
	 * @param oldestFirst - whether to order by date first
	 * @param chartHighPriorityList - charts in this list are ordered first among lines that otherwise tie
	 * @param chartLowPriorityList - charts in this list are ordered after all other charts
	 * @param allocationPriority - chart ordering used for allocating funds
	 */
	@SuppressWarnings("unchecked")
	public List<TxInstalmentLine> fetchAllocatedInPriorityOrderByAgreement(Agreement agreement, boolean oldestFirst,
			List<Long> chartHighPriorityList, List<Long> chartLowPriorityList,List<Long> allocationPriority) {

		List<String> parts = buildPriorityOrderString(oldestFirst, chartHighPriorityList, chartLowPriorityList, allocationPriority);
		String hql = String.format("%s AND txInstalment.allocated > 0 %s", parts.get(0), parts.get(1));
		Query query = getSession().createQuery(hql);
		query.setEntity("agreement", agreement);

		return query.list();
	}

	private List<String> buildPriorityOrderString(boolean oldestFirst, List<Long> chartHighPriorityList,
			List<Long> chartLowPriorityList,List<Long> allocationPriority) {
		List<String> hql = new ArrayList<String>();
		StringBuilder postfix = new StringBuilder();
		hql.add("FROM TxInstalmentLine WHERE txInstalment.agreement = :agreement AND amount > 0 ");
		StringBuilder chartHighPriorityStatement = new StringBuilder();
		if (chartHighPriorityList != null && chartHighPriorityList.size() > 0) {
			chartHighPriorityStatement.append("case ");
			int orderCol = 1;
			for (Long p : chartHighPriorityList) {
				chartHighPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
				orderCol++;
			}
			chartHighPriorityStatement.append("else 999 end ");
		}
		StringBuilder chartLowPriorityStatement = new StringBuilder();
		if (chartLowPriorityList != null && chartLowPriorityList.size() > 0) {
			//start the order col at 2 as 1 is used for charts not in the list
			chartLowPriorityStatement.append("case ");
			int orderCol = 2;
			for (Long p : chartLowPriorityList) {
				chartLowPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
				orderCol++;
			}
			chartLowPriorityStatement.append("else 1 end ");
		}
		StringBuilder allocationPriorityStatement = new StringBuilder();
		if (allocationPriority != null && allocationPriority.size() > 0) {
			allocationPriorityStatement.append("case ");
			int orderCol = 1;
			for (Long p : allocationPriority) {
				allocationPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
				orderCol++;
			}
			allocationPriorityStatement.append("else 999 end ");
		}

		// do ordering
		if (allocationPriorityStatement.length() > 0 || oldestFirst || chartHighPriorityStatement.length() > 0 || chartLowPriorityStatement.length() > 0) {
			postfix.append("order by ");
		}
		boolean prependComma = false;
		if (allocationPriorityStatement.length() > 0) {
			postfix.append(String.format("%s asc", allocationPriorityStatement));
			prependComma = true;
		}
		if (chartLowPriorityStatement.length() > 0) {
			postfix.append(String.format("%s%s asc", (prependComma ? ", " : ""), chartLowPriorityStatement));
			prependComma = true;
		}
		if (oldestFirst) {
			postfix.append(String.format("%s%s asc",(prependComma ? ", " : ""), "txInstalment.effectiveDate"));
			prependComma = true;
		}
		if (chartHighPriorityStatement.length() > 0) {
			postfix.append(String.format("%s%s asc", (prependComma ? ", " : ""), chartHighPriorityStatement));
			prependComma = true;
		}

		hql.add(postfix.toString());
		return hql;
	}

    public long fetchSumRaisedByTermAndPortionType(AgreementTerm agreementTerm, PortionTypeEnum portionTypeEnum) {
    	Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine "
    						+ "WHERE agreementTerm = :agreementTerm and portionType = :portionType");
    	query.setEntity("agreementTerm", agreementTerm);
    	query.setParameter("portionType", portionTypeEnum);
	    Long balance =  (Long) query.uniqueResult();
	    //if balance is null, then we will return 0 - we do this as null will cause unboxing errors
	    return (balance == null) ? 0 : balance;
    }

    public long fetchSumRaisedByTermAndPortionTypeBeforeDate(AgreementTerm agreementTerm, 
    		PortionTypeEnum portionTypeEnum, LocalDate runDate) {
    	Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine "
    						+ "WHERE agreementTerm = :agreementTerm and portionType = :portionType and "
							+ "txInstalment.effectiveDate <= :runDate ");
    	query.setEntity("agreementTerm", agreementTerm);
    	query.setParameter("portionType", portionTypeEnum);
    	query.setParameter("runDate", runDate);
	    Long balance =  (Long) query.uniqueResult();
	    //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
	    return (balance == null) ? 0 : balance;
    }

    public long fetchSumRaisedByTermAndPortionTypeAfterDate(AgreementTerm agreementTerm,
			PortionTypeEnum portionTypeEnum, LocalDate runDate) {
    	Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine "
    						+ "WHERE agreementTerm = :agreementTerm and portionType = :portionType and "
							+ "txInstalment.effectiveDate > :runDate");
    	query.setEntity("agreementTerm", agreementTerm);
    	query.setParameter("portionType", portionTypeEnum);
    	query.setParameter("runDate", runDate);
	    Long balance =  (Long) query.uniqueResult();
	    //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
	    return (balance == null) ? 0 : balance;
	}

    public long fetchSumRaisedByTerm(AgreementTerm agreementTerm) {
    	Query query = getSession().createQuery("SELECT SUM(amount) FROM TxInstalmentLine "
    						+ "WHERE agreementTerm = :agreementTerm");
    	query.setEntity("agreementTerm", agreementTerm);
	    Long balance =  (Long) query.uniqueResult();
	    //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
	    return (balance == null) ? 0 : balance;
	}

    public long fetchSumUnallocatedByTerm(AgreementTerm agreementTerm) {
    	Query query = getSession().createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxInstalmentLine "
    						+ "WHERE agreementTerm = :agreementTerm");
    	query.setEntity("agreementTerm", agreementTerm);
	    Long balance =  (Long) query.uniqueResult();
	    //if balance is null, then we wil return 0 - we do this as null will cause unboxing errors
	    return (balance == null) ? 0 : balance;
	}
}
