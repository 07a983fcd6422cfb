/*
 * Attaches a fee definition to a product for a date range and holds the product's own copy of the
 * fee settings: name, collection schedule, arrears type, recognition plan, the use flags,
 * allocation and months. It owns the product_id link that Product.productFees reads. isCurrent
 * decides from the two dates whether the attachment applies at the moment of the call.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.domain.fees.Fee;
import com.evlelia.flexifin.product.domain.fees.FeeValue;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.CollectionFrequency;
import com.evlelia.flexifin.product.shared.RecognitionPlan;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A fee a product carries from fromDate until toDate; its feeValue, when set, overrides the fee's value.
 */
@Entity
@Table(name = "product_fee")
public class ProductFee extends AbstractEntity {
    private Product product;
    /**
     * Mandatory link to the shared fee definition; many ProductFee rows can point at the same Fee.
     */
    private Fee fee;
    /**
     * Embedded, so its fields live in product_fee columns; by Hibernate's default, when all of
     * them are null, feeValue is loaded as null.
     */
    private FeeValue feeValue;
    private DateTime fromDate;
    private DateTime toDate;
    private String name;
    private CollectionFrequency collectionFrequency;
    /**
     * Long here, while Fee.collectionNumber is Integer, so copying between the two needs a
     * conversion.
     */
    private Long collectionNumber;
    private ArrearsType arrearsType;
    private RecognitionPlan recognitionPlan;
    private Boolean useInterest;
    private Boolean useAval;
    private Boolean useInsurance;
    private Boolean allocate;
    /**
     * Boxed, so null means not set on this product fee; Fee has its own months field, and nothing
     * in this class falls back to it.
     */
    private Integer months;

    @ManyToOne
    @JoinColumn(name = "product_id", nullable = false)
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @ManyToOne
    @JoinColumn(name = "fee_id", nullable = false)
    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    @Embedded
    public FeeValue getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(FeeValue feeValue) {
        this.feeValue = feeValue;
    }

    @Column(name = "from_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    @Column(name = "to_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    /** Whether the product carries this fee now. */
    @Transient
    public boolean isCurrent() {
        // Open bounds count as unlimited; fromDate is inclusive and toDate exclusive. For example,
        // fromDate yesterday with a null toDate gives true, while a toDate equal to now gives
        // false because isAfterNow is strict. Each bound reads the clock in its own call.
        return (fromDate == null || !fromDate.isAfterNow()) && (toDate == null || toDate.isAfterNow());
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored by enum name, so renaming a CollectionFrequency constant breaks existing rows; the
     * same holds for arrearsType and recognitionPlan.
     */
    @Column(name = "collection_frequency")
    @Enumerated(EnumType.STRING)
    public CollectionFrequency getCollectionFrequency() {
        return collectionFrequency;
    }

    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
        this.collectionFrequency = collectionFrequency;
    }

    @Column(name = "collection_number")
    public Long getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(Long collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    @Column(name = "arrears_type")
    @Enumerated(EnumType.STRING)
    public ArrearsType getArrearsType() {
        return arrearsType;
    }

    public void setArrearsType(ArrearsType arrearsType) {
        this.arrearsType = arrearsType;
    }

    @Column(name = "recognition_plan")
    @Enumerated(EnumType.STRING)
    public RecognitionPlan getRecognitionPlan() {
        return recognitionPlan;
    }

    public void setRecognitionPlan(RecognitionPlan recognitionPlan) {
        this.recognitionPlan = recognitionPlan;
    }

    /**
     * The three use flags and allocate are nullable Booleans with no default, unlike Fee, whose
     * enabled setter turns null into true.
     */
    @Column(name = "use_interest")
    public Boolean getUseInterest() {
        return useInterest;
    }

    public void setUseInterest(Boolean useInterest) {
        this.useInterest = useInterest;
    }

    @Column(name = "use_aval")
    public Boolean getUseAval() {
        return useAval;
    }

    public void setUseAval(Boolean useAval) {
        this.useAval = useAval;
    }

    @Column(name = "use_insurance")
    public Boolean getUseInsurance() {
        return useInsurance;
    }

    public void setUseInsurance(Boolean useInsurance) {
        this.useInsurance = useInsurance;
    }

    @Column(name = "allocate")
    public Boolean getAllocate() {
        return allocate;
    }

    public void setAllocate(Boolean allocate) {
        this.allocate = allocate;
    }

    @Column(name = "months")
    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }
}
