/*
 * Audited text reason attached to an ApplicationDecision; many reasons may point at one decision
 * through application_decision_id.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.envers.Audited;

/**
 * With the default audit mode, Envers expects ApplicationDecision to be audited too, so its
 * relation can be stored per revision.
 */
@Audited
@Entity
@Table(name = "application_decision_reason")
public class ApplicationDecisionReason extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String reason;
  private ApplicationDecision applicationDecision;

  @Column(name = "reason")
  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  @ManyToOne
  @JoinColumn(name = "application_decision_id", referencedColumnName = "id")
  public ApplicationDecision getApplicationDecision() {
    return applicationDecision;
  }

  public void setApplicationDecision(ApplicationDecision applicationDecision) {
    this.applicationDecision = applicationDecision;
  }
}
