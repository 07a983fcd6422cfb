/*
 * Reads ledger lines with HQL on the session from the generic base DAO. It can select the lines of
 * one transaction header, or the lines of a chart, optionally narrowed to one agreement or one
 * account. It also nets an agreement's credits against its debits within a chart into a balance,
 * and finds an agreement's latest payment-received line. Each method builds and runs its own
 * query, so the methods share no state and need no call order.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class TxLineDAO extends GenericDAOImpl<TxLine, Long> {
   @SuppressWarnings("unchecked")
   public List<TxLine> findByTxHeader(TxHeader txHeader) {
      Query query = getSession().createQuery("FROM TxLine WHERE txHeader = :txHeader");
      query.setEntity("txHeader", txHeader);

      return query.list();
   }

   @SuppressWarnings("unchecked")
   public List<TxLine> fetchByAgreementAndChart(Agreement agreement, TxChart chart) {
      Query query = getSession().createQuery("FROM TxLine WHERE txChart = :chart and sourceAgreement = :agreement");
      query.setEntity("chart", chart);
      query.setEntity("agreement", agreement);

      return query.list();
   }

   @SuppressWarnings("unchecked")
   public List<TxLine> fetchByAccountAndChart(Account account, TxChart chart) {
      Query query = getSession().createQuery("FROM TxLine WHERE txChart = :chart and account = :account");
      query.setEntity("chart", chart);
      query.setEntity("account", account);

      return query.list();
   }

   /**
    * Not narrowed by agreement or account, so this returns every line booked to the chart.
    */
   public List<TxLine> fetchByChart(TxChart chart) {
      Query query = getSession().createQuery("FROM TxLine WHERE txChart = :chart");
      query.setEntity("chart", chart);

      return query.list();
   }

   public long fetchBalanceForAgreementAndChart(Agreement agreement, TxChart chart) {
      long balance = 0;

      // Nets the agreement's lines in the chart as total credit minus total debit. For example,
      // credits of 500 and 300 against a debit of 200 give 600.
      Query query = getSession().createQuery("SELECT SUM(credit) - SUM(debit) FROM TxLine WHERE txChart = :chart and sourceAgreement = :agreement");
      query.setEntity("chart", chart);
      query.setEntity("agreement", agreement);

      // With no matching lines both sums are null, so the difference is null and the method keeps
      // its starting balance of 0.
      Object result = query.uniqueResult();
      if (result != null) {
         balance = (Long) result;
      }

      return balance;
   }

	/**
	 * Fetch the most recent payment received.
	 *
	 */
	public TxLine fetchLastPaymentReceivedForAgreement(Long agreementId) {
		// Stays null when the agreement has no payment-received line, and that null is what the
		// caller gets back.
		TxLine txLine = null;

	   // Matches on the agreement's id through the sourceAgreement path, so the caller passes only
	   // an id, not a loaded Agreement.
	   Query query = getSession()
	         .createQuery("FROM TxLine WHERE referenceType = :referenceType "
                 + "and sourceAgreement.id = :sourceAgreementId order by transactionDate desc ");
	   query.setParameter("sourceAgreementId", agreementId);
	   query.setParameter("referenceType", ReferenceTypeEnum.PaymentReceived);

	   // Because rows are sorted by transaction date descending, the single row kept is one with
	   // the latest date.
	   query.setMaxResults(1); //get first result
	   @SuppressWarnings("unchecked")
	   List<TxLine> txLineList = query.list();
	   if (txLineList != null && !txLineList.isEmpty() && txLineList.size() > 0) {
	   	txLine = txLineList.get(0);
	   }

	   return txLine;
	}
}
