/*
 * Looks up Timeline rows by date. One method finds a term's latest timeline before a given date;
 * the other finds the timeline on an exact date for an agreement and term, or creates and saves
 * it. The DateTime overloads drop the time of day and pass on to the LocalDate versions.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class TimelineDAO extends GenericCachingDAOImpl<Timeline, Long> {

	public Timeline fetchLatestTimeline(AgreementTerm agreementTerm, DateTime asAtDateStamp) {

		return this.fetchLatestTimeline(agreementTerm, asAtDateStamp.toLocalDate());
	}

	public Timeline fetchLatestTimeline(AgreementTerm agreementTerm, LocalDate asAtDateStamp) {

		Query query = this.getSession().createQuery("FROM Timeline " +
				"WHERE agreementTerm = :agreementTerm " +
				"AND datestamp = (" +
				"SELECT MAX(datestamp) FROM Timeline " +
				"WHERE agreementTerm = :agreementTerm and datestamp < :datestamp)");

		query.setEntity("agreementTerm", agreementTerm);
		query.setParameter("datestamp", asAtDateStamp);

		// Limiting to one row keeps uniqueResult from failing when several timelines share the
		// latest date.
		query.setMaxResults(1);
		query.setCacheable(true);

		Timeline timeline = (Timeline) query.uniqueResult();
		return timeline;
	}

	public Timeline fetchOrCreateCurrentTimeline(Agreement agreement, AgreementTerm agreementTerm, DateTime asOfDateTime) {

		return this.fetchOrCreateCurrentTimeline(agreement, agreementTerm, asOfDateTime.toLocalDate());
	}

	public Timeline fetchOrCreateCurrentTimeline(Agreement agreement, AgreementTerm agreementTerm, LocalDate asOfDateTime) {

		Query query = this.getSession().createQuery("FROM Timeline" +
				" WHERE agreement = :agreement" +
				" AND agreementTerm = :agreementTerm" +
				" AND datestamp = :datestamp");
		query.setEntity("agreement", agreement);
		query.setEntity("agreementTerm", agreementTerm);
		query.setParameter("datestamp", asOfDateTime);

		query.setMaxResults(1);
		query.setCacheable(true);

		Timeline timeline = (Timeline) query.uniqueResult();

		// A missing timeline is created with the given agreement, term and date and saved in the
		// current session, so the caller always gets a non-null result.
		if (timeline == null) {

			timeline = new Timeline();
			timeline.setAgreement(agreement);
			timeline.setAgreementTerm(agreementTerm);
			timeline.setDatestamp(asOfDateTime);

			this.getSession().save(timeline);
		}
		return timeline;
	}
}
