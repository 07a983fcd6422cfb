/*
 * Links a party to a contact number for an optional period from fromDate to toDate.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "party_contact_number")
public class PartyContactNumber extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * This is the owning side of Party.partyContactNumbers. It must be set for the link to be
   * stored.
   */
  private Party party;
  private ContactNumber contactNumber;
  /**
   * The dates are optional, and the class does not check their order.
   */
  private DateTime fromDate;
  private DateTime toDate;

  @ManyToOne
  @JoinColumn(name = "party_id", referencedColumnName = "id")
  public Party getParty() {
    return party;
  }

  public void setParty(Party party) {
    this.party = party;
  }

  /**
   * This is a many-to-one with cascade ALL. Persisting the link also persists a new ContactNumber,
   * and removing the link removes its ContactNumber row as well.
   */
  @ManyToOne(cascade = CascadeType.ALL)
  @JoinColumn(name = "contact_number_id", referencedColumnName = "id")
  public ContactNumber getContactNumber() {
    return contactNumber;
  }

  public void setContactNumber(ContactNumber contactNumber) {
    this.contactNumber = contactNumber;
  }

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
