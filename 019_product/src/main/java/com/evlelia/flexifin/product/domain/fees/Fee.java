/*
 * A fee definition stored in one shared table, where each subclass is a kind of row picked by the
 * type column. It holds the default value and settings that ProductFee rows point to and can
 * override. It also carries flags for archiving, enabling, VAT, arrears and inclusiveness.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.CollectionFrequency;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.RecognitionPlan;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * A fee that products can carry. Its type is also its discriminator (one subclass per {@link FeeType}),
 * so the type is written only by FeeDAO.updateFeeType.
 */
@Entity
@Table(name = "fee_definition")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type")
public class Fee extends AbstractEntity {
    private String name;
    private FeeType type;
    private FeeValue value;
    /**
     * On new instances archived starts FALSE and enabled starts TRUE, before any value is loaded;
     * the other flags start null.
     */
    private Boolean archived = Boolean.FALSE;
    private Boolean inclusive;
    private Boolean attractArrears;
    private Boolean enabled = Boolean.TRUE;
    private Boolean useInterest;
    private Boolean useAval;
    private Boolean useInsurance;
    private Integer months;
    private Boolean attractsVat;
    private CollectionFrequency collectionFrequency;
    /**
     * Integer here, while ProductFee.collectionNumber is Long.
     */
    private Integer collectionNumber;
    private RecognitionPlan recognitionPlan;

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Because the column is neither insertable nor updatable, setType changes only the in-memory
     * value; on flush the row keeps the discriminator of the entity's class, so a reload shows the
     * stored type again.
     */
    @Column(name = "type", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    public FeeType getType() {
        return type;
    }

    public void setType(FeeType type) {
        this.type = type;
    }

    /**
     * Embedded, so FeeValue's fields become columns of fee_definition; ProductFee embeds the same
     * type in its own table for its overrides.
     */
    @Embedded
    public FeeValue getValue() {
        return value;
    }

    public void setValue(FeeValue value) {
        this.value = value;
    }

    @Column(name = "archived")
    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    /**
     * Nullable Boolean with no default, so a fee may be neither inclusive nor exclusive until set;
     * the same holds for attractArrears and attractsVat.
     */
    @Column(name = "inclusive")
    public Boolean getInclusive() {
        return inclusive;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    @Column(name = "attract_arrears")
    public Boolean getAttractArrears() {
        return attractArrears;
    }

    public void setAttractArrears(Boolean attractArrears) {
        this.attractArrears = attractArrears;
    }

    @Column(name = "enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        // Null is turned into true, so after any setEnabled call the flag is true or false, never
        // null; a NULL column read through this setter becomes true.
        this.enabled = enabled == null ? true : enabled;
    }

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

    @Column(name = "months")
    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    @Column(name = "attracts_vat")
    public Boolean getAttractsVat() {
        return attractsVat;
    }

    public void setAttractsVat(Boolean attractsVat) {
        this.attractsVat = attractsVat;
    }

    /**
     * Stored by enum name, like recognitionPlan below, so renaming a constant breaks existing
     * rows.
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
    public Integer getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(Integer collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    /**
     * Same enum type and column name as on ProductFee, which holds its own copy per product.
     */
    @Column(name = "recognition_plan")
    @Enumerated(EnumType.STRING)
    public RecognitionPlan getRecognitionPlan() {
        return recognitionPlan;
    }

    public void setRecognitionPlan(RecognitionPlan recognitionPlan) {
        this.recognitionPlan = recognitionPlan;
    }
}
