/*
 * Queries recognition rows (TxRecognition) through HQL on the inherited Hibernate session,
 * filtering by agreement term, balance, portion type or agreement action. One method folds
 * matching amounts into a single total. The others return the matching entities as lists.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxRecognition;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class TxRecognitionDAO extends GenericCachingDAOImpl<TxRecognition, Long> {


    /**
     * Sums recognised amounts for one term and balance pair. SUM over no rows yields null, which
     * is mapped to 0, so the caller gets a number even when nothing matches.
     */
    public Long fetchTotalDebitByAgreementTermAndTxBalance(AgreementTerm sourceAgreementTerm, TxBalance txBalance) {
        Query query = getSession().createQuery("SELECT SUM(amount)" +
                " FROM TxRecognition" +
                " WHERE sourceAgreementTerm = :sourceAgreementTerm" +
                " AND txBalance = :txBalance");
        query.setEntity("sourceAgreementTerm", sourceAgreementTerm);
        query.setEntity("txBalance", txBalance);
        Long total = (Long) query.uniqueResult();
        return total == null ? 0 : total;
    }

    public List<TxRecognition> fetchByAgreementTerm(AgreementTerm agreementTerm) {
        Query query = getSession().createQuery("FROM TxRecognition t WHERE t.sourceAgreementTerm = :sourceAgreementTerm");
        query.setEntity("sourceAgreementTerm", agreementTerm);
        return query.list();
    }

    public List<TxRecognition> fetchByAgreementTermAndPortionType(AgreementTerm agreementTerm, PortionTypeEnum portionType) {
        // Uses the same term filter as fetchByAgreementTerm, narrowed to one portion type. The
        // enum is bound as an ordinary parameter, while the term is bound as an entity.
        Query query = getSession().createQuery("FROM TxRecognition t WHERE t.sourceAgreementTerm = :sourceAgreementTerm and t.portionType = :portionType");
        query.setEntity("sourceAgreementTerm", agreementTerm);
        query.setParameter("portionType", portionType);
        return query.list();
    }

    public List<TxRecognition> fetchByAgreementAction(AgreementAction agreementAction) {
        // Filters only on the source action, with no restriction on term.
        Query query = getSession().createQuery("FROM TxRecognition t WHERE t.sourceAgreementAction = :sourceAgreementAction");
        query.setEntity("sourceAgreementAction", agreementAction);
        return query.list();
    }

}
