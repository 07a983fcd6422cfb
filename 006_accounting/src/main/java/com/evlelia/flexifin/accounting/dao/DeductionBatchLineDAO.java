package com.evlelia.flexifin.accounting.dao;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLine;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResultLine;
import com.evlelia.flexifin.accounting.domain.DeductionColumnDescriptor;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeductionBatchLineDAO extends GenericCachingDAOImpl<DeductionBatchLine,Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * This will return DeductionBatchLine for a specific Deduction Batch.
     *
     * @param deductionBatchId          id of the deduction batch for which a list of DeductionBatchLine must be returned.
     * @param applyExclusions           if true, will not return DeductionBatchLine associated with DeductionBatchLineStatusEnum.Removed. If false, all found DeductionBatchLine will be returned regardless of their status.
     * @return DeductionBatchLine for the specified DeductionBatch or null if the query fails.
     */

    public List<DeductionBatchLine> fetchDeductionBatchLines(long deductionBatchId, boolean applyExclusions) {

        List<DeductionBatchLine> results = null;
        try {

            String queryStr = "from DeductionBatchLine dbl where dbl.deductionBatch.id = :deductionBatchId";
            if(applyExclusions) {
                queryStr += " and dbl.status != :removed";
            }

            Query query = getSession().createQuery(queryStr);
            query.setLong("deductionBatchId", deductionBatchId);

            if(applyExclusions) {
                query.setParameter("removed", DeductionBatchLineStatusEnum.Removed);
            }
            query.setCacheable(true);

            results = query.list();
        } catch (HibernateException e) {
            log.error("Error finding DeductionBatchLine for DeductionBatch = " + deductionBatchId
                    + " and applyExclusions = " +  applyExclusions);
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        return results;
    }

    /**
     * This will return a list of Object[]'s for a specific Deduction Batch of column names.
     *
     * @param deductionBatchId          id of the deduction batch for which a list of DeductionBatchLine must be returned.
     * @param descriptors               the column descriptors.
     * @return DeductionBatchLine for the specified DeductionBatch or null if the query fails.
     */

    @SuppressWarnings("unchecked")
    public List<Object> fetchDeductionBatchLines(Long deductionBatchId, List<DeductionColumnDescriptor> descriptors) {

        List<Object> results = null;
        try {

            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            for(DeductionColumnDescriptor d: descriptors){

            }
            String subQuery = sb.substring(0, sb.length()-1).toString();
            String queryStr = subQuery + " from DeductionBatchLine dbl where dbl.deductionBatch.id=:deductionBatchId";

            SQLQuery query = getSession().createSQLQuery(queryStr);
            query.setLong("deductionBatchId", deductionBatchId);

            query.setCacheable(true);

            results = query.list();
        } catch (HibernateException e) {
            log.error("Error finding DeductionBatchLine for DeductionBatch " + deductionBatchId);
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Long> aggregateLines(DeductionBatch deductionBatch) {

        Query query = getSession().createQuery("SELECT COUNT(*), SUM(instalmentAmount) FROM DeductionBatchLine " +
                "WHERE deductionBatch = :deductionBatch AND status != :removed");
        query.setParameter("deductionBatch", deductionBatch);
        query.setParameter("removed", DeductionBatchLineStatusEnum.Removed);
        query.setMaxResults(1);

        HashMap<String, Long> result = new HashMap<String, Long>();
        Object[] x = (Object[]) query.uniqueResult();
        result.put("lineCount", x[0] != null ? (Long) x[0] : 0L);
        result.put("lineInstalmentAmountSum", x[1] != null ? (Long) x[1] : 0L);

        return result;
    }

    public void updateStatus(List<Long> deductionBatchLineList, DeductionBatchLineStatusEnum deductionBatchLineStatus)
    {
        int i = 0;
        List<Long> buffer = new ArrayList<Long>();
        Query query = getSession().createQuery("UPDATE DeductionBatchLine SET status = :deductionBatchLineStatus " +
                "WHERE id IN (:buffer)");
        query.setParameter("deductionBatchLineStatus", deductionBatchLineStatus);

        // Update 50 at a time.
        while(i < deductionBatchLineList.size()) {
            buffer.clear();

            for (int j = 0; j < 50 && i < deductionBatchLineList.size(); i++, j++) {
                buffer.add(deductionBatchLineList.get(i));
            }

            query.setParameterList("buffer", buffer);
            query.executeUpdate();
        }

        getSession().flush();
    }

    /**
     * Locate a DeductionBatchLine that the DeductionBatchResultLine is applicable to.
     *
     * This matches on:
     * <UL>
     *     <LI>Full name</LI>
     *     <LI>First &amp; last name</LI>
     *     <LI>Loan account id</LI>
     *     <LI>Client id</LI>
     *     <LI>Employee number</LI>
     * </UL>
     *
     * @param deductionBatchId the deduction batch the line must belong to
     * @param resultLine the result line to match
     * @return <tt>null</tt> if not found otherwise the matched deduction line
     */
    public DeductionBatchLine findMatch(Long deductionBatchId, DeductionBatchResultLine resultLine) {

        StringBuilder query = new StringBuilder("from DeductionBatchLine dbl where dbl.deductionBatch.id = :deductionBatchId and ( ");
        List<String> orConditions = Lists.newArrayList();
        List<String> paramNames = Lists.newArrayList("deductionBatchId");
        List<Object> paramValues = Lists.<Object>newArrayList(deductionBatchId);

        if (!Strings.isNullOrEmpty(resultLine.getFullName())) {
            orConditions.add(" dbl.clientFullName = :fullName ");
            paramNames.add("fullName");
            paramValues.add(resultLine.getFullName());
        }
        if (!Strings.isNullOrEmpty(resultLine.getFirstName()) && !Strings.isNullOrEmpty(resultLine.getSurname())) {
            orConditions.add(" (dbl.clientFirstName = :firstName and dbl.clientLastName = :surname) ");
            paramNames.add("firstName");
            paramValues.add(resultLine.getFirstName());
            paramNames.add("surname");
            paramValues.add(resultLine.getSurname());
        }
        if (resultLine.getAccountIdAsLong() != null) {
            orConditions.add(" dbl.loanAccountId = :accountId ");
            paramNames.add("accountId");
            paramValues.add(resultLine.getAccountIdAsLong());
        }
        if (resultLine.getClientIdAsLong() != null) {
            orConditions.add(" dbl.clientId = :clientId ");
            paramNames.add("clientId");
            paramValues.add(resultLine.getClientIdAsLong());
        }
        if (!Strings.isNullOrEmpty(resultLine.getEmployeeNumber())) {
            orConditions.add(" dbl.clientEmployeeNumber = :employeeNumber");
            paramNames.add("employeeNumber");
            paramValues.add(resultLine.getEmployeeNumber());
        }

        if (orConditions.isEmpty())
            return null;

        query.append(Joiner.on(" or ").join(orConditions));
        query.append(" ) and dbl.deductionBatchResultLine is null");

        String[] params = paramNames.toArray(new String[paramNames.size()]);
        Object[] values = paramValues.toArray();

        List<DeductionBatchLine> matchingLines = getHibernateTemplate().findByNamedParam(query.toString(), params, values);
        return matchingLines.isEmpty() ? null : matchingLines.get(0);
    }
}
