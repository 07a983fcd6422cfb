/*
 * Wraps Hibernate queries over Disbursement rows. It looks them up by agreement, account,
 * beneficiary, bank account, type and status, sums their amounts, and changes their status in
 * bulk. Most lookups reach the account or agreement through the path agreementAction.agreement.
 * Many of them bind the status Available themselves, so callers pass only keys and type filters.
 * Most reads mark their queries cacheable, while the two updateStatus methods run bulk HQL updates
 * and flush the session afterwards. fetchLoanAmount and fetchClientID use native SQL on the
 * disbursement, agreement_action and agreement tables instead of HQL.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.enums.ActionStatus;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class DisbursementDAO extends GenericCachingDAOImpl<Disbursement, Long> {

    /**
     * The agreement is bound as an entity, so rows are matched through their action's agreement.
     * Unlike the account lookups below, the status here is whatever the caller passes.
     */
    public List<Disbursement> fetchListByAgreementAndStatus(Agreement agreement, DisbursementStatusEnum disbursementStatusEnum) {
        Query query = getSession().createQuery("FROM Disbursement WHERE agreementAction.agreement = :agreement AND disbursementStatus = :disbursementStatus");
        query.setEntity("agreement", agreement);
        query.setParameter("disbursementStatus", disbursementStatusEnum);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * Returns the account's disbursements in every status and drops only those whose agreement
     * action is Disabled. The explicit is-null test keeps actions that have no status, which a
     * bare != comparison would leave out because SQL treats a comparison with null as unknown.
     */
    public List<Disbursement> fetchByAccount(final Long accountId) {
        Query query = getSession().createQuery("SELECT d FROM Disbursement as d where d.agreementAction.agreement.account.id = :accountId and (d.agreementAction.actionStatus is null or d.agreementAction.actionStatus != :actionStatus)");
        query.setLong("accountId", accountId);
        query.setParameter("actionStatus", ActionStatus.Disabled);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * @param accountId
     * @return All active disbursements for given account
     */
    @SuppressWarnings("unchecked")
    public List<Disbursement> fetchActiveByAccount(final Long accountId) {
        // Available is the only status treated as active here, and the result has no defined
        // order.
        Query query = getSession()
                .createQuery("FROM Disbursement WHERE agreementAction.agreement.account.id = :accountId AND disbursementStatus = :available");
        query.setLong("accountId", accountId);
        query.setParameter("available", DisbursementStatusEnum.Available);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * Uses the same account and Available filter as fetchActiveByAccount but removes rows whose
     * type appears in typeEnums. The varargs array is bound as an IN list.
     */
    public List<Disbursement> fetchActiveByAccountExclusive(final Long accountId, final DisbursementTypeEnum... typeEnums) {
        Query query = getSession()
                .createQuery("FROM Disbursement WHERE agreementAction.agreement.account.id = :accountId AND disbursementStatus = :available AND disbursementType NOT IN (:typeEnums)");
        query.setLong("accountId", accountId);
        query.setParameter("available", DisbursementStatusEnum.Available);
        query.setParameterList("typeEnums", typeEnums);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * Keeps only the account's Available rows whose type is one of typeEnums, the mirror of
     * fetchActiveByAccountExclusive.
     */
    public List<Disbursement> fetchActiveByAccountInclusive(final Long accountId, final DisbursementTypeEnum... typeEnums) {
        Query query = getSession()
                .createQuery("FROM Disbursement WHERE agreementAction.agreement.account.id = :accountId AND disbursementStatus = :available AND disbursementType IN (:typeEnums)");
        query.setLong("accountId", accountId);
        query.setParameter("available", DisbursementStatusEnum.Available);
        query.setParameterList("typeEnums", typeEnums);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * Status and type are fixed to Available and ThirdParty, so only the beneficiary party role
     * comes from the caller.
     */
    public List<Disbursement> fetchByThirdParty(Long beneficiaryPartyRoleId) {
        Query query = getSession().createQuery("FROM Disbursement WHERE disbursementStatus = :statusEnum AND disbursementType = :disbursementType AND beneficiaryPartyRoleId = :beneficiaryPartyRoleId");
        query.setParameter("statusEnum", DisbursementStatusEnum.Available);
        query.setParameter("disbursementType", DisbursementTypeEnum.ThirdParty);
        query.setLong("beneficiaryPartyRoleId", beneficiaryPartyRoleId);
        query.setCacheable(true);
        
        return query.list();
    }

    public List<Disbursement> fetchByTypeAndStatus(DisbursementTypeEnum type, DisbursementStatusEnum status) {
        Query query = getSession().createQuery("FROM Disbursement WHERE disbursementType = :type AND disbursementStatus = :status");
        query.setParameter("type", type);
        query.setParameter("status", status);
        query.setCacheable(true);
        
        return query.list();
    }

    /**
     * Walks from the disbursement to its account id. An unknown disbursement id yields no row, and
     * the method returns 0 rather than null.
     */
    public long fetchAccountId(long disbursementId) {
        Query query = getSession().createQuery("SELECT ds.agreementAction.agreement.account.id FROM Disbursement ds WHERE ds.id = :disbursementId");
        query.setLong("disbursementId", disbursementId);

        Long result = (Long) query.uniqueResult();

        return (result == null) ? 0 : result;
    }
    
    @SuppressWarnings("unchecked")
    public void updateStatus(List<Long> disbursementIdList, DisbursementStatusEnum disbursementStatus) {
    	//NOTE: updates the ids in chunks of 50 per query
    	int i = 0;
    	// The query is built once and reused: each round rebinds buffer to the next slice and
    	// executes. For example, 120 ids give slices of 50, 50 and 20, so three UPDATE statements
    	// run. With an empty list the loop never runs and only the flush happens.
    	List<Long> buffer = new ArrayList<Long>();    
    	Query query = getSession().createQuery("UPDATE Disbursement SET disbursementStatus = :disbursementStatus WHERE id IN (:buffer)");
        query.setParameter("disbursementStatus", disbursementStatus);    	
    	
        while (i < disbursementIdList.size())  {
        	// The buffer must be emptied before it is refilled, or ids from earlier rounds would
        	// be sent again and the IN list would grow past 50.
        	buffer.clear();
    		int j = 0;
    		// The inner loop stops at 50 ids or at the end of the list, whichever comes first.
    		// Because i carries on across rounds, no id is skipped or repeated.
    		while (j < 50 && i < disbursementIdList.size()) {
    			buffer.add(disbursementIdList.get(i));
    			i++;
    			j++;
    		}
            query.setParameterList("buffer", buffer);    		        
            query.executeUpdate();
    	}
    	getSession().flush();
    }

    @SuppressWarnings("unchecked")
    public List<Disbursement> search(DisbursementTypeEnum disbursementType, Long beneficiaryPartyRoleId, Long bankId,
            Long outletId, LocalDate startDate, LocalDate endDate) {
        // Moves the end date forward one day so that the later strict < test still keeps
        // everything created on the end date itself. An end date D becomes the start of D+1, which
        // matches any createdDate up to the last instant of D.
        if(endDate != null) {
            endDate = endDate.plusDays(1);
        }
        // Each optional filter is appended with a trailing AND, and the status clause always
        // closes the string. The HQL therefore stays valid whether none or all of the filters are
        // given.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ds FROM Disbursement ds WHERE ");
        if(disbursementType != null) {
            sb.append("ds.disbursementType = :disbursementType AND ");
        }
        if(beneficiaryPartyRoleId != null) {
            sb.append("ds.beneficiaryPartyRoleId = :beneficiaryPartyRoleId AND ");
        }
        if(bankId != null) {
            sb.append("ds.bankId = :bankId AND ");
        }
        if(outletId != null) {
            sb.append("ds.agreementAction.agreement.outletId = :outletId AND ");
        }
        if(startDate != null) {
            sb.append("ds.createdDate >= :startDate AND ");
        }
        if(endDate != null) {
            sb.append("ds.createdDate < :endDate AND ");
        }
        sb.append("ds.disbursementStatus = :disbursementStatus");
        
        Query query = getSession().createQuery(sb.toString());
        
        // Parameters are bound under the same null checks as their clauses, so every named
        // parameter in the string gets a value and no value is bound without its clause.
        if(disbursementType != null) {
            query.setParameter("disbursementType", disbursementType);
        }
        if(beneficiaryPartyRoleId != null) {
            query.setParameter("beneficiaryPartyRoleId", beneficiaryPartyRoleId);
        }
        if(bankId != null) {
            query.setParameter("bankId", bankId);
        }
        if(outletId != null) {
            query.setParameter("outletId", outletId);
        }
        if (startDate != null) {
            // The LocalDate becomes a DateTime at the start of the day, so rows created from
            // midnight of startDate onward match.
            query.setParameter("startDate", startDate.toDateTimeAtStartOfDay());
        }
        if (endDate != null) {
            query.setParameter("endDate", endDate.toDateTimeAtStartOfDay());
        }
        // Only Available disbursements are ever returned, whatever filters are passed.
        query.setParameter("disbursementStatus", DisbursementStatusEnum.Available);

        return query.list();
    }
    
    public void updateStatus(Long disbursementId, DisbursementStatusEnum disbursementStatus) {
        Query query = getSession().createQuery("UPDATE Disbursement SET disbursementStatus = :disbursementStatus WHERE id = :disbursementId");
        query.setParameter("disbursementStatus", disbursementStatus);
        query.setLong("disbursementId", disbursementId);

        // A bulk HQL update does not change Disbursement objects already loaded in the session, so
        // those keep the status they had when loaded.
        query.executeUpdate();
        getSession().flush();
    }

    @SuppressWarnings("unchecked")
    public long getTotalByAgreementAndStatusList(final Agreement agreement, final DisbursementStatusEnum... disbursementStatuses) {
        // SUM covers all of the listed statuses, and with no matching rows it yields null, which
        // is returned as 0. For example, amounts of 100 and 250 in Available plus 40 in another
        // status give 350 when only Available is passed.
        Query query = getSession()
                .createQuery("SELECT SUM(ds.amount) from Disbursement ds " +
                        "where ds.agreementAction.agreement = :agreement " +
                        "AND ds.disbursementStatus in (:disbursementStatuses)");
        query.setParameter("agreement", agreement);
        query.setParameterList("disbursementStatuses", disbursementStatuses);

        Long result = (Long) query.uniqueResult();

        return (result == null) ? 0 : result;
    }

    public Disbursement fetchByAgreementAction(AgreementAction agreementAction) {
        Query query = getSession().createQuery("FROM Disbursement WHERE agreementAction = :agreementAction");
        query.setParameter("agreementAction", agreementAction);
        // Limiting the query to one row keeps uniqueResult from throwing when several rows match.
        // In that case, which row comes back is not fixed because there is no ORDER BY. The method
        // returns null when nothing matches.
        query.setMaxResults(1);
        query.setCacheable(true);
        
        return (Disbursement) query.uniqueResult();
    }

    public long getTotalByAgreementActionAndStatusList(final AgreementAction agreementAction, final DisbursementStatusEnum... disbursementStatuses) {
        // Computes the same sum as getTotalByAgreementAndStatusList, narrowed to one agreement
        // action, with this query marked cacheable.
        Query query = getSession()
                .createQuery("SELECT SUM(amount) FROM Disbursement WHERE agreementAction = :agreementAction AND disbursementStatus in (:disbursementStatuses)");
        query.setParameter("agreementAction", agreementAction);
        query.setParameterList("disbursementStatuses", disbursementStatuses);
        query.setCacheable(true);
        
        Long result = (Long) query.uniqueResult();

        return (result == null) ? 0 : result;
    }
    
    public BigDecimal fetchLoanAmount(Long disbursementId) {
    	// A native SQL sum over at most one row equals that disbursement's amount, and it is null
    	// when the id is unknown.
    	Query query = getSession().createSQLQuery("SELECT SUM(amount) FROM disbursement WHERE id = :disbursementId");
    	query.setLong("disbursementId", disbursementId);
    	
    	BigDecimal loanAmount = (BigDecimal) query.uniqueResult();
    	
    	return loanAmount;
    }
    
    public Long fetchClientID(Long disbursementId) {
    	Query query = getSession().createSQLQuery(
    			"select a.party_role_id from disbursement d, agreement_action aa, agreement a where d.id = :disbursementId and d.agreement_action_id = aa.id and aa.agreement_id = a.id");
    	query.setLong("disbursementId", disbursementId);
    	
    	Long clientId = null;
    	// The native result is cast to BigInteger and narrowed to Long. It stays null when the
    	// joins find no row.
    	BigInteger id = (BigInteger) query.uniqueResult();
    	if (id != null) {
    		clientId = id.longValue();
    	}
    	
    	return clientId;
    }

    public List<Disbursement> fetchByBankAccountAndStatus(Long bankAccountId, DisbursementStatusEnum... disbursementStatuses) {
        // Unlike most reads here, this query is not cacheable. The statuses are bound as an IN
        // list.
        Query query = getSession().createQuery("FROM Disbursement where bankAccountId = :bankAccountId AND disbursementStatus in (:disbursementStatuses)");
        query.setLong("bankAccountId", bankAccountId);
        query.setParameterList("disbursementStatuses", disbursementStatuses);
        return query.list();
    }

    public Disbursement fetchLatestDisbursementByAccountId(Long accountId) {

        // The subquery finds the newest createdDate among the account's disbursements, and the
        // outer query returns a row with that timestamp. If several rows share it, one is picked
        // with no defined order. The method returns null when the account has no disbursements.
        Query query = getSession().
        		createQuery("SELECT disbursement FROM Disbursement disbursement WHERE disbursement.agreementAction.agreement.account.id = :accountId AND disbursement.createdDate = " +
                "(Select MAX(createdDate) FROM Disbursement WHERE  agreementAction.agreement.account.id = :accountId)");
        query.setParameter("accountId", accountId);
        query.setMaxResults(1);
        query.setCacheable(true);
        
        return (Disbursement) query.uniqueResult();

    }

}
