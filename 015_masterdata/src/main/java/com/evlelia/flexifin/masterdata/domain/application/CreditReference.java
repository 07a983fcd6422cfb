/*
 * Audited credit reference whose only mapping of its own is its many-to-one link to a
 * LoanApplication.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "credit_reference")
public class CreditReference extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private LoanApplication loanApplication;

  /**
   * Several credit references may share one loan application, and JPA loads that application
   * eagerly by default.
   */
  @ManyToOne
  @JoinColumn(name = "loan_application_id", referencedColumnName = "id")
  public LoanApplication getLoanApplication() {
    return loanApplication;
  }

  public void setLoanApplication(LoanApplication loanApplication) {
    this.loanApplication = loanApplication;
  }
}
