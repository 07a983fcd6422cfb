/*
 * Creates, activates, terminates and looks up deduction arrangement relationships, which link a
 * trading entity (the from side) to an employer (the to side). newRelationship builds an unsaved
 * relationship, and activate and terminate set its status and dates and save it through the party
 * relationship DAO. The lookups for the "current" arrangement share one inner querier object,
 * which builds HQL requiring no to date, a from date and the active status, and binds the employer
 * and status parameters. The lookup methods catch HibernateException, log a warning and return
 * null or false instead of throwing.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * DAO for DeductionArrangementRelationship
 *
 */
public class DeductionArrangementRelationshipDAO extends GenericMasterdataDAOImpl<DeductionArrangementRelationship, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Gives access to the other DAOs used here: trading entity, relationship type, status type and
     * party relationship.
     */
    @Qualifier("daoLookup") @Autowired
    DAOLookup dao;

    /**
     * Used only by the querier to resolve the active status id; the other methods reach status
     * types through dao.getStatusTypeDAO().
     */
    @Qualifier("statusTypeDAO") @Autowired
    StatusTypeDAO statusTypeDAO;

    @Override
    public Class<DeductionArrangementRelationship> getEntityClass() {
        return DeductionArrangementRelationship.class;
    }


    /**
     * Builds the relationship in memory and does not save it, so the caller must persist it. The
     * to date is left unset, so a saved result matches the current criterion only if startDate is
     * not null.
     */
    public DeductionArrangementRelationship newRelationship(DateTime startDate, Employer employer, String comments,
                                                            Long tradingEntityId) {

        DeductionArrangementRelationship deductionArrangementRelationship = new DeductionArrangementRelationship();

        TradingEntity tradingEntity = dao.getTradingEntityDAO().findById(tradingEntityId);

        deductionArrangementRelationship.setFromDate(startDate);

        deductionArrangementRelationship.setPartyRoleFrom(tradingEntity);
        deductionArrangementRelationship.setPartyRoleTo(employer);

        deductionArrangementRelationship.setComments(comments);

        // The relationship type and the status are looked up by fixed names on every call.
        PartyRelationshipType dedArrEmpType = dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName(
                "deductionArrangementWithEmployer");
        deductionArrangementRelationship.setPartyRelationshipType(dedArrEmpType);

        StatusType activeStatusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
        deductionArrangementRelationship.setStatusType(activeStatusType);

        return deductionArrangementRelationship;
    }

    /* Querier tools */
    public class CurrentDeductionArrangementRelationshipQuerier {

        /**
         * Lazily cached, so the status lookup runs once per DAO, because the DAO holds a single
         * querier instance.
         */
        private Long active_status_id;
        private Long getActiveStatusId() {
            if (active_status_id == null)
                // cached after the first lookup
                active_status_id = statusTypeDAO.findStatusTypeByDesc("active").getId();
            return active_status_id;
        }
        /**
         * Starts with "and" so it can be appended after an existing where clause, as darQuery and
         * getCriteria do.
         */
        String currentDeductionArrangementRelationship_HQL_CRITERION =
            " and dar.toDate is null " +
            "and dar.fromDate is not null " +
            " and dar.statusType.id = :statusTypeId ";

        String darQuery = " from DeductionArrangementRelationship dar " +
            "where dar.partyRoleTo.id=:employerId "
            + currentDeductionArrangementRelationship_HQL_CRITERION;

        public String getCriteria(String darAlias) {
            // A plain text replacement of every "dar". For example, getCriteria("x") yields " and
            // x.toDate is null and x.fromDate is not null  and x.statusType.id = :statusTypeId ".
            // The :statusTypeId parameter still has to be bound.
            return currentDeductionArrangementRelationship_HQL_CRITERION.replace("dar", darAlias);
        }

        /** Query to fetch current DAR for employer */
        public String getDARQuery() {
            // Returns the whole entity. The query contains :employerId and :statusTypeId, so
            // setParameters must be called on the created Query before it runs.
            return "select dar " + darQuery;
        }

        public String getDARQuery(String darAlias) {
            // For example, alias "d" turns "select dar from DeductionArrangementRelationship dar
            // where dar.partyRoleTo.id=..." into the same text with every "dar" replaced by "d".
            return getDARQuery().replace("dar", darAlias);
        }

        /** To select particular DAR fields */
        public String getDARQuery(String darAlias, String...selectFields) {
            String query;
            // A null or empty alias falls back to "dar", so the select fields are prefixed with
            // the alias used in the query.
            if (darAlias == null || darAlias.length() == 0) {
                darAlias = "dar";
                query= darQuery;
            } else {
                query = darQuery.replace("dar", darAlias);
            }

            String selection = "";
            // Each field is prefixed with the alias and followed by a space. For example,
            // getDARQuery(null, "id") gives "select dar.id  from DeductionArrangementRelationship
            // dar where ...".
            for (String fieldName : selectFields) {
                selection +=  darAlias + "." + fieldName + " ";
            }
            return "select " + selection + " " + query;
        }

        /** DAR query parameter setter */
        void setParameters(Query query, Long employerId) {
            // The employer id is bound only when given, while the status id is always bound. The
            // status id comes from the cached lookup, so the first call may hit the database.
            if (employerId != null)
                query.setLong("employerId", employerId);
            query.setLong("statusTypeId", getActiveStatusId());
        }
    }

    /**
     * To retrieve query string of the current DAR for Employer. This is a resourceful method object.
     */
    private CurrentDeductionArrangementRelationshipQuerier currentDeductionArrangementRelationshipQuerier = new CurrentDeductionArrangementRelationshipQuerier();

    public CurrentDeductionArrangementRelationshipQuerier getCurrentDeductionArrangementRelationshipQuerier() {
        return currentDeductionArrangementRelationshipQuerier;
    }

    /**
     * uniqueResult throws a HibernateException when more than one current row matches, and that
     * exception is caught here. So null means no match, several matches, or a query failure.
     */
    public DeductionArrangementRelationship getCurrent(Long employerId) {
        DeductionArrangementRelationship deductionArrangementRelationship = null;

        try
        {
            Query query = getSession().createQuery(currentDeductionArrangementRelationshipQuerier.getDARQuery());
            currentDeductionArrangementRelationshipQuerier.setParameters(query, employerId);
            deductionArrangementRelationship = (DeductionArrangementRelationship) query.uniqueResult();

        }catch(HibernateException e){
            log.warn("Failed to find a current deduction arrangement for employer" + employerId, e);
        }
        return deductionArrangementRelationship;
    }

    public boolean getEmployerAuthorisationRequired(Long employerId) {
        try {
            DeductionArrangementRelationship deductionRelationship = getCurrent(employerId);
            // Answers false when there is no current arrangement or when that arrangement has no
            // deduction authorisation.
            if (deductionRelationship == null || deductionRelationship.getDeductionAuthorisation() == null) {
                return false;
            }
            return deductionRelationship.getDeductionAuthorisation().getEmployerAuthorisationRequired();

        }catch(HibernateException e){
            log.warn("Failed to check if employer authorisation is required: " + employerId, e);
        }
        return false;
    }

    /**
     * Ignores status and dates and takes the row with the highest id. For example, with ids 7 and
     * 12 for the employer, 12 is returned; with no rows, null is returned.
     */
    public DeductionArrangementRelationship getCurrentProcessing(Long employerId) {
        DeductionArrangementRelationship deductionArrangementRelationship = null;
        try {
            Query query = getSession().createQuery(
                    "select dar  from DeductionArrangementRelationship dar " +
                            "where dar.partyRoleTo.id=:employerId order by dar.id desc");
            query.setLong("employerId", employerId);

            List<DeductionArrangementRelationship> deductionArrangementRelationshipList = query.list();

            if (deductionArrangementRelationshipList.size() > 0) {
                deductionArrangementRelationship = deductionArrangementRelationshipList.get(0);
            }

        }catch(HibernateException e){
            log.warn("Failed to find a current deduction arrangement for employer" + employerId, e);
        }
        return deductionArrangementRelationship;
    }

    public Long getCurrent_id(long employerId) {
        Long id = null;
        try
        {
            // Selects only the id column, through the varargs form of getDARQuery with the default
            // alias.
            Query query = getSession().createQuery(currentDeductionArrangementRelationshipQuerier.getDARQuery(null, "id"));
            // employerId is a primitive here, so the boxed value is never null and :employerId is
            // always bound.
            currentDeductionArrangementRelationshipQuerier.setParameters(query, employerId);
            id = (Long) query.uniqueResult();

        }catch(HibernateException e){
            log.warn("Failed to find a current deduction arrangement for employer" + employerId, e);
        }
        return id;
    }

    /**
     * Marks an inactive DeductionArrangementRelationship as active.
     * @param partyRelationshipId
     * @param activationDate used as the from date if none is set yet
     */
    public long activate(Long partyRelationshipId, DateTime activationDate) {
        // Loads the relationship through the cacheable finder, then delegates to the
        // PartyRelationship overload.
        DeductionArrangementRelationship deductionArrangementRelationship = this.findByIdCacheable(partyRelationshipId);
        return activate(deductionArrangementRelationship, activationDate);
    }

    /**
     * @param partyRelationshipId
     */
    public long terminate(long partyRelationshipId, DateTime terminationDate) {
        // Loads the relationship through the cacheable finder, then delegates to the
        // PartyRelationship overload.
        DeductionArrangementRelationship deductionArrangementRelationship = this.findByIdCacheable(partyRelationshipId);
        return terminate(deductionArrangementRelationship, terminationDate);
    }

    /**
     * Marks a PartyRelationship as active
     * @param partyRelationship
     */
    public long activate(PartyRelationship partyRelationship, DateTime activationDate) {
        // An existing from date is kept; activationDate only fills an empty one.
        if (partyRelationship.getFromDate() == null) {
            partyRelationship.setFromDate(activationDate);
        }
        partyRelationship.setStatusType(dao.getStatusTypeDAO().findStatusTypeByDesc("active"));
        // Saves through the generic party relationship DAO and returns the id of the updated
        // entity.
        return dao.getPartyRelationshipDAO().update(partyRelationship).getId();
    }

    /**
     * Marks a PartyRelationship as inactive
     * @param partyRelationship
     */
    public long terminate(PartyRelationship partyRelationship, DateTime terminationDate) {
        // A null relationship is reported as a MasterdataSystemException carrying the
        // "validation.input.nullorempty" key.
        if (partyRelationship == null) {
            throw new MasterdataSystemException("validation.input.nullorempty", "PartyRelationship");
        }
        // An existing to date is kept. Once a to date is set, the relationship no longer meets the
        // current criterion, which requires a null to date.
        if (partyRelationship.getToDate() == null) {
            partyRelationship.setToDate(terminationDate);
        }
        // The status is set to the one looked up as "inactive", so the active status check of the
        // querier also excludes this row.
        partyRelationship.setStatusType(dao.getStatusTypeDAO().findStatusTypeByDesc("inactive"));
        return dao.getPartyRelationshipDAO().update(partyRelationship).getId();
    }

    /**
     * Looks the relationship up by primary key through HQL and returns null when it is not found
     * or the query fails.
     */
    public DeductionArrangementRelationship getDeductionArrangementRelationship(Long id) {
        DeductionArrangementRelationship deductionArrangementRelationship = null;

        try {
            Query query = getSession().createQuery(
                    "from DeductionArrangementRelationship da " +
                            "where da.id=:id ");

            query.setLong("id", id);

            deductionArrangementRelationship = (DeductionArrangementRelationship) query.uniqueResult();

        }catch(HibernateException e){
            log.warn("Failed to find a deduction arrangement " + id, e);
        }

        return deductionArrangementRelationship;
    }

    public DeductionArrangementRelationship getDeductionArrangementRelationshipForEmployer(Long id) {
        DeductionArrangementRelationship deductionArrangementRelationship = null;

        try {
            // Matches the employer id, party role type id 501 and a deduction code whose validity
            // status is 'ACTIVE'. More than one match makes uniqueResult throw, which is caught,
            // so the method returns null.
            Query query = getSession().createQuery(
                    "from DeductionArrangementRelationship da " +
                            "where da.partyRoleTo.id =:id and da.partyRoleTo.partyRoleType.id = 501" +
                            " and da.employerDeductionCode.validityStatus = 'ACTIVE'");

            query.setLong("id", id);

            deductionArrangementRelationship = (DeductionArrangementRelationship) query.uniqueResult();

        }catch(HibernateException e){
            log.warn("Failed to find a current deduction arrangement " + id, e);
        }

        return deductionArrangementRelationship;
    }

    public DeductionArrangementRelationship fetchDeductionArrangementRelationshipForEmployerApplication(long employerApplicationId) {
        DeductionArrangementRelationship deductionArrangementRelationship = null;

        try {
            // Joins the two entities by comparing the arrangement id with the id stored on the
            // employer application, then filters on that application's id.
            Query query = getSession().createQuery(
                    "select da from DeductionArrangementRelationship da, EmployerApplication ea " +
                            "where da.id=ea.deductionArrangementRelationshipId " +
                            "and ea.id=:id");

            query.setLong("id", employerApplicationId);

            deductionArrangementRelationship = (DeductionArrangementRelationship) query.uniqueResult();

        } catch(HibernateException e){
            log.warn("Failed to find a deduction arrangement for employer application " + employerApplicationId, e);
        }

        return deductionArrangementRelationship;
    }
}
