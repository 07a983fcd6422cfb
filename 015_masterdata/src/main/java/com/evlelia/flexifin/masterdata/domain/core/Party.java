/*
 * Holds what every party carries: an optional validity period and sets of roles, address links,
 * contact-number links, email-address links and bank accounts. Person and Organisation extend it,
 * and under JOINED inheritance their own columns live in separate tables joined on the party id.
 * Every set except roles cascades all operations from the party. Each set is the inverse side of a
 * party property on the child, so a child is linked only once that property is set.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import java.util.HashSet;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * A person or an organisation, with its roles, addresses, contact numbers, email addresses and bank accounts.
 */
@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "party")
public class Party extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * Both dates are optional and unchecked, and nothing here stops toDate from falling before
   * fromDate.
   */
  private DateTime fromDate;
  private DateTime toDate;
  /**
   * Each set starts empty for a new instance and is filled lazily when the party is loaded.
   */
  private Set<PartyRole> partyRoles = new HashSet<>();
  private Set<PartyAddress> partyAddresses = new HashSet<>();
  private Set<PartyContactNumber> partyContactNumbers = new HashSet<>();
  private Set<PartyEmailAddress> partyEmailAddresses = new HashSet<>();
  private Set<BankAccount> bankAccounts = new HashSet<>();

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

  /**
   * This set has no cascade. Roles are persisted on their own, and removing the party does not
   * remove them.
   */
  @OneToMany(mappedBy = "party")
  public Set<PartyRole> getPartyRoles() {
    return partyRoles;
  }

  public void setPartyRoles(Set<PartyRole> partyRoles) {
    this.partyRoles = partyRoles;
  }

  /**
   * With CascadeType.ALL, persisting, merging or removing the party does the same to each element.
   * Taking an element out of the set does not delete its row, because no orphan removal is set.
   */
  @OneToMany(mappedBy = "party", cascade = CascadeType.ALL)
  public Set<PartyAddress> getPartyAddresses() {
    return partyAddresses;
  }

  public void setPartyAddresses(Set<PartyAddress> partyAddresses) {
    this.partyAddresses = partyAddresses;
  }

  @OneToMany(mappedBy = "party", cascade = CascadeType.ALL)
  public Set<PartyContactNumber> getPartyContactNumbers() {
    return partyContactNumbers;
  }

  public void setPartyContactNumbers(Set<PartyContactNumber> partyContactNumbers) {
    this.partyContactNumbers = partyContactNumbers;
  }

  @OneToMany(mappedBy = "party", cascade = CascadeType.ALL)
  public Set<PartyEmailAddress> getPartyEmailAddresses() {
    return partyEmailAddresses;
  }

  public void setPartyEmailAddresses(Set<PartyEmailAddress> partyEmailAddresses) {
    this.partyEmailAddresses = partyEmailAddresses;
  }

  @OneToMany(mappedBy = "party", cascade = CascadeType.ALL)
  public Set<BankAccount> getBankAccounts() {
    return bankAccounts;
  }

  public void setBankAccounts(Set<BankAccount> bankAccounts) {
    this.bankAccounts = bankAccounts;
  }
}
