/*
 * Carries a fee's extra settings beyond FeeDTO: enabled, VAT, collection frequency and count,
 * inclusiveness and recognition plan. Every field is a boxed type that starts null and changes
 * only through plain setters, with no checks or defaults.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.product.shared.CollectionFrequency;
import com.evlelia.flexifin.product.shared.RecognitionPlan;

public class CompleteFeeDTO extends FeeDTO {

    /**
     * Boxed so null can mean unset; unboxing a null result into boolean or int throws
     * NullPointerException.
     */
    private Boolean enabled;
    private Boolean attractsVat;

    private CollectionFrequency collectionFrequency;
    /**
     * Stored as given; nothing rejects zero or negative counts.
     */
    private Integer collectionNumber;
    private Boolean inclusive;

    private RecognitionPlan recognitionPlan;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the same field as getAttractsVat, so both return the same value, including null.
     */
    public Boolean isAttractsVat() {
        return this.attractsVat;
    }

    public Boolean getAttractsVat() {
        return this.attractsVat;
    }

    public void setAttractsVat(Boolean attractsVat) {
        this.attractsVat = attractsVat;
    }

    public CollectionFrequency getCollectionFrequency() {
        return collectionFrequency;
    }

    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
        this.collectionFrequency = collectionFrequency;
    }

    public Integer getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(Integer collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public Boolean getInclusive() {
        return inclusive;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    public RecognitionPlan getRecognitionPlan() {
        return recognitionPlan;
    }

    public void setRecognitionPlan(RecognitionPlan recognitionPlan) {
        this.recognitionPlan = recognitionPlan;
    }
}
