/*
 * Base entity of the agreement term kinds. Under JOINED inheritance each subclass keeps its own
 * fields in a table of its own, joined to agreement_term, and Envers audits all of them. The base
 * holds the owning agreement, an active flag, the start and creation times, the term type, the
 * term length and whether the term attracts arrears. isCompatible lets a caller test a term's kind
 * against a class, and a subclass overrides it to widen the match.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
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
 * A term of an agreement (principal, fee, instalment, arrears ...): the base of the term kinds, each in its own joined table.
 */
@Entity
@Table(name = "agreement_term")
@Audited
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class AgreementTerm extends AbstractEntity {

  private Agreement agreement;
  private boolean active;
  private DateTime startDate;
  private TermTypeEnum termType;
  private int term;
  private DateTime createdDate;
  private boolean attractsArrears;

  /**
   * Many terms point at one agreement; the non-null join column means a term cannot be saved
   * without its agreement.
   */
  @ManyToOne
  @JoinColumn(name = "agreement_id", nullable = false)
  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  /**
   * A primitive, so a new term starts inactive until setActive(true) is called.
   */
  @Column(name = "active")
  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  @Column(name = "start_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getStartDate() {
    return startDate;
  }

  public void setStartDate(DateTime startDate) {
    this.startDate = startDate;
  }

  /**
   * Stored by constant name, so renaming a TermTypeEnum constant breaks rows already saved.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "term_type")
  public TermTypeEnum getTermType() {
    return termType;
  }

  public void setTermType(TermTypeEnum termType) {
    this.termType = termType;
  }

  /**
   * A primitive int, 0 by default; its unit is not given here.
   */
  @Column(name = "term")
  public int getTerm() {
    return term;
  }

  public void setTerm(int term) {
    this.term = term;
  }

  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  /**
   * Also false by default.
   */
  @Column(name = "attracts_arrears")
  public boolean isAttractsArrears() {
    return attractsArrears;
  }

  public void setAttractsArrears(boolean attractsArrears) {
    this.attractsArrears = attractsArrears;
  }

  /** Whether this term is of the given kind; each kind answers for its own class and the kinds it stands for. */
  public boolean isCompatible(Class clazz) {
    // Compares by identity, so it returns true only for AgreementTerm.class itself; e.g.
    // isCompatible(AgreementTermServiceFee.class) is false unless the subclass overrides it.
    return clazz == AgreementTerm.class;
  }
}
