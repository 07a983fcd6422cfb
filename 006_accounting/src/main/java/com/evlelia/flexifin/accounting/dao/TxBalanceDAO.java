/*
 * Reads TxBalance rows through the Hibernate session that GenericCachingDAOImpl provides. The rows
 * are keyed by agreement, agreement term, agreement action, chart or TxLine. Single-row lookups
 * cap the result at one row. The sum queries return differences such as SUM(amountLimit) -
 * SUM(allocated), and an empty match becomes 0 rather than null. The two list queries share
 * buildPriorityOrderString, which returns a base FROM/WHERE clause and a separate ORDER BY tail,
 * so each caller can splice its own conditions between the two parts before running the query.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;

public class TxBalanceDAO extends GenericCachingDAOImpl<TxBalance, Long>{
    
    public TxBalance fetchBySourceAndChart(Agreement sourceAgreement, AgreementTerm sourceAgreementTerm, AgreementAction sourceAgreementAction, TxChart txChart)
    {
        // A null term or action becomes an "is null" test instead of a bound parameter, because "=
        // :param" with a null value never matches in SQL. The query cache is enabled only on this
        // lookup.
        Query query = this.getSession().createQuery(String.format("FROM TxBalance WHERE sourceAgreement = :sourceAgreement AND txChart = :txChart AND sourceAgreementTerm %s AND sourceAgreementAction %s", sourceAgreementTerm == null ? "is null" : "= :sourceAgreementTerm", sourceAgreementAction == null ? "is null" : "= :sourceAgreementAction"));
        query.setEntity("sourceAgreement", sourceAgreement);
        query.setEntity("txChart", txChart);

        // These bindings must stay in step with the placeholders chosen above. A named parameter
        // is bound only when its "= :name" text was emitted.
        if(sourceAgreementTerm != null)
            query.setEntity("sourceAgreementTerm", sourceAgreementTerm);

        if(sourceAgreementAction != null)
            query.setEntity("sourceAgreementAction", sourceAgreementAction);

        // Capping at one row keeps uniqueResult from failing when several balances share the same
        // keys. No order is given, so which of those rows comes back is not fixed.
        query.setMaxResults(1);
        query.setCacheable(true);
        return (TxBalance)query.uniqueResult();    
    }

    public List<TxBalance> fetchAvailableInPriorityOrderByAgreement(Agreement sourceAgreement, boolean oldestFirst, List<Long> chartHighPriorityList, List<Long> chartLowPriorityList, List<Long> allocationPriority, boolean affectNonInstalmentPortions)
    {
        // parts.get(0) is the base clause ending in "amountLimit > 0 ". parts.get(1) is either an
        // "order by ..." tail or an empty string.
        List<String> parts = buildPriorityOrderString(oldestFirst, chartHighPriorityList, chartLowPriorityList, allocationPriority);
        String exclude = "";
        
        // Keeps balances with no term and drops any whose term id appears in
        // AgreementTermAdminFeeGPF or AgreementTermAdminFeeIAF.
        if(!affectNonInstalmentPortions)
            exclude = "AND (sourceAgreementTerm IS NULL OR (sourceAgreementTerm.id NOT IN (SELECT id FROM AgreementTermAdminFeeGPF) AND sourceAgreementTerm.id NOT IN (SELECT id FROM AgreementTermAdminFeeIAF))) ";
        
        // Extra conditions must sit between the WHERE part and the ORDER BY part. For example,
        // with affectNonInstalmentPortions true and oldestFirst only, this gives "FROM TxBalance
        // WHERE ... amountLimit > 0  AND fullyAllocated = false  order by captureDate asc".
        String hql = String.format("%s AND fullyAllocated = false %s %s", parts.get(0), exclude, parts.get(1));
        
        Query query = this.getSession().createQuery(hql);
        query.setEntity("sourceAgreement", sourceAgreement);

        return (List<TxBalance>)query.list();
    }
    
    public List<TxBalance> fetchAllocatedInPriorityOrderByAgreement(Agreement sourceAgreement, boolean oldestFirst, List<Long> chartHighPriorityList, List<Long> chartLowPriorityList, List<Long> allocationPriority)
    {
        List<String> parts = buildPriorityOrderString(oldestFirst, chartHighPriorityList, chartLowPriorityList, allocationPriority);
        // Same ordering as the available list, but it keeps only rows that already carry some
        // allocation.
        String hql = String.format("%s AND allocated > 0 %s", parts.get(0), parts.get(1));
        
        Query query = this.getSession().createQuery(hql);
        query.setEntity("sourceAgreement", sourceAgreement);

        return (List<TxBalance>)query.list();
    }
    
    /**
     * Turns each non-empty id list into a CASE expression that ranks rows by chart id. Sort keys
     * are applied in this order: allocationPriority, then the low-priority list, then captureDate
     * when oldestFirst is set, then the high-priority list. A null or empty list adds no key. The
     * chart ids are written into the HQL text with %d rather than bound as parameters.
     */
    public List<String> buildPriorityOrderString(boolean oldestFirst, List<Long> chartHighPriorityList, List<Long> chartLowPriorityList, List<Long> allocationPriority){
        List<String> hql = new ArrayList<String> ();
        hql.add("FROM TxBalance WHERE sourceAgreement = :sourceAgreement AND amountLimit > 0 ");
        
        StringBuilder postfix = new StringBuilder();
        
        StringBuilder chartHighPriorityStatement = new StringBuilder();
        if(chartHighPriorityList != null && chartHighPriorityList.size() > 0)
        {   
            chartHighPriorityStatement.append("case ");          

            int orderCol = 1;
            for (Long p: chartHighPriorityList)
            {
                // Example: high-priority list [5, 7] yields "case when txChart = 5 then 1 when
                // txChart = 7 then 2 else 999 end". Charts 5 and 7 sort before every unlisted
                // chart, but only among rows that tie on all earlier keys.
                chartHighPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
                orderCol++;
            }

            chartHighPriorityStatement.append("else 999 end ");
        }
                
        StringBuilder chartLowPriorityStatement = new StringBuilder();
        if(chartLowPriorityList != null && chartLowPriorityList.size() > 0)
        {   
            chartLowPriorityStatement.append("case ");          

            // Listed charts get ranks 2, 3 and so on, so they sort after every unlisted chart. For
            // example, [3, 4] puts chart 3 just after the unlisted rows and chart 4 last.
            int orderCol = 2; // Default has 1
            for (Long p: chartLowPriorityList)
            {
                chartLowPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
                orderCol++;
            }

            chartLowPriorityStatement.append("else 1 end ");
        }
        
        StringBuilder allocationPriorityStatement = new StringBuilder();
        if(allocationPriority != null && allocationPriority.size() > 0)
        {
            allocationPriorityStatement.append("case ");          

            int orderCol = 1;
            for (Long p: allocationPriority)
            {
                // Example: [9, 2] ranks chart 9 first, chart 2 second, and every other chart 999.
                // As the first sort key, this list overrides every other ordering.
                allocationPriorityStatement.append(String.format("when txChart = %d then %d ", p, orderCol));
                orderCol++;
            }

            allocationPriorityStatement.append("else 999 end ");
        }

        // With no list and oldestFirst false, the postfix stays empty and the query has no ORDER
        // BY at all.
        if(allocationPriorityStatement.length() > 0 || oldestFirst || chartHighPriorityStatement.length() > 0 || chartLowPriorityStatement.length() > 0)
            postfix.append("order by ");

        // Tracks whether a key has already been written, so only the second and later keys get a
        // leading comma.
        boolean prependComma = false;
        
        if(allocationPriorityStatement.length() > 0)
        {
            postfix.append(String.format("%s asc", allocationPriorityStatement));
            prependComma = true;
        }
        
        if(chartLowPriorityStatement.length() > 0)
        {
            postfix.append(String.format("%s%s asc", prependComma ? ", " : "", chartLowPriorityStatement)); 
            prependComma = true;
        }

        if(oldestFirst)
        {
            postfix.append(String.format("%s%s asc", prependComma ? ", " : "", "captureDate"));
            prependComma = true;
        }

        if(chartHighPriorityStatement.length() > 0)
        {
            postfix.append(String.format("%s%s asc", prependComma ? ", " : "", chartHighPriorityStatement)); 
            prependComma = true;
        }
        
        hql.add(postfix.toString());
        
        return hql;
    }

    public TxBalance fetchByAgreementActionAndChart(AgreementAction sourceAgreementAction, TxChart txChart){
    	// Unlike fetchBySourceAndChart, this has no null handling and no query cache. It returns
    	// one arbitrary row when several match.
    	Query query = this.getSession().createQuery("FROM TxBalance WHERE sourceAgreementAction = :sourceAgreementAction AND txChart = :txChart");
    	query.setEntity("sourceAgreementAction", sourceAgreementAction);
    	query.setEntity("txChart", txChart);
    	
        query.setMaxResults(1);

        return (TxBalance)query.uniqueResult();
    }
    
    public TxBalance fetchByAgreementTermAndChart(AgreementTerm sourceAgreementTerm, TxChart txChart){
    	Query query = this.getSession().createQuery("FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm AND txChart = :txChart");
    	query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
    	query.setEntity("txChart", txChart);
    	
        query.setMaxResults(1);

        return (TxBalance)query.uniqueResult();
    }
    
    public Long fetchUnallocatedBalanceByAgreementAction(AgreementAction sourceAgreementAction){
    	// SUM over zero rows is null in SQL, so the difference is null and becomes 0L below.
    	// Example: limits 100 and 50 with allocations 30 and 0 give 150 - 30 = 120.
    	Query query = this.getSession().createQuery("SELECT SUM(amountLimit) - SUM(allocated) FROM TxBalance WHERE sourceAgreementAction = :sourceAgreementAction");
    	query.setEntity("sourceAgreementAction", sourceAgreementAction);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }

    public Long fetchUnallocatedBalanceByAgreementTerm(AgreementTerm sourceAgreementTerm){
        Query query = this.getSession().createQuery("SELECT SUM(amountLimit) - SUM(allocated) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }

    public TxBalance fetchByTxLine(TxLine txLine){
        Query query = this.getSession().createQuery("FROM TxBalance WHERE txLine = :txLine");
        query.setEntity("txLine", txLine);
        query.setMaxResults(1);

        return (TxBalance)query.uniqueResult();
    }

    public Long fetchUnallocatedBalanceByAgreementTermAndChart(AgreementTerm sourceAgreementTerm, TxChart... txChartList){
    	// The varargs array is expanded into the IN list. Only rows whose chart is one of the
    	// given charts are summed.
    	Query query = this.getSession().createQuery("SELECT SUM(amountLimit) - SUM(allocated) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm AND txChart in :txChartList");
    	query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setParameterList("txChartList", txChartList);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }
    
    public Long fetchUnrecognisedBalanceByAgreementTermAndChart(AgreementTerm sourceAgreementTerm, TxChart... txChartList) {
        // Subtracts amount rather than allocated, so the result is the part of each limit not yet
        // taken up by amount. Example: limit 200 and amount 80 give 120.
        Query query = this.getSession()
                .createQuery("SELECT SUM(amountLimit) - SUM(amount) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm AND txChart in :txChartList");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setParameterList("txChartList", txChartList);

        Long balance = (Long) query.uniqueResult();
        return (balance == null ? 0L : balance);
    }
    
    public Long fetchUnrecognisedBalanceByAgreementActionAndChart(AgreementAction sourceAgreementAction, TxChart... txChartList) {
        Query query = this.getSession()
                .createQuery("SELECT SUM(amountLimit) - SUM(amount) FROM TxBalance WHERE sourceAgreementAction = :sourceAgreementAction AND txChart in :txChartList");
        query.setEntity("sourceAgreementAction", sourceAgreementAction);
        query.setParameterList("txChartList", txChartList);

        Long balance = (Long) query.uniqueResult();
        return (balance == null ? 0L : balance);
    }
    
    /**
     * The comparison is strict, so balances captured exactly at captureDate are left out of the
     * sum.
     */
    public Long fetchUnallocatedBalanceByAgreementTermAndChartBeforeDate(AgreementTerm sourceAgreementTerm, TxChart txChart, DateTime captureDate) {
        Query query = this.getSession()
                .createQuery("SELECT SUM(amountLimit) - SUM(allocated) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm AND txChart = :txChart and captureDate < :captureDate");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setEntity("txChart", txChart);
        query.setParameter("captureDate", captureDate);

        Long balance = (Long) query.uniqueResult();
        return (balance == null ? 0L : balance);
    }
    
    public Long fetchOutstandingBalanceByAgreementTermAndChart(AgreementTerm sourceAgreementTerm, TxChart... txChartList){
    	// Subtracts allocated from amount instead of from amountLimit. Example: amounts 80 and 20
    	// with 50 allocated give 50.
    	Query query = this.getSession().createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm AND txChart in :txChartList");
    	query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setParameterList("txChartList", txChartList);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }

    public Long fetchOutstandingBalanceByAgreementTerm(AgreementTerm sourceAgreementTerm){
        Query query = this.getSession().createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxBalance WHERE sourceAgreementTerm = :sourceAgreementTerm");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }

    public Long fetchUnallocatedBalanceByAgreement(Agreement sourceAgreement){
        // Covers every balance of the agreement across all charts, terms and actions, including
        // fully allocated rows, which contribute zero or less.
        Query query = this.getSession().createQuery("SELECT SUM(amountLimit) - SUM(allocated) FROM TxBalance WHERE sourceAgreement = :sourceAgreement");
        query.setEntity("sourceAgreement", sourceAgreement);

        Long balance = (Long)query.uniqueResult();
        return (balance == null ? 0L : balance);
    }

    public TxBalance fetchByAgreementTerm(AgreementTerm term) {
        // Matches on the term alone, across all charts. When several charts exist for the term,
        // only one arbitrary row is returned.
        Query query = this.getSession().createQuery("FROM TxBalance WHERE sourceAgreementTerm = :term");
        query.setEntity("term", term);
        query.setMaxResults(1);

        return (TxBalance)query.uniqueResult();    
    }
}
