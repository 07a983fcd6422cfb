/*
 * Maps the payroll_deduction_client table as a cacheable, audited Client subtype with an active
 * flag.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "payroll_deduction_client")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Cacheable
public class PayrollDeductionClient extends Client {

  private Boolean active = true;

  /**
   * Unlike the field default of true, a null reads as false here; the setter stores null
   * unchanged, so setActive(null) makes getActive return false.
   */
  @Column(name = "active")
  public Boolean getActive() {
    return active == null ? false : active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

}
