/*
 * Defines a custom field by name and description for an employer and a deduction arrangement
 * relationship, with a soft-delete flag. Setting deleted keeps the definition and its values in
 * the database. Those values drop out of Employment.getCustomFields only while Employment's
 * customField_deletedCustomField filter is enabled on the session, because its condition tests
 * this table's deleted column.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "custom_field_definition")
public class CustomFieldDefinition extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String name;
  private String description;
  /**
   * New definitions start as not deleted; the filter on Employment matches deleted against the
   * literal 'true', so the stored form of this flag decides which values it hides.
   */
  private Boolean deleted = false;
  private Employer employer;
  private DeductionArrangementRelationship deductionArrangementRelationship;

  @Column(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Column(name = "description")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Column(name = "deleted")
  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  @ManyToOne
  @JoinColumn(name = "employer_id", referencedColumnName = "id")
  public Employer getEmployer() {
    return employer;
  }

  public void setEmployer(Employer employer) {
    this.employer = employer;
  }

  @ManyToOne
  @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id")
  public DeductionArrangementRelationship getDeductionArrangementRelationship() {
    return deductionArrangementRelationship;
  }

  public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
    this.deductionArrangementRelationship = deductionArrangementRelationship;
  }
}
