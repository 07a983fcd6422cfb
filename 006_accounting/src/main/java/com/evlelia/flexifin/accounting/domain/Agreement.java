/*
 * Holds a financing agreement tied one-to-one to an Account, a party role and optional bank
 * account and outlet ids, together with its term, activation strategy, instalment settings, and
 * simulation and early-payment flags. Envers audits each change, and JOINED inheritance gives each
 * subclass its own table keyed to the agreement row. Terms reach the agreement through
 * addAgreementTerm and are persisted by the cascading one-to-many mapping. fetchArrearsTerm then
 * scans those terms to pick out the arrears term.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.enums.InstalmentStrategy;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Entity
@Table(name = "agreement")
@Audited
@Inheritance(strategy = InheritanceType.JOINED)
public class Agreement extends AbstractEntity {

  private Account account;

  private Long partyRoleId;

  private Long bankAccountId;

  private Long outletId;

  private AgreementTypeEnum type;

  private DateTime createdDate;

  private TermTypeEnum termType;

  private int term;

  private ActivationStrategyEnum activationStrategy;

  private boolean simulation;

  private Set<AgreementTerm> agreementTerms = new HashSet<AgreementTerm>();

  private Set<AgreementAction> agreementActions = new HashSet<AgreementAction>();

  private Set<AgreementQuery> agreementQueries = new HashSet<AgreementQuery>();

  private LocalDate firstInstalmentDueDate;

  private InstalmentStrategy instalmentStrategy;
  
  /**
   * Starts false, so an agreement is not marked for early payment until setEarlyPayment(true) is
   * called.
   */
  private boolean earlyPayment = false;

  /**
   * The join column is declared not null, so an agreement needs its account set before it is
   * flushed.
   */
  @OneToOne
  @JoinColumn(name = "account_id", nullable = false)
  @Index(name = "IX_Agreement_Account")
  public Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  @Column(name = "party_role_id", nullable = false)
  @Index(name = "IX_Agreement_PartyRoleId")
  public Long getPartyRoleId() {
    return partyRoleId;
  }

  public void setPartyRoleId(Long partyRoleId) {
    this.partyRoleId = partyRoleId;
  }

  @Column(name = "bank_account_id")
  public Long getBankAccountId() {
    return bankAccountId;
  }

  public void setBankAccountId(Long bankAccountId) {
    this.bankAccountId = bankAccountId;
  }

  @Column(name = "outlet_id")
  public Long getOutletId() {
    return outletId;
  }

  public void setOutletId(Long outletId) {
    this.outletId = outletId;
  }

  /**
   * Stored by constant name, so reordering the enum constants is harmless but renaming one stops
   * existing rows from being read.
   */
  @Enumerated(EnumType.STRING)
  @Column(nullable = false)
  public AgreementTypeEnum getType() {
    return type;
  }

  public void setType(AgreementTypeEnum type) {
    this.type = type;
  }

  @Column(name = "created_date", nullable = false)
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "term_type")
  public TermTypeEnum getTermType() {
    return termType;
  }

  public void setTermType(TermTypeEnum termType) {
    this.termType = termType;
  }

  public int getTerm() {
    return term;
  }

  public void setTerm(int term) {
    this.term = term;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "activation_strategy")
  public ActivationStrategyEnum getActivationStrategy() {
    return activationStrategy;
  }

  public void setActivationStrategy(ActivationStrategyEnum activationStrategy) {
    this.activationStrategy = activationStrategy;
  }

  public boolean isSimulation() {
    return simulation;
  }

  public void setSimulation(boolean simulation) {
    this.simulation = simulation;
  }

  /**
   * Terms live in a HashSet, so adding a term equal to one already present leaves the set
   * unchanged.
   */
  public void addAgreementTerm(AgreementTerm agreementTerm) {
    agreementTerms.add(agreementTerm);
  }

  public void addAgreementAction(AgreementAction agreementAction) {
    agreementActions.add(agreementAction);
  }

  public void addAgreementQuery(AgreementQuery agreementQuery) {
    agreementQueries.add(agreementQuery);
  }

  @Column(name = "first_instalment_due_date")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getFirstInstalmentDueDate() {
    return firstInstalmentDueDate;
  }

  public void setFirstInstalmentDueDate(LocalDate firstInstalmentDueDate) {
    this.firstInstalmentDueDate = firstInstalmentDueDate;
  }

  @Column(name = "instalment_strategy")
  public InstalmentStrategy getInstalmentStrategy() {
    return instalmentStrategy;
  }

  public void setInstalmentStrategy(InstalmentStrategy instalmentStrategy) {
    this.instalmentStrategy = instalmentStrategy;
  }

  /**
   * Cascade ALL saves, merges and removes terms together with the agreement; the set loads lazily,
   * so it must be read inside an open session.
   */
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
  public Set<AgreementTerm> getAgreementTerms() {
    return agreementTerms;
  }

  /**
   * Replaces the set reference itself; Hibernate calls this on load to install its own persistent
   * collection.
   */
  public void setAgreementTerms(Set<AgreementTerm> agreementTerms) {
    this.agreementTerms = agreementTerms;
  }

  /**
   * Returns the last AgreementTermArrears met while walking the set, or null if there is none.
   * HashSet order is unspecified, so with two arrears terms either one may be returned.
   */
  public AgreementTerm fetchArrearsTerm() {
    AgreementTerm arrears = null;
    for (AgreementTerm term : getAgreementTerms()) {
      if (term instanceof AgreementTermArrears) {
        arrears = term;
      }
    }
    return arrears;
  }
  
  @Column(name = "early_payment")
  public boolean isEarlyPayment() {
    return earlyPayment;
  }

  public void setEarlyPayment(boolean earlyPayment) {
    this.earlyPayment = earlyPayment;
  }

}
