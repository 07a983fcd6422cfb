/*
 * Maps a loan_duration row: a numeric duration paired with a LoanDurationType, audited by Envers.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "loan_duration")
public class LoanDuration extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Integer duration;
  private LoanDurationType loanDurationType;

  @Column(name = "duration")
  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  /**
   * Many durations can share one type, and the number only means something together with it. This
   * relation uses the default audit mode, so Envers expects LoanDurationType to be audited as
   * well.
   */
  @ManyToOne
  @JoinColumn(name = "loan_duration_type_id", referencedColumnName = "id")
  public LoanDurationType getLoanDurationType() {
    return loanDurationType;
  }

  public void setLoanDurationType(LoanDurationType loanDurationType) {
    this.loanDurationType = loanDurationType;
  }
}
