/*
 * Single amount on a payslip, given its meaning by a PayslipLineItemDefinition.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "payslip_line_item")
public class PayslipLineItem extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * A primitive long, so new items start at 0 and a NULL item_value cannot be loaded into it.
   */
  private long value;
  private PayslipLineItemDefinition payslipLineItemDefinition;
  private Payslip payslip;

  @Column(name = "item_value")
  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  @ManyToOne
  @JoinColumn(name = "payslip_line_item_definition_id", referencedColumnName = "id")
  public PayslipLineItemDefinition getPayslipLineItemDefinition() {
    return payslipLineItemDefinition;
  }

  public void setPayslipLineItemDefinition(PayslipLineItemDefinition payslipLineItemDefinition) {
    this.payslipLineItemDefinition = payslipLineItemDefinition;
  }

  /**
   * Owning side of Payslip.payslipLineItems: setting payslip here is what writes payslip_id.
   */
  @ManyToOne
  @JoinColumn(name = "payslip_id", referencedColumnName = "id")
  public Payslip getPayslip() {
    return payslip;
  }

  public void setPayslip(Payslip payslip) {
    this.payslip = payslip;
  }
}
