package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Data access for TxInstalment. Balances and counts return 0 rather than null when nothing
 * matches.
 */
public class TxInstalmentDAO extends GenericCachingDAOImpl<TxInstalment, Long> {

	/**
	 * @param agreement
	 * @param runDate
	 * @return instalments available and with a date before given run date
	 */
   @SuppressWarnings("unchecked")
   public List<TxInstalment> fetchAvailableByAgreementBeforeDate(Agreement agreement, LocalDate runDate) {
	   // Unsettled Available instalments due on or before runDate, oldest first, so callers can
	   // allocate to the earliest due first.
	   Query query = getSession()
	         .createQuery("FROM TxInstalment WHERE agreement = :agreement AND fullyAllocated = false AND status = :status and effectiveDate <= :runDate ORDER BY effectiveDate ASC");
      query.setEntity("agreement", agreement);
      query.setParameter("status", InstalmentStatusEnum.Available);
      query.setParameter("runDate", runDate);
      query.setCacheable(true);

	   return query.list();
   }

   /**
    * Updates instalments that are after a date to status
    * @param agreement
    * @param createdDate
    * @param status
    */
   public void updateStatusAfterDateByAgreement(Agreement agreement, DateTime createdDate, InstalmentStatusEnum status) {
      Query query = getSession()
            .createQuery("UPDATE TxInstalment SET status = :status WHERE agreement = :agreement AND createdDate > :createdDate");
      query.setParameter("status", status);
      query.setEntity("agreement", agreement);
      query.setParameter("createdDate", createdDate);

      query.executeUpdate();
   }

   /**
    * Update one status to another
    * @param agreement
    * @param fromStatus
    * @param toStatus
    */
   public void updateStatusFromToByAgreement(Agreement agreement, InstalmentStatusEnum fromStatus, InstalmentStatusEnum toStatus) {
      Query query = getSession()
            .createQuery("UPDATE TxInstalment SET status = :toStatus WHERE agreement = :agreement AND status = :fromStatus");
      query.setParameter("toStatus", toStatus);
      query.setEntity("agreement", agreement);
      query.setParameter("fromStatus", fromStatus);

      query.executeUpdate();
   }

	/**
	 * Available functions as an agreement balance is amount less allocated
	 * amount for unpaid instalments.
	 */
	public Long fetchAvailableBalanceByAgreement(Agreement agreement) {
	   Query query = getSession()
         .createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxInstalment WHERE agreement = :agreement AND fullyAllocated = false AND status = :status");
	   query.setEntity("agreement", agreement);
	   query.setParameter("status", InstalmentStatusEnum.Available);
	   query.setMaxResults(1); //get first result
	   Long balance =  (Long) query.uniqueResult();
	   //if balance is null, then we wil return 0 - we do this as null will cause unbox errors
	   return balance == null ? 0 : balance;
	}

