/*
 * Maps the organisation_unit table as an audited OrganisationRole that can sit under a
 * ParentOrganisation; Division and Outlet extend it and share this parent link.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.OrganisationRole;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "organisation_unit")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class OrganisationUnit extends OrganisationRole {

  private ParentOrganisation parentOrganisation;

  /**
   * Lazy and optional: parent_organisation_id may be null, and the getter may return a proxy that
   * loads only inside an open session.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "parent_organisation_id", referencedColumnName = "id")
  public ParentOrganisation getParentOrganisation() {
    return parentOrganisation;
  }

  public void setParentOrganisation(ParentOrganisation parentOrganisation) {
    this.parentOrganisation = parentOrganisation;
  }

}
