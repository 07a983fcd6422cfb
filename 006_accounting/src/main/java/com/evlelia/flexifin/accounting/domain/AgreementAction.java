package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.ActionStatus;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

/**
 * An action on an agreement (a disbursement, a payment ...): the base of the action kinds, each in its own joined table.
 */
@Entity
@Table(name = "agreement_action")
@Audited
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class AgreementAction extends AbstractEntity {

  private Agreement agreement;
  private DateTime createdDate;
  private boolean enabled = true;
  private ActionStatus actionStatus;
  private DateTime executedDate;

  @ManyToOne
  @JoinColumn(name = "agreement_id", nullable = false)
  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  @Column(name = "enabled")
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "action_status")
  public ActionStatus getActionStatus() {
    return actionStatus;
  }

  public void setActionStatus(ActionStatus actionStatus) {
    this.actionStatus = actionStatus;
  }

  @Column(name = "executed_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getExecutedDate() {
    return executedDate;
  }

  public void setExecutedDate(DateTime executedDate) {
    this.executedDate = executedDate;
  }

  /** Whether this action is of the given kind. */
  public boolean isCompatible(Class clazz) {
    return clazz == AgreementAction.class;
  }

  /** The action is set up on its agreement and may be acted on. */
  public void initialise() {
    enabled = true;
  }

  /** The action takes effect on the account. */
  public void activate() {
    actionStatus = ActionStatus.Active;
  }

  /** The action has been carried out (e.g. the disbursement was paid out). */
  public void execute() {
    executedDate = new DateTime();
  }

  /** The action is reversed or replaced and no longer counts. */
  public void disable() {
    enabled = false;
    actionStatus = ActionStatus.Disabled;
  }
}
