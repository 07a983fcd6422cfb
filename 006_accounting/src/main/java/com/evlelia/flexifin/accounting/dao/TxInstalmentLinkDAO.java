/*
 * Reads instalment links for one agreement with an HQL query on the session from the caching base
 * DAO. It keeps only links whose instalment is effective on or after the given date and returns
 * them with the newest transaction first.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLink;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class TxInstalmentLinkDAO extends GenericCachingDAOImpl<TxInstalmentLink, Long> {

   @SuppressWarnings("unchecked")
   public List<TxInstalmentLink> fetchListByAgreementAndEffectiveDateOrderTransactionDateDesc(Agreement agreement, LocalDate effectiveDate) {
      Query query = getSession().createQuery("FROM TxInstalmentLink WHERE sourceAgreement = :sourceAgreement AND txInstalment.effectiveDate >= :effectiveDate ORDER BY transactionDate DESC");
      query.setEntity("sourceAgreement", agreement);
      query.setParameter("effectiveDate", effectiveDate);
      // Lets Hibernate answer repeat calls with the same agreement and date from its query cache,
      // when that cache is enabled.
      query.setCacheable(true);
      return query.list();
   }
   
}
