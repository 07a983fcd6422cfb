/*
 * Carries the settings of one service fee as a plain mutable holder: a fee type, a principal,
 * whether interest applies with a rate and a delta against a base rate, and how the fee recurs. It
 * holds no logic and does not extend the shared DTO base, so every field starts null and is read
 * back exactly as set.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.BaseRateEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ServiceFeeTypeEnum;

public class ServiceFeeDTO {
    private ServiceFeeTypeEnum serviceFeeType;
    private Long principal;
    /**
     * This is a Boolean wrapper rather than a primitive, so it has three states: null until set,
     * then true or false. A caller that tests it directly in a condition must handle null, or
     * unboxing throws NullPointerException.
     */
    private Boolean interestApplicable;
    private Double interestRate;
    /**
     * Stored as its own value beside interestRate; nothing here combines it with the rate or the
     * base rate.
     */
    private Double rateDelta;
    private BaseRateEnum baseRateEnum;
    private RecurrenceTypeEnum recurrenceTypeEnum;
    private Integer recurrenceDay;


    public ServiceFeeTypeEnum getServiceFeeType() {
        return serviceFeeType;
    }

    public void setServiceFeeType(ServiceFeeTypeEnum serviceFeeType) {
        this.serviceFeeType = serviceFeeType;
    }

    public Long getPrincipal() {
        return principal;
    }

    public void setPrincipal(Long principal) {
        this.principal = principal;
    }

    public Double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    public Double getRateDelta() {
        return rateDelta;
    }

    public void setRateDelta(Double rateDelta) {
        this.rateDelta = rateDelta;
    }

    public BaseRateEnum getBaseRateEnum() {
        return baseRateEnum;
    }

    public void setBaseRateEnum(BaseRateEnum baseRateEnum) {
        this.baseRateEnum = baseRateEnum;
    }

    public Boolean getInterestApplicable() {
        return interestApplicable;
    }

    public void setInterestApplicable(Boolean interestApplicable) {
        this.interestApplicable = interestApplicable;
    }

    public RecurrenceTypeEnum getRecurrenceTypeEnum() {
        return recurrenceTypeEnum;
    }

    public void setRecurrenceTypeEnum(RecurrenceTypeEnum recurrenceTypeEnum) {
        this.recurrenceTypeEnum = recurrenceTypeEnum;
    }

    public Integer getRecurrenceDay() {
        return recurrenceDay;
    }

    public void setRecurrenceDay(Integer recurrenceDay) {
        this.recurrenceDay = recurrenceDay;
    }
}
