/*
 * Extends the settlement query with one date and one discount amount, stored in the audited
 * agreement_query_settlement_collections table.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.LocalDate;

@Entity
@Table(name = "agreement_query_settlement_collections")
@Audited
public class AgreementQuerySettlementCollectionsDiscount extends AgreementQuerySettlement {

    private LocalDate date1;
    private Long discount1;

    public AgreementQuerySettlementCollectionsDiscount() {
        super();
    }

    /**
     * The Joda LocalDate is written and read through the custom Hibernate type named here, so that
     * type must stay on the classpath under this exact name.
     */
    @Column(name = "date1")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getDate1() {
        return this.date1;
    }

    public void setDate1(LocalDate date1) {
        this.date1 = date1;
    }

    @Column(name = "discount1")
    public Long getDiscount1() {
        return this.discount1;
    }

    public void setDiscount1(Long discount1) {
        this.discount1 = discount1;
    }

}
