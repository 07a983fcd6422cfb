/*
 * Reads and updates QuoteDisbursement rows with HQL on the Hibernate session inherited from
 * GenericCachingDAOImpl. Lookups filter by account, actioner, quote, bank account and payment
 * mechanism. One method flattens a single disbursement into a small map of process details, two
 * return amount sums, and one changes a status with a bulk update.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class QuoteDisbursementDAO extends GenericCachingDAOImpl<QuoteDisbursement, Long> {

    @SuppressWarnings("unchecked")
    public List<QuoteDisbursement> findByAccountID(Long accountId) {
        Query query = getSession().createQuery("FROM QuoteDisbursement where accountId = :accountId");
        query.setParameter("accountId", accountId);
        return query.list();
    }
    
    
    /**
     * uniqueResult returns null when no row matches and throws NonUniqueResultException when more
     * than one does, so an actioner id must identify at most one disbursement.
     */
    public QuoteDisbursement findByDisbursementActionerId(Long disbursementActionerId) {
        Query query = getSession().createQuery("FROM QuoteDisbursement where disbursementActionerId = :disbursementActionerId");
        query.setParameter("disbursementActionerId", disbursementActionerId);
        return (QuoteDisbursement)query.uniqueResult();
    }
    
    /**
     * Returns an empty map when no disbursement has the id. Otherwise the map holds
     * loanApplicationId (the quote's account application id) and paymentMechanism (the mechanism's
     * name), plus thirdPartyId only for third-party recipients, so callers must check for keys.
     */
    public Map<String, Object> fetchDisbursementProcessDetails(Long disbursementId){
        Query query = getSession().createQuery("FROM QuoteDisbursement WHERE id = :disbursementId");
        query.setLong("disbursementId", disbursementId);
        QuoteDisbursement quoteDisbursement = (QuoteDisbursement)query.uniqueResult();
        
        Map<String, Object> result = new HashMap<String, Object>(2);
        if(quoteDisbursement != null){
            // The disbursement must have an account quote and a payment mechanism, since both are
            // dereferenced here.
            result.put("loanApplicationId", quoteDisbursement.getAccountQuote().getAccountApplicationId());
            result.put("paymentMechanism", quoteDisbursement.getPaymentMechanism().getName());
            if(null != quoteDisbursement.getRecipientType() && (RecipientTypeEnum.ThirdParty == quoteDisbursement.getRecipientType())){
                result.put("thirdPartyId", quoteDisbursement.getDisbursementRecipient());
            }
        }
        
        return result;
    }
    
    /**
     * The explicit "is null" clause keeps rows with no status, because in SQL a comparison with
     * null is never true and "!=" alone would drop them. The result is every EFT disbursement on
     * the bank account except Processed ones.
     */
    public List<QuoteDisbursement> fetchEFTQuoteDisbursementByBankAccount(Long bankAccountId){
        Query query = getSession().createQuery("FROM QuoteDisbursement where paymentResource = :paymentResource"
                + " and paymentMechanism = :paymentMechanism and (quoteDisbursementStatusEnum != :quoteDisbursementStatusEnum or quoteDisbursementStatusEnum is null)");
        query.setParameter("paymentResource", bankAccountId);
        query.setParameter("paymentMechanism", PaymentMechanismEnum.EFT);
        query.setParameter("quoteDisbursementStatusEnum", QuoteDisbursementStatusEnum.Processed);
        return query.list();
    }
    
    /**
     * A bulk HQL update runs straight against the database, so instances already loaded in the
     * session keep their old status. An unknown id updates nothing and raises no error.
     */
    public void updateQuoteDisbursementStatusById(Long quoteDisbursementId,
            QuoteDisbursementStatusEnum quoteDisbursementStatusEnum){
        Query query = getSession().createQuery("Update QuoteDisbursement set quoteDisbursementStatusEnum = :quoteDisbursementStatusEnum where "
                + " id = :quoteDisbursementId ");
        query.setParameter("quoteDisbursementStatusEnum", quoteDisbursementStatusEnum);
        query.setParameter("quoteDisbursementId", quoteDisbursementId);
        query.executeUpdate();
    }
    
    public List<QuoteDisbursement> fetchQuoteDisbursementByAccountQuoteAndPaymentMechanism
    (AccountQuote quote, PaymentMechanismEnum paymentMechanismEnum){
        Query query = getSession().createQuery("FROM QuoteDisbursement where paymentMechanism = :paymentMechanism "
                + "and accountQuote = :quote");
        query.setParameter("quote", quote);
        query.setParameter("paymentMechanism", paymentMechanismEnum);
        return query.list();
    }
    
    /**
     * Sums amount over Processed disbursements on the same account quote and to the same
     * disbursementRecipient as the given one. Example: recipient 7 on one quote with Processed
     * amounts 100 and 250 and a Pending 40 gives 350. When no row matches, SUM yields null, not
     * zero.
     */
    public Long sumProcessedQuoteDisbursementAmountByRecipientType(QuoteDisbursement quoteDisbursement){
        Long totalAmount = null;
        Query query = getSession().createQuery("SELECT SUM(QD.amount) FROM QuoteDisbursement as QD "
                + "WHERE QD.accountQuote.id = :accountQuoteId and QD.disbursementRecipient = :disbursementRecipient "
                + "and QD.quoteDisbursementStatusEnum = :quoteDisbursementStatus");
        query.setLong("accountQuoteId", quoteDisbursement.getAccountQuote().getId());
        query.setLong("disbursementRecipient", quoteDisbursement.getDisbursementRecipient());
        query.setParameter("quoteDisbursementStatus", QuoteDisbursementStatusEnum.Processed);
        totalAmount = (Long) query.uniqueResult();
        return totalAmount;
    }

    /**
     * Totals every disbursement on the given disbursement's quote, whatever its status or
     * recipient, and yields null when no row matches.
     */
    public Long sumQuoteDisbursementAmountByAccountQuote(QuoteDisbursement quoteDisbursement){
        Long totalAmount = null;
        Query query = getSession().createQuery("SELECT SUM(QD.amount) FROM QuoteDisbursement as QD "
                + "WHERE QD.accountQuote.id = :accountQuoteId");
        query.setLong("accountQuoteId", quoteDisbursement.getAccountQuote().getId());
        totalAmount = (Long) query.uniqueResult();
        return totalAmount;
    }
    

}
