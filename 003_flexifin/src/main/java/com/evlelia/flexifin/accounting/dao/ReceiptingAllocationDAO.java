/*
 * Reads and updates ReceiptingAllocation rows through the Hibernate session inherited from
 * GenericCachingDAOImpl. The two read queries filter by a batch line, or by the batch that owns
 * the line. Both are marked cacheable, so repeated calls with the same id can be answered from
 * Hibernate's query cache. The update method writes a posting date directly to the database for a
 * list of ids, such as the id list that fetchAllocationsBelongingToBatch returns.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.ReceiptingAllocation;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptingAllocationDAO extends
		GenericCachingDAOImpl<ReceiptingAllocation, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	public List<ReceiptingAllocation> fetchReceiptingAllocations(
			Long receiptingBatchLineId) {

		// Stays null if the query throws HibernateException, so on failure the caller gets null
		// rather than an empty list; the error is logged and not rethrown.
		List<ReceiptingAllocation> receiptingAllocations = null;

		try {
			Query query = getSession()
					.createQuery(
							"select r from ReceiptingAllocation r where r.receiptingBatchLine.id =:receiptingBatchLineId");
			query.setParameter("receiptingBatchLineId", receiptingBatchLineId);
			query.setCacheable(true);
			receiptingAllocations = (List<ReceiptingAllocation>) query.list();
		} catch (HibernateException e) {
			log.error("Error finding receiptingAllocations "
					+ receiptingBatchLineId);
			log.error(ExceptionUtils.getFullStackTrace(e));
		}

		return receiptingAllocations;
	}

	public void updatePostingDateForAllocations(List<Long> allocationIds,
			LocalDate postingDate) {
		// A bulk HQL update runs in the database without loading entities, so ReceiptingAllocation
		// objects already held in the current session keep their old postDate until they are
		// refreshed.
		Query query = getSession()
				.createQuery(
						"UPDATE ReceiptingAllocation alloc SET alloc.postDate = :postingDate WHERE alloc.id IN :allocationIds");
		query.setParameterList("allocationIds", allocationIds);
		query.setParameter("postingDate", postingDate);
		query.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	public List<Long> fetchAllocationsBelongingToBatch(Long batchId) {
		// Navigates from allocation to line to batch through the mapped associations and selects
		// only the ids, not whole allocation entities.
		Query query = getSession()
				.createQuery(
						"SELECT id FROM ReceiptingAllocation WHERE receiptingBatchLine.receiptingBatch.id = :batchId");
		query.setParameter("batchId", batchId);
		query.setCacheable(true);
		return (List<Long>) query.list();
	}

}
