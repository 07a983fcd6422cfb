/*
 * Issues bulk HQL statements on disbursement batches: marking a batch's lines deleted, counting
 * batches created on one calendar day, and setting a batch's status. Each query runs at once on
 * the current session, so its updates do not reach entities already loaded there.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class BatchDAO extends GenericDAOImpl<DisbursementBatch, Long> {

  public Class<DisbursementBatch> getEntityClass() {
    return DisbursementBatch.class;
  }

  /**
   * Lines are kept and only their transactionStatus becomes Deleted; the batch row and its
   * batchStatus are left as they were.
   */
  public void deleteBatchTransactions(Long batchId) {
    final Query query = this
        .getSession()
        .createQuery(
            "UPDATE DisbursementBatchLine SET transactionStatus = :status where disbursementBatch.id = :batchId");
    query.setParameter("status", DisbursementBatchLineStatusEnum.Deleted);
    query.setLong("batchId", batchId);
    query.executeUpdate();
  }

  /**
   * Day, month and year are compared separately, so any time on the same calendar day matches; for
   * a runDate on day 7 of month 3 the query binds day=7, month=3 and that year. COUNT always
   * yields one row, so 0 comes back when nothing matches.
   */
  public Long batchCountByDay(DateTime runDate) {
    final Query query = this
        .getSession()
        .createQuery(
            "SELECT COUNT(b) FROM DisbursementBatch b "
            + "WHERE DAY(b.createdDate) = :day "
            + "AND MONTH(b.createdDate) = :month "
            + "AND YEAR(b.createdDate) = :year");

    query.setInteger("day", runDate.get(DateTimeFieldType.dayOfMonth()));
    query.setInteger("month", runDate.get(DateTimeFieldType.monthOfYear()));
    query.setInteger("year", runDate.get(DateTimeFieldType.year()));

    return (Long) query.uniqueResult();
  }

  public void updateBatchStatus(Long id, DisbursementBatchStatusEnum status) {
    Query query = this
        .getSession()
        .createQuery("UPDATE DisbursementBatch SET batchStatus = :status WHERE id = :id");

    query.setParameter("status", status);
    query.setLong("id", id);
    query.executeUpdate();
  }

}
