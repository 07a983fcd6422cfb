/*
 * Persists one cheque number allocated from a ChequeNumberRange to a payable entity, identified by
 * its PayableType and entity id, together with the allocation time and a ChequeNumberStatus. The
 * two named queries fetch allocations for a payable type and entity id, and the second also
 * filters on status. Equality builds on the base entity's equals and then compares cheque number
 * and range, and hashCode combines the same fields.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "cheque_number_allocation")
@NamedQueries({
        // Callers bind payableType and entityId, plus status for the second query. Nothing here
        // limits an entity to one allocation, so these queries can return several rows.
        @NamedQuery(name = "ChequeNumberAllocation.findByEntity",
                query = "from ChequeNumberAllocation a where a.payableType = :payableType and a.entityId = :entityId"),
        @NamedQuery(name = "ChequeNumberAllocation.findByEntityAndStatus",
                query = "from ChequeNumberAllocation a where a.payableType = :payableType and " +
                        "a.entityId = :entityId " +
                        "and a.status = :status") })
public class ChequeNumberAllocation extends AbstractEntity {

  private Integer chequeNumber;
  private PayableType payableType;
  private Long entityId;
  private DateTime allocationTime;
  private ChequeNumberStatus status;
  private ChequeNumberRange range;

  // No-argument constructor used by JPA to instantiate the entity when loading rows.
  public ChequeNumberAllocation() {
  }

  // Sets every field in one call without checking any argument, so nulls are stored as given.
  public ChequeNumberAllocation(Integer chequeNumber, PayableType payableType, Long entityId, DateTime allocationTime,
          ChequeNumberStatus status, ChequeNumberRange range) {
    this.chequeNumber = chequeNumber;
    this.payableType = payableType;
    this.entityId = entityId;
    this.allocationTime = allocationTime;
    this.status = status;
    this.range = range;
  }

  @Column(name = "cheque_number")
  public Integer getChequeNumber() {
    return chequeNumber;
  }

  public void setChequeNumber(Integer chequeNumber) {
    this.chequeNumber = chequeNumber;
  }

  @ManyToOne
  @JoinColumn(name = "payable_type_id")
  public PayableType getPayableType() {
    return payableType;
  }

  public void setPayableType(PayableType payableType) {
    this.payableType = payableType;
  }

  @Column(name = "entity_id")
  public Long getEntityId() {
    return entityId;
  }

  public void setEntityId(Long entityId) {
    this.entityId = entityId;
  }

  @Column(name = "allocation_time")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getAllocationTime() {
    return allocationTime;
  }

  public void setAllocationTime(DateTime allocationTime) {
    this.allocationTime = allocationTime;
  }

  @Column(name = "status")
  @Enumerated(EnumType.STRING)
  public ChequeNumberStatus getStatus() {
    return status;
  }

  public void setStatus(ChequeNumberStatus status) {
    this.status = status;
  }

  @ManyToOne
  @JoinColumn(name = "range_id")
  public ChequeNumberRange getRange() {
    return range;
  }

  public void setRange(ChequeNumberRange range) {
    this.range = range;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ChequeNumberAllocation))
      return false;
    if (!super.equals(o))
      return false;

    ChequeNumberAllocation that = (ChequeNumberAllocation) o;

    if (chequeNumber != null ? !chequeNumber.equals(that.chequeNumber) : that.chequeNumber != null)
      return false;
    if (range != null ? !range.equals(that.range) : that.range != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (chequeNumber != null ? chequeNumber.hashCode() : 0);
    result = 31 * result + (range != null ? range.hashCode() : 0);
    return result;
  }
}