	/**
	 * Fetch the balance based on unpaid instalments which are not in the future.
	 *
	 * @param agreement
	 * @return
	 */
	public Long fetchAvailableBalanceByAgreementAndEffectiveDate(Agreement agreement, LocalDate effectiveDate) {
	   // The effectiveDate bound keeps instalments due after the given date out of the balance.
	   // The date itself is included.
	   Query query = getSession()
         .createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxInstalment WHERE agreement = :agreement "
                    + "AND effectiveDate <= :effectiveDate "
                    + "AND fullyAllocated = false AND status = :status");
         //we do this as we don't want to include the balance of the next effective date
	   query.setEntity("agreement", agreement);
	   query.setParameter("effectiveDate", effectiveDate);
	   query.setParameter("status", InstalmentStatusEnum.Available);
	   query.setMaxResults(1); //get first result
	   Long balance =  (Long) query.uniqueResult();
	   //if balance is null, then we wil return 0 - we do this as null will cause unbox errors
	   return balance == null ? 0 : balance;
	}

	/**
	 * Count the instalments that are not cancelled.
	 * @param agreement
	 * @return
	 */
	public Long fetchNonCancelledCountByAgreement(Agreement agreement) {
	   Query query = getSession().createQuery("SELECT COUNT(*) FROM TxInstalment WHERE agreement = :agreement and status != :status");
	   query.setParameter("agreement", agreement);
	   query.setParameter("status", InstalmentStatusEnum.Cancelled);
	   // A COUNT without GROUP BY always yields exactly one row, so next() does not run out of
	   // results.
	   Long count = (Long) query.iterate().next();
	   return (count == null) ? 0 : count;
	}

	/**
	 * Fetch the number of available instalments that have nothing allocated to them.
	 * @param agreement
	 * @return
	 */
	public Long fetchMissedCountByAgreement(Agreement agreement) {
	   Query query = getSession()
         .createQuery("SELECT COUNT(*) FROM TxInstalment WHERE agreement = :agreement and allocated = 0 and fullyAllocated = false and status = :status");
	   query.setParameter("agreement", agreement);
	   query.setParameter("status", InstalmentStatusEnum.Available);
	   query.setMaxResults(1); //get first result
	   Long count = (Long) query.uniqueResult();
	   return (count == null) ? 0 : count;
	}


	/**
	 * Fetch the number of instalments that have are available for payments
	 * @param agreement
	 * @return
	 */
	public long fetchAvailableCountByAgreement(Agreement agreement) {
	   Query query = getSession().createQuery("SELECT COUNT(*) FROM TxInstalment WHERE agreement = :agreement and fullyAllocated = false and status = :status");
	   query.setParameter("agreement", agreement);
	   query.setParameter("status", InstalmentStatusEnum.Available);
	   query.setMaxResults(1); //get first result
	   Long count = (Long) query.uniqueResult();
	   return (count == null) ? 0 : count;
	}

	/**
    * Fetch the number of instalments that have are available for payments and
    * have an effective date before a given run date.
    * @param agreement
    * @return
    */
   public long fetchAvailableCountByAgreementBeforeRunDate(Agreement agreement, DateTime runDate) {
      Query query = getSession().createQuery("SELECT COUNT(*) FROM TxInstalment WHERE agreement = :agreement and fullyAllocated = false and status = :status and effectiveDate <= :runDate");
      query.setParameter("agreement", agreement);
      query.setParameter("status", InstalmentStatusEnum.Available);
      // Only the day part of runDate is compared, so an instalment dated on the run day counts
      // whatever the time.
      query.setParameter("runDate", runDate.toLocalDate());
      query.setMaxResults(1); //get first result
      Long count = (Long) query.uniqueResult();
      return (count == null) ? 0 : count;
   }

   /**
	 * Fetch all instalments between two dates (inclusive)
	 * @param agreement
	 * @param paymentDate
	 * @param runDate
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<TxInstalment> fetchInstalmentsBetweenDatesForAgreement(Agreement agreement, LocalDate paymentDate, LocalDate runDate) {
	   // Both bounds are inclusive and status is not filtered, so cancelled instalments are
	   // included. If paymentDate is after runDate the list is empty.
	   Query query = getSession().createQuery("FROM TxInstalment where effectiveDate >= :paymentDate and effectiveDate <= :runDate and agreement = :agreement");
	   query.setEntity("agreement", agreement);
      query.setParameter("paymentDate", paymentDate);
      query.setParameter("runDate", runDate);

	   return query.list();
	}

   /**
    *
    *
    * @param agreement
    * @return list of all available instalments for an agreement
    */
   @SuppressWarnings("unchecked")
   public List<TxInstalment> fetchAvailableByAgreement(Agreement agreement) {
      // Not filtered on fullyAllocated, so settled Available instalments are included too.
      Query query = getSession().createQuery("FROM TxInstalment WHERE agreement = :agreement and status = :status");
      query.setEntity("agreement", agreement);
      query.setParameter("status", InstalmentStatusEnum.Available);
      query.setCacheable(true);

      return query.list();
   }

   /**
    * Return all instalments linked to agreement
    */
   @SuppressWarnings("unchecked")
   public List<TxInstalment> fetchByAgreement(Agreement agreement) {
      Query query = getSession().createQuery("FROM TxInstalment WHERE agreement = :agreement");
      query.setEntity("agreement", agreement);
      query.setCacheable(true);

      return query.list();
   }

   /**
    * Fetches the instalment balance each months instalments> given runDate
    *
    * @param agreement
    * @return
    */
   public Long fetchFutureInstalmentBalanceByAgreement(Agreement agreement, LocalDate runDate) {
      Query query = getSession()
            .createQuery("SELECT SUM(amount) - SUM(allocated) FROM TxInstalment WHERE agreement = :agreement AND fullyAllocated = false AND status = :status AND effectiveDate > :runDate");
      query.setEntity("agreement", agreement);
      query.setParameter("status", InstalmentStatusEnum.Available);
      query.setParameter("runDate", runDate);
      query.setMaxResults(1); //get first result
      Long balance =  (Long) query.uniqueResult();
      //if balance is null, then we wil return 0 - we do this as null will cause unbox errors
      return balance == null ? 0 : balance;
   }
   
	/**
	 * Checks whether any amount has been allocated to the agreement's instalments.
	 * 
	 * @param agreement
	 * @return true if payments have been received on behalf of the instalment
	 */
	public boolean havePaymentsBeenMade(Agreement agreement) {
		// Sums over every status, cancelled included. An agreement with no instalments gives null
		// and so counts as unpaid.
		Query query = getSession().createQuery("SELECT SUM(allocated) FROM TxInstalment WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);

		Long totalAllocated = (Long) query.uniqueResult();
		boolean paymentsReceived = false;
		if (totalAllocated != null && totalAllocated > 0) {
			paymentsReceived = true;
		}

		return paymentsReceived;
	}

	/**
	 * Find instalments which have not been settled and that have a date less than the rundate.
	 *
	 * @param agreement
	 * @param effectiveDate
	 * @return list of instalments
	 */
	public List<TxInstalment> fetchUnpaidInstalments(Agreement agreement, LocalDate effectiveDate) {
		Query query = getSession()
		         .createQuery("FROM TxInstalment WHERE agreement = :agreement AND fullyAllocated = false AND status = :status and effectiveDate <= :effectiveDate ORDER BY effectiveDate ASC");
	      query.setEntity("agreement", agreement);
	      query.setParameter("status", InstalmentStatusEnum.Available);
	      // Minus one day with <= makes the date exclusive: given day 10, only instalments dated
	      // day 9 or earlier are returned, oldest first.
	      query.setParameter("effectiveDate", effectiveDate.minusDays(1)); //get all available before current date
	      query.setCacheable(true);
		return query.list();
	}

	/**
	 * Disable all of the instalments that are in the future base on a run date.
	 *
	 * @param agreement
	 * @param runDate
	 */
	public void disableFutureInstalmentsByAgreement(Agreement agreement, LocalDate runDate) {
		// Cancels every instalment dated strictly after runDate, including ones already fully
		// allocated. The instalment on runDate itself stays as it is.
		Query query = getSession().createQuery("UPDATE TxInstalment SET status = :status where agreement = :agreement and effectiveDate > :runDate");
		query.setParameter("status", InstalmentStatusEnum.Cancelled);
		query.setEntity("agreement", agreement);
		query.setParameter("runDate", runDate);
		query.executeUpdate();
	}

	public LocalDate fetchNextInstalmentDateByAgreement(Agreement agreement, LocalDate runDate) {
		   Query query = getSession()
			         .createQuery("SELECT effectiveDate FROM TxInstalment WHERE agreement = :agreement AND fullyAllocated = false AND status = :status AND effectiveDate > :runDate ORDER BY effectiveDate ASC");
		      query.setEntity("agreement", agreement);
		      query.setParameter("status", InstalmentStatusEnum.Available);
		      query.setParameter("runDate", runDate);
		      query.setMaxResults(1); //get first result

		   LocalDate nextInstalmentDate = (LocalDate) query.uniqueResult();

		   return nextInstalmentDate;
	}
}
