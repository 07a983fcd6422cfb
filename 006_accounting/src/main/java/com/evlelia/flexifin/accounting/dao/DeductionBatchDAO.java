/*
 * Hibernate data access for DeductionBatch entities, built on the generic caching DAO and its
 * session: it counts batches created on one calendar day and bulk-updates a single batch's status
 * and reason text with HQL.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchReasonCodeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;
import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class DeductionBatchDAO extends GenericCachingDAOImpl<DeductionBatch, Long> {
  
  @Override
  public Class<DeductionBatch> getEntityClass() {
    return DeductionBatch.class;
  }
  
  
  /**
   * Day, month and year are matched separately, so a batch created at any time on runDate's
   * calendar day counts, whatever its hour.
   */
  public Long countByDay(DateTime runDate) {
    final Query query = this
            .getSession()
            .createQuery(
                    "SELECT COUNT(b) FROM DeductionBatch b "
                    + "WHERE DAY(b.createdDate) = :day "
                    + "AND MONTH(b.createdDate) = :month "
                    + "AND YEAR(b.createdDate) = :year");

    query.setInteger("day", runDate.get(DateTimeFieldType.dayOfMonth()));
    query.setInteger("month", runDate.get(DateTimeFieldType.monthOfYear()));
    query.setInteger("year", runDate.get(DateTimeFieldType.year()));

    // COUNT yields exactly one row, so this is zero rather than null when no batch matches.
    return (Long) query.uniqueResult();
  }
  
  public void updateDeductionBatchStatus(long deductionBatchId,
          DeductionBatchStatusEnum status,
          DeductionBatchReasonCodeEnum reasonCode, String reasonText){
    
    StringBuffer sql = new StringBuffer("UPDATE DeductionBatch SET status = :status, ");

    // A null reasonCode leaves the stored code untouched; the trailing comma keeps the SET list
    // valid before reason.
    if (reasonCode != null){
      sql.append("reasonCode = :reasonCode,");
    }
    
    sql.append("reason = :reasonText WHERE id = :deductionBatchId");
    
    Query query = this
            .getSession()
            .createQuery(sql.toString());
    query.setLong("deductionBatchId", deductionBatchId);
    query.setParameter("status", status);
    // Must mirror the check above, because binding a parameter that the query lacks fails.
    if (reasonCode != null){
      query.setParameter("reasonCode", reasonCode);
    }
    // Reason is always written, unlike reasonCode.
    query.setString("reasonText", reasonText);
    
    query.executeUpdate();
    
  }
  
}
