/*
 * Runs HQL queries over SubmissionDue rows on the current session from the generic caching base
 * class. It offers a filtered list, a status change by id, and a check that no non-rejected
 * submission exists for an employer on a file due date.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class SubmissionDueDAO extends
		GenericCachingDAOImpl<SubmissionDue, Long> {

	@SuppressWarnings("unchecked")
	public List<SubmissionDue> fetchSubmissions(Long employerId,
			LocalDate from, LocalDate to, SubmissionStatusEnum status) {
		StringBuffer q = new StringBuffer("from SubmissionDue ");
		// The always-true clause lets every optional filter below start with "and", whichever ones
		// are present. With all arguments null, every SubmissionDue is returned.
		q.append(" where 1 = 1 ");
		if (employerId != null) {
			q.append(" and employerId = :employerId ");
		}
		if (status != null) {
			q.append(" and status = :status ");
		}
		if (from != null) {
			// Both date bounds are inclusive, so passing the same day as from and to returns only
			// that day's dues.
			q.append(" and fileDueDate >= :fromDate ");
		}
		if (to != null) {
			q.append(" and fileDueDate <= :toDate ");
		}

		Query query = this.getSession().createQuery(q.toString());

		// These checks mirror the ones above, so each named parameter is bound only when its
		// clause is in the query text.
		if (employerId != null) {
			query.setParameter("employerId", employerId);
		}
		if (status != null) {
			query.setParameter("status", status);
		}
		if (from != null) {
			query.setParameter("fromDate", from);
		}
		if (to != null) {
			query.setParameter("toDate", to);
		}
		return query.list();
	}

	public int updateSubmissionDueStatus(Long submissionDueId,
			SubmissionStatusEnum submissionStatusEnum) {
		Query query = this
				.getSession()
				.createQuery(
						"UPDATE SubmissionDue sd "
								+ " SET sd.status = :status where sd.id = :submissionDueId");
		query.setParameter("status", submissionStatusEnum);
		query.setParameter("submissionDueId", submissionDueId);
		// Returns the number of rows changed, which is zero when no row has the id.
		return query.executeUpdate();
	}

	public boolean checkUniqueSubmissionDue(Long employerId,
			LocalDate fileDueDate) {
		boolean isSubmissionDueUnique = true;
		Query query = this
				.getSession()
				.createQuery(
						"From SubmissionDue "
								+ " where status != :status "
								+ " and employerId = :employerId and fileDueDate = :fileDueDate ");
		query.setParameter("status", SubmissionStatusEnum.Rejected);
		query.setParameter("employerId", employerId);
		query.setParameter("fileDueDate", fileDueDate);
		List<SubmissionDue> submissionDueList = query.list();
		if (submissionDueList != null && !submissionDueList.isEmpty()) {
			isSubmissionDueUnique = false;
		}
		return isSubmissionDueUnique;
	}
}
