/*
 * Records one cheque number handed out from a range: the number, the payable type and entity id it
 * went to, when it was allocated, its status and the range it came from. Equality and hashing look
 * only at the cheque number and the range. Two allocations of the same number from the same range
 * are therefore equal even if their payee, time or status differ.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;

import org.joda.time.DateTime;

public class ChequeNumberAllocationDTO extends AbstractDTO {

    private Integer chequeNumber;
    private PayableTypeDTO payableType;
    private Long entityId;
    private DateTime allocationTime;
    private ChequeNumberStatus status;
    private ChequeNumberRangeDTO range;

    public Integer getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(Integer chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public PayableTypeDTO getPayableType() {
        return payableType;
    }

    public void setPayableType(PayableTypeDTO payableType) {
        this.payableType = payableType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public DateTime getAllocationTime() {
        return allocationTime;
    }

    public void setAllocationTime(DateTime allocationTime) {
        this.allocationTime = allocationTime;
    }

    public ChequeNumberStatus getStatus() {
        return status;
    }

    public void setStatus(ChequeNumberStatus status) {
        this.status = status;
    }

    public ChequeNumberRangeDTO getRange() {
        return range;
    }

    public void setRange(ChequeNumberRangeDTO range) {
        this.range = range;
    }

    /**
     * Fields are compared null to null; checking getClass rather than instanceof means an instance
     * of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChequeNumberAllocationDTO that = (ChequeNumberAllocationDTO) o;

        if (chequeNumber != null ? !chequeNumber.equals(that.chequeNumber) : that.chequeNumber != null) return false;
        if (range != null ? !range.equals(that.range) : that.range != null) return false;

        return true;
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, a null field counting
     * as 0, so equal objects hash alike; for example, number 5 with a null range gives 31 * 5 + 0
     * = 155.
     */
    @Override
    public int hashCode() {
        int result = chequeNumber != null ? chequeNumber.hashCode() : 0;
        result = 31 * result + (range != null ? range.hashCode() : 0);
        return result;
    }
}
