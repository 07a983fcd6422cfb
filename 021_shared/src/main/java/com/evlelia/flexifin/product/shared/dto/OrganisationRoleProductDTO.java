/*
 * Carries one loan product as it is offered to an organisation role, with the role's id, the full
 * product DTO, an end date and that role's own amount and term limits. Every field is an object or
 * wrapper type, so an unset limit reads as null rather than zero.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

/**
 * Transfer Object for <code>OrganisationRoleProduct</code>: a product offered to an organisation role
 * (e.g. an employer), with that organisation's overrides of the product's limits.
 */
public class OrganisationRoleProductDTO extends AbstractDTO {

    private Long organisationRoleId;
    /**
     * The product is held whole as a DTO rather than by id, so the product's own limits travel
     * next to these.
     */
    private LoanProductDTO product;
    /**
     * Only an end date is held here; there is no matching start date.
     */
    private DateTime toDate;
    /**
     * Amounts are whole cents in a Long, so 1500.00 is 150000; nothing checks a minimum against
     * its maximum, for amounts or terms.
     */
    private Long minAmountCents;
    private Long maxAmountCents;
    private Integer minTermMonths;
    private Integer maxTermMonths;

    public Long getOrganisationRoleId() {
        return organisationRoleId;
    }

    public void setOrganisationRoleId(Long organisationRoleId) {
        this.organisationRoleId = organisationRoleId;
    }

    public LoanProductDTO getProduct() {
        return product;
    }

    public void setProduct(LoanProductDTO product) {
        this.product = product;
    }

    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    public Long getMinAmountCents() {
        return minAmountCents;
    }

    public void setMinAmountCents(Long minAmountCents) {
        this.minAmountCents = minAmountCents;
    }

    public Long getMaxAmountCents() {
        return maxAmountCents;
    }

    public void setMaxAmountCents(Long maxAmountCents) {
        this.maxAmountCents = maxAmountCents;
    }

    public Integer getMinTermMonths() {
        return minTermMonths;
    }

    public void setMinTermMonths(Integer minTermMonths) {
        this.minTermMonths = minTermMonths;
    }

    public Integer getMaxTermMonths() {
        return maxTermMonths;
    }

    public void setMaxTermMonths(Integer maxTermMonths) {
        this.maxTermMonths = maxTermMonths;
    }
}
