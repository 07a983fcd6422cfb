/*
 * Reads and updates BaseRate rows by effective date: it detects whether the current rate changes
 * on a given day, finds the rate in force before a run date, and marks rows of one effective date
 * as OVERRIDDEN. The rate in force is always taken from effective dates strictly before the run
 * date.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateEnum;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateStatus;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class BaseRateDAO extends GenericDAOImpl<BaseRate, Long> {

	/**
	 * Compares the highest id among rates effective before the date with the highest id among
	 * rates effective before the next day; they differ only when a rate effective on that date has
	 * a higher id than every earlier rate.
	 */
	public boolean hasInterestRateChanged(final LocalDate date) {
		final LocalDate minDate = date;
		final LocalDate maxDate = minDate.plusDays(1);

		final Query query = getSession().createQuery(
			"SELECT br1.id, br2.id " +
			"FROM BaseRate br1, BaseRate br2 " +
			"WHERE br1.id = " +
			"(SELECT MAX(id) FROM BaseRate WHERE effectiveDate < :minDate) " +
			"AND br2.id = " +
			"(SELECT MAX(id) FROM BaseRate WHERE effectiveDate < :maxDate)"
		);
		query.setParameter("minDate", minDate);
		query.setParameter("maxDate", maxDate);
		query.setMaxResults(1);

		final Object[] dates = (Object[]) query.uniqueResult();

		// If no rate is effective before the date, the first subquery yields null, the id
		// comparison matches no row, and this counts as no change.
		if (dates == null) {
			return false;
		}
		if (dates[0].equals(dates[1])) {
			return false;
		}
		return true;
	}

	/**
	 * Picks the rate of the given type with the latest effective date before runDate, ignoring
	 * status; setMaxResults(1) stops uniqueResult from throwing when several rows share that date.
	 */
	public BaseRate fetchEffective(final BaseRateEnum baseRate, final LocalDate runDate) {
		final Query query = getSession().createQuery("FROM BaseRate WHERE baseRate = :baseRate " +
			"AND effectiveDate = (SELECT MAX(effectiveDate) FROM BaseRate WHERE baseRate = :baseRate AND effectiveDate < :runDate)");
		query.setParameter("baseRate", baseRate);
		query.setParameter("runDate", runDate);
		query.setMaxResults(1);

		return (BaseRate) query.uniqueResult();
	}

	/**
	 * Across all rate types, takes the most recent non-OVERRIDDEN rate effective before runDate;
	 * rows tied on effective date come back in no set order.
	 */
	public BaseRate fetchEffective(final LocalDate runDate) {
		final Query query = getSession().createQuery("FROM BaseRate where effectiveDate < :runDate " +
			"and status != :status order by effectiveDate desc");
		query.setParameter("runDate", runDate);
		query.setParameter("status", BaseRateStatus.OVERRIDDEN);
		query.setMaxResults(1);

		return (BaseRate) query.uniqueResult();
	}

	/**
	 * Bulk HQL update that marks every rate with that effective date OVERRIDDEN and returns the
	 * row count; it bypasses entities already loaded in the session, which keep their old status.
	 */
	public int updateBaseRatesWithSameEffectiveDate(final LocalDate effectiveDate){
		final Query query = getSession().createQuery("UPDATE BaseRate set status = :status where effectiveDate = :date");
		query.setParameter("status", BaseRateStatus.OVERRIDDEN);
		query.setParameter("date", effectiveDate);
		return query.executeUpdate();
	}

}
