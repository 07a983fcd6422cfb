/*
 * Reads principal records for an agreement. One method gives the total amount still unallocated,
 * and the other lists the records not yet marked fully allocated.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxPrincipal;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class TxPrincipalDAO extends GenericCachingDAOImpl<TxPrincipal, Long> {

      public Long fetchUndisbursedCreditBalanceByAgreement(Agreement sourceAgreement) {
         // Sums amount minus allocated over the agreement's principal rows. For example, amounts
         // 1000 and 500 with 400 allocated give 1100. With no rows the query yields null, which is
         // returned as is rather than as zero.
         Query query = getSession().createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxPrincipal WHERE sourceAgreement = :sourceAgreement");
         query.setEntity("sourceAgreement", sourceAgreement);

         return (Long) query.uniqueResult();
      }

      public List<TxPrincipal> fetchNotFullyAllocatedByAgreement(Agreement agreement) {
         Query query = getSession().createQuery("FROM TxPrincipal WHERE sourceAgreement = :agreement AND fullyAllocated = false");
         query.setParameter("agreement", agreement);

         return query.list();
      }
}
