/*
 * The abstract root of all products, stored in the product table with each subclass in its own
 * joined table. It holds the name, description, account processing settings and an archived flag.
 * It also exposes three inverse one-to-many sets of fees, classifications and organisation links,
 * each owned by the child entity's product field.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.product.shared.AccountProcessingDay;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A product on offer; its fees, classifications and organisation overrides hang off it.
 */
@Entity
@Table(name = "product")
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class Product extends AbstractEntity {
    /**
     * Mandatory column, so a product with a null name fails when written.
     */
    private String name;
    private String description;
    /**
     * Kept as the enum name string, so renaming an AccountProcessingDay constant breaks existing
     * rows.
     */
    private AccountProcessingDay accountProcessingDay;
    /**
     * Stored separately from accountProcessingDay; nothing here enforces which value goes with
     * which, or a range such as 1 to 31.
     */
    private Integer accountProcessingDayOfMonth;
    /**
     * Defaults to FALSE on new instances; the setter accepts null, which is then persisted as
     * null.
     */
    private Boolean archived = Boolean.FALSE;
    /**
     * The three sets start empty and are inverse sides mapped by product, so adding a child here
     * without setting that child's product field does not persist the link.
     */
    private Set<ProductFee> productFees = new HashSet<ProductFee>();
    private Set<ProductClassification> productClassifications = new HashSet<ProductClassification>();
    private Set<OrganisationRoleProduct> organisationRoleProducts = new HashSet<OrganisationRoleProduct>();

    @Column(name = "name", nullable = false)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Capped at 1024 characters in the column definition; longer text is not trimmed here.
     */
    @Column(name = "description", length = 1024)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Column(name = "account_processing_day")
    @Enumerated(EnumType.STRING)
    public AccountProcessingDay getAccountProcessingDay() {
        return accountProcessingDay;
    }

    public void setAccountProcessingDay(AccountProcessingDay accountProcessingDay) {
        this.accountProcessingDay = accountProcessingDay;
    }

    @Column(name = "account_processing_day_of_month")
    public Integer getAccountProcessingDayOfMonth() {
        return accountProcessingDayOfMonth;
    }

    public void setAccountProcessingDayOfMonth(Integer accountProcessingDayOfMonth) {
        this.accountProcessingDayOfMonth = accountProcessingDayOfMonth;
    }

    @Column(name = "archived")
    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    @OneToMany(mappedBy = "product")
    public Set<ProductFee> getProductFees() {
        return productFees;
    }

    public void setProductFees(Set<ProductFee> productFees) {
        this.productFees = productFees;
    }

    @OneToMany(mappedBy = "product")
    public Set<ProductClassification> getProductClassifications() {
        return productClassifications;
    }

    public void setProductClassifications(Set<ProductClassification> productClassifications) {
        this.productClassifications = productClassifications;
    }

    @OneToMany(mappedBy = "product")
    public Set<OrganisationRoleProduct> getOrganisationRoleProducts() {
        return organisationRoleProducts;
    }

    public void setOrganisationRoleProducts(Set<OrganisationRoleProduct> organisationRoleProducts) {
        this.organisationRoleProducts = organisationRoleProducts;
    }
}
