/*
 * Defines a kind of payslip line for an employer and a deduction arrangement relationship: its
 * name, line item type, weight percent and a soft-delete flag. Many PayslipLineItem rows across
 * payslips point at one definition, so a change here alters the meaning of every existing amount
 * that uses it.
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
@Table(name = "payslip_line_item_definition")
public class PayslipLineItemDefinition extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String name;
  private PayslipLineItemType payslipLineItemType;
  /**
   * Float is single precision, so a weight such as 12.3 is stored approximately; it may also be
   * null.
   */
  private Float weightPercent;
  /**
   * New definitions start as not deleted; Employment's filter covers only custom fields, so line
   * items of a deleted definition still load with their payslip.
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

  @ManyToOne
  @JoinColumn(name = "payslip_line_item_type_id", referencedColumnName = "id")
  public PayslipLineItemType getPayslipLineItemType() {
    return payslipLineItemType;
  }

  public void setPayslipLineItemType(PayslipLineItemType payslipLineItemType) {
    this.payslipLineItemType = payslipLineItemType;
  }

  @Column(name = "weight_percent")
  public Float getWeightPercent() {
    return weightPercent;
  }

  public void setWeightPercent(Float weightPercent) {
    this.weightPercent = weightPercent;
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
