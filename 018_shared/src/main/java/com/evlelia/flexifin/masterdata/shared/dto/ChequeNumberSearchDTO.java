/*
 * Holds optional criteria for looking up cheque number allocations: minimum and maximum cheque
 * numbers, an allocation time window, a payable type and an entity id. Each field is an object
 * type that starts null, so a caller can leave any bound or filter unset. Unlike the allocation
 * and range DTOs, it extends no base DTO and defines no equals or hashCode, so instances compare
 * by identity.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import org.joda.time.DateTime;

public class ChequeNumberSearchDTO {

    private Integer minChequeNumber;
    private Integer maxChequeNumber;
    private DateTime minAllocationTime;
    private DateTime maxAllocationTime;
    private PayableTypeDTO payableTypeDTO;
    private Long entityId;

    public Integer getMinChequeNumber() {
        return minChequeNumber;
    }

    public void setMinChequeNumber(Integer minChequeNumber) {
        this.minChequeNumber = minChequeNumber;
    }

    public Integer getMaxChequeNumber() {
        return maxChequeNumber;
    }

    public void setMaxChequeNumber(Integer maxChequeNumber) {
        this.maxChequeNumber = maxChequeNumber;
    }

    public DateTime getMinAllocationTime() {
        return minAllocationTime;
    }

    public void setMinAllocationTime(DateTime minAllocationTime) {
        this.minAllocationTime = minAllocationTime;
    }

    public DateTime getMaxAllocationTime() {
        return maxAllocationTime;
    }

    public void setMaxAllocationTime(DateTime maxAllocationTime) {
        this.maxAllocationTime = maxAllocationTime;
    }

    public PayableTypeDTO getPayableTypeDTO() {
        return payableTypeDTO;
    }

    public void setPayableTypeDTO(PayableTypeDTO payableTypeDTO) {
        this.payableTypeDTO = payableTypeDTO;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }
}
