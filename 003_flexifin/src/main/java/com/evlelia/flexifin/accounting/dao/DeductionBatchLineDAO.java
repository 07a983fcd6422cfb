/*
 * Reads and updates the DeductionBatchLine rows of a deduction batch through the inherited
 * Hibernate session and template. Lines can be listed per batch with or without Removed ones,
 * totalled into a count and instalment sum, switched to a new status in bulk, or matched against
 * an imported DeductionBatchResultLine by name, account, client or employee number. Both
 * fetchDeductionBatchLines variants catch HibernateException, log it and return null; the other
 * methods let exceptions propagate to the caller.
 */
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

public class DeductionBatchLineDAO extends GenericCachingDAOImpl<DeductionBatchLine, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Returns null rather than an empty list when the query fails, so callers must check for null;
     * with applyExclusions true, lines whose status is Removed are left out.
     */
    public List<DeductionBatchLine> fetchDeductionBatchLines(long deductionBatchId, boolean applyExclusions) {
        List<DeductionBatchLine> results = null;
        try {

            String queryStr = "from DeductionBatchLine dbl where dbl.deductionBatch.id = :deductionBatchId";
            // The extra clause and the binding of :removed below hang on the same flag, because
            // Hibernate rejects a parameter name that does not appear in the query.
            if (applyExclusions) {
                queryStr += " and dbl.status != :removed";
            }

            Query query = getSession().createQuery(queryStr);

            query.setLong("deductionBatchId", deductionBatchId);

            if (applyExclusions) {
                query.setParameter("removed", DeductionBatchLineStatusEnum.Removed);
            }

            query.setCacheable(true);

            results = (List<DeductionBatchLine>) query.list();

        } catch (HibernateException e) {
            log.error("Error finding DeductionBatchLine for DeductionBatch = " + deductionBatchId + " and applyExclusions = " + applyExclusions);
            log.error(ExceptionUtils.getFullStackTrace(e));
        }
        return results;
    }

    /**
     * Runs a native SQL query via createSQLQuery rather than HQL, so the result is a list of raw
     * column rows; on HibernateException it logs and returns null.
     */
    public List<Object> fetchDeductionBatchLines(Long deductionBatchId, List<DeductionColumnDescriptor> descriptors) {
        List<Object> results = null;
        try {

            StringBuffer sb = new StringBuffer();
            sb.append("select ");

            for (DeductionColumnDescriptor d : descriptors) {

            }
            String subQuery = sb.substring(0, sb.length() - 1).toString();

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

    /**
     * Counts the batch's lines that are not Removed and sums their instalmentAmount under keys
     * lineCount and lineInstalmentAmountSum. The aggregate always yields one row, but SUM is null
     * when nothing matches, so both entries fall back to 0; lines of 100, 200 and 50 give 3 and
     * 350.
     */
    public Map<String, Long> aggregateLines(DeductionBatch deductionBatch) {

        Query query = getSession().createQuery("SELECT COUNT(*), SUM(instalmentAmount) " +
                "FROM DeductionBatchLine " +
                "WHERE deductionBatch = :deductionBatch " +
                "AND status != :removed");
        query.setParameter("deductionBatch", deductionBatch);
        query.setParameter("removed", DeductionBatchLineStatusEnum.Removed);
        query.setMaxResults(1);

        HashMap<String, Long> result = new HashMap<String, Long>();
        Object[] x = (Object[]) query.uniqueResult();

        result.put("lineCount", x[0] != null ? (Long) x[0] : 0);
        result.put("lineInstalmentAmountSum", x[1] != null ? (Long) x[1] : 0);

        return result;
    }

    /**
     * Applies the status to every listed id with one bulk HQL update per chunk of up to 50 ids,
     * reusing one Query and rebinding the id list each pass: 120 ids run updates of 50, 50 and 20,
     * and an empty list runs none. Bulk updates go straight to the database and do not change
     * DeductionBatchLine objects already loaded in the session.
     */
    public void updateStatus(List<Long> deductionBatchLineList, DeductionBatchLineStatusEnum deductionBatchLineStatus) {
        int i = 0;
        List<Long> buffer = new ArrayList<Long>();

        Query query = getSession().createQuery("UPDATE DeductionBatchLine SET status = :deductionBatchLineStatus WHERE id IN (:buffer)");

        query.setParameter("deductionBatchLineStatus", deductionBatchLineStatus);

        // update in chunks of at most 50 ids
        while (i < deductionBatchLineList.size()) {
            buffer.clear();
            int j = 0;
            while (j < 50 && i < deductionBatchLineList.size()) {
                buffer.add(deductionBatchLineList.get(i));
                j++;
                i++;
            }

            query.setParameterList("buffer", buffer);
            query.executeUpdate();
        }

        getSession().flush();
    }

    /**
     * Finds a line of the batch not yet linked to a result line whose fields equal any one of the
     * result line's present keys: full name, first name plus surname, loan account id, client id
     * or employee number. Conditions are joined with OR, so one matching key is enough; returns
     * null when the result line carries none of these keys or nothing matches.
     */
    public DeductionBatchLine findMatch(Long deductionBatchId, DeductionBatchResultLine resultLine) {
        StringBuilder query = new StringBuilder("from DeductionBatchLine dbl where dbl.deductionBatch.id = :deductionBatchId and ( ");

        List<String> orConditions = Lists.newArrayList();
        List<String> paramNames = Lists.newArrayList("deductionBatchId");
        // paramNames and paramValues stay index-aligned because findByNamedParam pairs names with
        // values by position; each condition below appends its names and values in the same order.
        List<Object> paramValues = Lists.newArrayList((Object) deductionBatchId);

        // primary match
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


        // secondary match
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

        if (orConditions.isEmpty()) {
            return null;
        }

        query.append(Joiner.on(" or ").join(orConditions));
        // Lines that already have a deductionBatchResultLine are excluded, so a batch line is
        // matched to at most one result line.
        query.append(" ) and dbl.deductionBatchResultLine is null");

        String[] params = paramNames.toArray(new String[paramNames.size()]);
        Object[] values = paramValues.toArray();

        List<DeductionBatchLine> matchingLines = getHibernateTemplate().findByNamedParam(query.toString(), params, values);

        // When several lines match, the first one the query returns is taken; the query sets no
        // ordering.
        return matchingLines.isEmpty() ? null : matchingLines.get(0);

    }


}
