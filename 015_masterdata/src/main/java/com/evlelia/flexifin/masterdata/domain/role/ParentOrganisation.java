/*
 * Maps the parent_organisation table as an OrganisationRole with no fields of its own;
 * organisation units point to it.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.OrganisationRole;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "parent_organisation")
@Entity
public class ParentOrganisation extends OrganisationRole {
}
