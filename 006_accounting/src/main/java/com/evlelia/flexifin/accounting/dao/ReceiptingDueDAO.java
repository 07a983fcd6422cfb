/*
 * Searches, rejects and checks for duplicates among ReceiptingDue records, each tied to an
 * employer and a file due date, using HQL on the inherited Hibernate session.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.joda.time.LocalDate;

public class ReceiptingDueDAO extends GenericCachingDAOImpl<ReceiptingDue, Long> {

	/**
	 * Each null argument drops its filter, so four nulls return every row, and "1 = 1" lets every
	 * filter start with "and". Date bounds are inclusive. Example: employerId 5 and from set,
	 * others null, gives "where 1 = 1 and employerId = :employerId and fileDueDate >= :fromDate".
	 */
	public List<ReceiptingDue> fetchReceipting(Long employerId, LocalDate from, LocalDate to, ReceiptingStatusEnum status) {
		StringBuffer q = new StringBuffer("from ReceiptingDue  where 1 = 1  ");

		if (employerId != null) {
			q.append(" and employerId = :employerId ");
		}

		if (status != null) {
			q.append(" and status = :status ");
		}

		if (from != null) {
			q.append(" and fileDueDate >= :fromDate ");
		}

		if (to != null) {
			q.append(" and fileDueDate <= :toDate ");
		}

		// Parameters are bound under the same conditions as the clauses above, because binding a
		// name absent from the query fails.
		Query query = getSession().createQuery(q.toString());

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

    /**
     * Always sets Rejected, whatever the current status, and returns the updated row count, 0 for
     * an unknown id.
     */
    public int updateReceiptingDueStatus(Long receiptingDueId){
        Query query = getSession().createQuery("UPDATE ReceiptingDue rdue SET rdue.status = :status where rdue.id = :receiptingDueId");
        query.setParameter("status", ReceiptingStatusEnum.Rejected );
        query.setParameter("receiptingDueId", receiptingDueId);
        return query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    public boolean checkUniqueReceiptingDue(Long employerId, LocalDate fileDueDate){
        boolean isReceiptingDueUnique = true;
        Query query = getSession().createQuery("From ReceiptingDue "
                + " where status != :status and "
                + "employerId = :employerId and fileDueDate = :fileDueDate ");
        query.setParameter("status", ReceiptingStatusEnum.Rejected);
        query.setParameter("employerId", employerId);
        query.setParameter("fileDueDate", fileDueDate);
        List<ReceiptingDue> receiptingDueList = (List<ReceiptingDue>)query.list();
        if(receiptingDueList != null && receiptingDueList.isEmpty() == false){
            isReceiptingDueUnique = false;
        }
        return isReceiptingDueUnique;
    }

}
