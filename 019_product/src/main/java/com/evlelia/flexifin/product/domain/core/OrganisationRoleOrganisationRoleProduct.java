/*
 * Holds one link row between an organisation role id and an organisation role product id. It
 * stores both as raw Long columns rather than as entity associations, so no referenced entity is
 * loaded or checked by JPA.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "organisation_role_organisation_role_product")
public class OrganisationRoleOrganisationRoleProduct extends AbstractEntity {
    Long organisationRoleId;
    Long organisationRoleProductId;

    @Column(name = "organisation_role_id")
    public Long getOrganisationRoleId() {
        return organisationRoleId;
    }

    public void setOrganisationRoleId(Long organisationRoleId) {
        this.organisationRoleId = organisationRoleId;
    }

    /**
     * The property name differs from its column, organisation_product_id, so queries on the column
     * must use that name.
     */
    @Column(name = "organisation_product_id")
    public Long getOrganisationRoleProductId() {
        return organisationRoleProductId;
    }

    public void setOrganisationRoleProductId(Long organisationRoleProductId) {
        this.organisationRoleProductId = organisationRoleProductId;
    }
}
