/*
 * Salary scale tied to an employer and a deduction arrangement relationship. It holds no scale
 * values of its own, only these two many-to-one references, each stored as a foreign key column.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "salary_scale")
public class SalaryScale extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Employer employer;
  private DeductionArrangementRelationship deductionArrangementRelationship;

  @ManyToOne
  @JoinColumn(name = "employer_id", referencedColumnName = "id")
  public Employer getEmployer() {
    return employer;
  }

  public void setEmployer(Employer employer) {
    this.employer = employer;
  }

  /**
   * Like the employer, this reference is fetched eagerly by default, so loading a scale reads both
   * related rows.
   */
  @ManyToOne
  @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id")
  public DeductionArrangementRelationship getDeductionArrangementRelationship() {
    return deductionArrangementRelationship;
  }

  public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
    this.deductionArrangementRelationship = deductionArrangementRelationship;
  }
}
