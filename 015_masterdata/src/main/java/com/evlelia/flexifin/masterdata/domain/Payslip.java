/*
 * One payslip for an employment, covering fromDate to toDate, with an affordability figure and its
 * line items. The line item set is mapped by PayslipLineItem.payslip with cascade ALL, so line
 * items are saved and removed with the payslip but are only linked once their payslip property is
 * set. The employment link is owned here, and Employment.payslips is read from it.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "payslip")
public class Payslip extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Employment employment;
  private Set<PayslipLineItem> payslipLineItems = new HashSet<>();
  private Long affordability;
  private DateTime fromDate;
  private DateTime toDate;

  @ManyToOne
  @JoinColumn(name = "employment_id", referencedColumnName = "id")
  public Employment getEmployment() {
    return employment;
  }

  public void setEmployment(Employment employment) {
    this.employment = employment;
  }

  /**
   * Cascade ALL also means removing the payslip deletes its line items, while taking an item out
   * of this set alone does not delete its row.
   */
  @OneToMany(mappedBy = "payslip", cascade = CascadeType.ALL)
  public Set<PayslipLineItem> getPayslipLineItems() {
    return payslipLineItems;
  }

  public void setPayslipLineItems(Set<PayslipLineItem> payslipLineItems) {
    this.payslipLineItems = payslipLineItems;
  }

  @Column(name = "affordability")
  public Long getAffordability() {
    return affordability;
  }

  public void setAffordability(Long affordability) {
    this.affordability = affordability;
  }

  /**
   * Both bounds use the Joda timestamp type; nothing in this class checks that fromDate is not
   * after toDate.
   */
  @Column(name = "from_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getFromDate() {
    return fromDate;
  }

  public void setFromDate(DateTime fromDate) {
    this.fromDate = fromDate;
  }

  @Column(name = "to_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getToDate() {
    return toDate;
  }

  public void setToDate(DateTime toDate) {
    this.toDate = toDate;
  }
}
