/*
 * Joins a product to an organisation role and holds that role's limits on amount and term for the
 * product. The role is stored only as a raw id, while the product is a mapped entity. This entity
 * owns the product_id link that Product.organisationRoleProducts reads.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A product offered to an organisation role (e.g. an employer) until toDate, with that organisation's
 * overrides of the product's amount and term limits.
 */
@Entity
@Table(name = "organisation_role_product")
public class OrganisationRoleProduct extends AbstractEntity {
    /**
     * A plain id column, not a relation, so no link to a role entity is mapped here and the id is
     * not checked against any role.
     */
    private Long organisationRoleId;
    private Product product;
    private DateTime toDate;
    /**
     * Amounts are held in whole cents, so 1500.00 is stored as 150000; a null leaves that limit
     * unset on this row.
     */
    private Long minAmountCents;
    private Long maxAmountCents;
    /**
     * Terms are counted in months; nothing here checks min against max, for terms or for amounts.
     */
    private Integer minTermMonths;
    private Integer maxTermMonths;

    @Column(name = "organisation_role_id", nullable = false)
    public Long getOrganisationRoleId() {
        return organisationRoleId;
    }

    public void setOrganisationRoleId(Long organisationRoleId) {
        this.organisationRoleId = organisationRoleId;
    }

    @ManyToOne
    @JoinColumn(name = "product_id", nullable = false)
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Only an end date is stored; the column is nullable, and nothing in this class tests it
     * against the current time, unlike ProductFee.isCurrent.
     */
    @Column(name = "to_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    @Column(name = "min_amount_cents")
    public Long getMinAmountCents() {
        return minAmountCents;
    }

    public void setMinAmountCents(Long minAmountCents) {
        this.minAmountCents = minAmountCents;
    }

    @Column(name = "max_amount_cents")
    public Long getMaxAmountCents() {
        return maxAmountCents;
    }

    public void setMaxAmountCents(Long maxAmountCents) {
        this.maxAmountCents = maxAmountCents;
    }

    @Column(name = "min_term_months")
    public Integer getMinTermMonths() {
        return minTermMonths;
    }

    public void setMinTermMonths(Integer minTermMonths) {
        this.minTermMonths = minTermMonths;
    }

    @Column(name = "max_term_months")
    public Integer getMaxTermMonths() {
        return maxTermMonths;
    }

    public void setMaxTermMonths(Integer maxTermMonths) {
        this.maxTermMonths = maxTermMonths;
    }
}
