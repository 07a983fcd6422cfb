/*
 * Allocates a disbursement's amount against the agreement's principal records that still have an
 * unallocated amount, and undoes that allocation. run walks those principals in the order the DAO
 * returns them. It allocates to each principal up to its remaining amount and saves a
 * TxPrincipalLink per principal, recording the amount, run date, balance and disbursement.
 * reversal reads those links back by disbursement. For each link it returns the amount to the
 * principal, allocates it on both the given balance and the link's own balance, and deletes the
 * link.
 */
package com.evlelia.flexifin.accounting.allocator;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxPrincipal;
import com.evlelia.flexifin.accounting.domain.TxPrincipalLink;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import java.util.List;

import org.joda.time.DateTime;

public class DisbursementAllocator extends Allocator {

  public DisbursementAllocator(DAOLookup daoLookup, AgreementHelper.AgreementInfo agreementInfo) {
    super(daoLookup, agreementInfo);
  }

  /**
   * Stops once the whole disbursement is placed; if the list runs out first, the loop simply ends.
   * Example: a disbursement of 500 against remaining amounts 300 then 400 gives a 300 link that
   * closes the first principal, then a 200 link that leaves the second open.
   */
  public void run(DateTime runDate, TxBalance txBalance, Disbursement disbursement) {

    List<TxPrincipal> txPrincipalList = daoLookup.getTxPrincipalDAO()
        .fetchNotFullyAllocatedByAgreement(agreementInfo.agreement);

    long principal = 0;
    long amount = 0;
    long disbursementTotal = disbursement.getAmount();

    for (TxPrincipal txPrincipal : txPrincipalList) {
      // Remaining unallocated amount of this principal.
      principal = txPrincipal.getAmount() - txPrincipal.getAllocated();
      if (disbursementTotal <= principal) {
        txPrincipal.allocate(disbursementTotal);
        // Only an exact match closes the principal; a smaller disbursement leaves it open for
        // later ones.
        if (disbursementTotal == principal)
          txPrincipal.setFullyAllocated(true);
        amount = disbursementTotal;
      } else {
        // remaining principal is less than disbursementTotal... allocate only what is left
        txPrincipal.allocate(principal);
        txPrincipal.setFullyAllocated(true);
        amount = principal;
      }
      daoLookup.getTxPrincipalDAO().merge(txPrincipal);

      TxPrincipalLink txPrincipalLink = new TxPrincipalLink();
      txPrincipalLink.setAmount(amount);
      txPrincipalLink.setDisbursement(disbursement);
      txPrincipalLink.setTransactionDate(runDate);
      txPrincipalLink.setTxBalance(txBalance);
      txPrincipalLink.setTxPrincipal(txPrincipal);
      daoLookup.getTxPrincipalLinkDAO().save(txPrincipalLink);
      // Reduces the disbursement by what was placed here; a zero disbursement stops after saving
      // one zero-amount link.
      disbursementTotal -= amount;
      if (disbursementTotal == 0)
        break;
    }
  }

  /**
   * Undoes each link one at a time; the given balance is allocated once per link, so it receives
   * the sum of all link amounts for this disbursement.
   */
  public void reversal(DateTime runDate, TxBalance txBalance, Disbursement disbursement) {

    List<TxPrincipalLink> txPrincipalLinkList = daoLookup.getTxPrincipalLinkDAO()
        .fetchByDisbursement(disbursement);
    
    for (TxPrincipalLink txPrincipalLink : txPrincipalLinkList) {
      // Allocate the principalLinked amount on the given balance
      txBalance.allocate(txPrincipalLink.getAmount());
      txBalance.setFullyAllocated(true);
      daoLookup.getTxBalanceDAO().merge(txBalance);

      // Allocate the principalLinked amount on the balance the link came from
      txPrincipalLink.getTxBalance().allocate(txPrincipalLink.getAmount());
      txPrincipalLink.getTxBalance().setFullyAllocated(true);
      daoLookup.getTxBalanceDAO().merge(txPrincipalLink.getTxBalance());
      
      // Remove this principalLinked amount from the principal
      TxPrincipal txPrincipal = txPrincipalLink.getTxPrincipal();
      // Reopening the principal lets fetchNotFullyAllocatedByAgreement return it again for a later
      // run.
      txPrincipal.setFullyAllocated(false);
      txPrincipal.unallocate(txPrincipalLink.getAmount());
      daoLookup.getTxPrincipalDAO().merge(txPrincipal);

      // Delete the principal link
      daoLookup.getTxPrincipalLinkDAO().delete(txPrincipalLink);
    }
  }
}
