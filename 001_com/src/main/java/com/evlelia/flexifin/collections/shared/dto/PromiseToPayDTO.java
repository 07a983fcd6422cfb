/*
 * Records a promise to pay for a collection instance: the promised date, a calculated amount and
 * an agreed amount.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.LocalDate;

public class PromiseToPayDTO extends AbstractDTO {


    private CollectionInstanceDTO collectionInstance;

    /**
     * This date is separate from the promise-to-pay date on the collection instance, and setting
     * one does not update the other.
     */
    private LocalDate promiseToPayDate;

    /**
     * The calculated and agreed amounts are independent Longs; nothing here checks that they match
     * or that either is positive, and both stay null until set.
     */
    private Long calculatedAmount;

    private Long agreedAmount;

    public Long getAgreedAmount() {
        return agreedAmount;
    }

    public void setAgreedAmount(Long agreedAmount) {
        this.agreedAmount = agreedAmount;
    }

    public Long getCalculatedAmount() {
        return calculatedAmount;
    }

    public void setCalculatedAmount(Long calculatedAmount) {
        this.calculatedAmount = calculatedAmount;
    }

    public LocalDate getPromiseToPayDate() {
        return promiseToPayDate;
    }

    public void setPromiseToPayDate(LocalDate promiseToPayDate) {
        this.promiseToPayDate = promiseToPayDate;
    }

    public CollectionInstanceDTO getCollectionInstance() {
        return collectionInstance;
    }

    public void setCollectionInstance(CollectionInstanceDTO collectionInstance) {
        this.collectionInstance = collectionInstance;
    }
}
