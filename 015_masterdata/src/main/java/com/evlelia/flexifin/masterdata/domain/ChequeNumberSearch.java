/*
 * Builds a JPQL/HQL-style query over ChequeNumberAllocation from up to six optional filters, plus
 * matching named parameters for binding. Callers set the filters through the setters, then read
 * the query text and the parameter arrays. The first of those reads calls initialise, which turns
 * each non-null filter into one criterion, one name and one value. Because the build happens only
 * once, setter calls made after the first read do not change any later result.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.joda.time.DateTime;

public class ChequeNumberSearch {

    private static final String QUERY_PREFIX = "from ChequeNumberAllocation a where ";

    private Integer minChequeNumber;
    private Integer maxChequeNumber;

    private DateTime minAllocationTime;
    private DateTime maxAllocationTime;

    private PayableType payableType;
    private Long entityId;

    /**
     * The three lists are parallel: index i of criteria, paramNames and paramValues always
     * describes the same filter. Only initialise appends to them, and the capacity of 6 matches
     * the six possible filters.
     */
    private List<String> criteria = Lists.newArrayListWithCapacity(6);
    private List<String> paramNames = Lists.newArrayListWithCapacity(6);
    private List<Object> paramValues = Lists.newArrayListWithCapacity(6);

    // Criteria and parameters are built once, on first use.
    private boolean initialised;

    public Integer getMinChequeNumber() {
        return minChequeNumber;
    }

    public void setMinChequeNumber(Integer minChequeNumber) {
        this.minChequeNumber = minChequeNumber;
    }

    public Integer getMaxChequeNumber() {
        return maxChequeNumber;
    }

    public void setMaxChequeNumber(Integer maxChequeNumber) {
        this.maxChequeNumber = maxChequeNumber;
    }

    public DateTime getMinAllocationTime() {
        return minAllocationTime;
    }

    public void setMinAllocationTime(DateTime minAllocationTime) {
        this.minAllocationTime = minAllocationTime;
    }

    public DateTime getMaxAllocationTime() {
        return maxAllocationTime;
    }

    public void setMaxAllocationTime(DateTime maxAllocationTime) {
        this.maxAllocationTime = maxAllocationTime;
    }

    public PayableType getPayableType() {
        return payableType;
    }

    public void setPayableType(PayableType payableType) {
        this.payableType = payableType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * True only when all six filters are null, which is exactly the case where initialise adds no
     * criteria.
     */
    public boolean isEmpty() {
        return minChequeNumber == null && maxChequeNumber == null
                && minAllocationTime == null && maxAllocationTime == null
                && payableType == null && entityId == null;
    }

    /**
     * Joins every criterion with " and " after the prefix. For example, minChequeNumber 100 and
     * entityId 7 give "from ChequeNumberAllocation a where a.chequeNumber >= :minChequeNumber and
     * a.entityId = :entityId".
     */
    public String getAndQuery() {
        if (!initialised) {
            initialise();
        }
        return Joiner.on(" and ").appendTo(new StringBuilder(QUERY_PREFIX), criteria).toString();
    }

    /**
     * Uses the same criteria as getAndQuery but joins them with " or ", so a row matches when any
     * single filter holds.
     */
    public String getOrQuery() {
        if (!initialised) {
            initialise();
        }
        return Joiner.on(" or ").appendTo(new StringBuilder(QUERY_PREFIX), criteria).toString();
    }

    /**
     * Names come back in criterion order and line up index by index with getParamValues. For the
     * example above, the names are [minChequeNumber, entityId] and the values are [100, 7].
     */
    public String[] getParamNames() {
        if (!initialised) {
            initialise();
        }
        return Iterables.toArray(paramNames, String.class);
    }

    public Object[] getParamValues() {
        if (!initialised) {
            initialise();
        }
        return paramValues.toArray();
    }

    /**
     * Adds criteria in a fixed order: allocation time bounds, cheque number bounds, entity id,
     * then payable type. The placeholder in each criterion equals the name added beside it.
     */
    private void initialise() {
        if (minAllocationTime != null) {
            criteria.add("a.allocationTime >= :minAllocationTime");
            paramNames.add("minAllocationTime");
            paramValues.add(minAllocationTime);
        }
        if (maxAllocationTime != null) {
            criteria.add("a.allocationTime <= :maxAllocationTime");
            paramNames.add("maxAllocationTime");
            paramValues.add(maxAllocationTime);
        }
        if (minChequeNumber != null) {
            criteria.add("a.chequeNumber >= :minChequeNumber");
            paramNames.add("minChequeNumber");
            paramValues.add(minChequeNumber);
        }
        if (maxChequeNumber != null) {
            criteria.add("a.chequeNumber <= :maxChequeNumber");
            paramNames.add("maxChequeNumber");
            paramValues.add(maxChequeNumber);
        }
        if (entityId != null) {
            criteria.add("a.entityId = :entityId");
            paramNames.add("entityId");
            paramValues.add(entityId);
        }
        if (payableType != null) {
            criteria.add("a.payableType = :payableType");
            paramNames.add("payableType");
            paramValues.add(payableType);
        }
        // Set last so later reads skip the build; running the body a second time would append
        // every criterion, name and value again.
        initialised = true;
    }
}
