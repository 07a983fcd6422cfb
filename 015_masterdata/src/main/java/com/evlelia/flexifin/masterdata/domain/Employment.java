/*
 * Maps an employment as a PartyRelationship subtype, carrying the employee number, the termination
 * reason, the job position, the occupation and its status, plus two owned collections: payslips
 * and custom field values. Both collections are mapped by the child's employment property and
 * cascade every operation. Saving or deleting an Employment therefore saves or deletes its
 * payslips and custom fields. A child is only linked in the database once its own setEmployment
 * has been called. Envers records revisions of this entity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.Occupation;
import com.evlelia.flexifin.masterdata.domain.core.OccupationStatus;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * NOT_AUDITED lets Envers audit this entity while the referenced lookups stay unaudited; revisions
 * then point at the current rows of those entities, not at their past state.
 */
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Entity
@Table(name = "employment")
@FilterDef(name = "customField_deletedCustomField")
public class Employment extends PartyRelationship {

  private static final long serialVersionUID = 1L;

  private String employeeNumber;
  private TerminationReason terminationReason;
  private JobPosition occupationPosition;
  private Occupation occupation;
  private OccupationStatus occupationStatus;
  /**
   * Empty sets let new instances take children without null checks; a loaded instance gets
   * Hibernate's own collection through the setter.
   */
  private Set<Payslip> payslips = new HashSet<>();
  private Set<CustomField> customFields = new HashSet<>();

  @Column(name = "employee_number")
  public String getEmployeeNumber() {
    return employeeNumber;
  }

  public void setEmployeeNumber(String employeeNumber) {
    this.employeeNumber = employeeNumber;
  }

  @ManyToOne
  @JoinColumn(name = "termination_reason_id", referencedColumnName = "id")
  public TerminationReason getTerminationReason() {
    return terminationReason;
  }

  public void setTerminationReason(TerminationReason terminationReason) {
    this.terminationReason = terminationReason;
  }

  @ManyToOne
  @JoinColumn(name = "occupation_position_id", referencedColumnName = "id")
  public JobPosition getOccupationPosition() {
    return occupationPosition;
  }

  public void setOccupationPosition(JobPosition occupationPosition) {
    this.occupationPosition = occupationPosition;
  }

  @ManyToOne
  @JoinColumn(name = "occupation_id", referencedColumnName = "id")
  public Occupation getOccupation() {
    return occupation;
  }

  public void setOccupation(Occupation occupation) {
    this.occupation = occupation;
  }

  @ManyToOne
  @JoinColumn(name = "occupation_status_id", referencedColumnName = "id")
  public OccupationStatus getOccupationStatus() {
    return occupationStatus;
  }

  public void setOccupationStatus(OccupationStatus occupationStatus) {
    this.occupationStatus = occupationStatus;
  }

  @OneToMany(mappedBy = "employment", cascade = CascadeType.ALL)
  public Set<Payslip> getPayslips() {
    return payslips;
  }

  public void setPayslips(Set<Payslip> payslips) {
    this.payslips = payslips;
  }

  /**
   * With the filter enabled, a field whose definition has deleted = 'true' is left out. For
   * example, with definition 5 deleted and definition 6 not deleted, fields pointing at 6 load and
   * those pointing at 5 do not. The cascade still reaches hidden fields only if they are in the
   * loaded set.
   */
  @OneToMany(mappedBy = "employment", cascade = CascadeType.ALL)
  @Filter(name = "customField_deletedCustomField", condition = "custom_field_definition_id not in (select definition.id from custom_field_definition definition where definition.deleted = 'true')")
  public Set<CustomField> getCustomFields() {
    return customFields;
  }

  public void setCustomFields(Set<CustomField> customFields) {
    this.customFields = customFields;
  }
}
