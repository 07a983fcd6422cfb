/*
 * Maps a contact number: a string value with a type.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "contact_number")
public class ContactNumber extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private ContactNumberType contactNumberType;
  /**
   * The number is stored as free text with no format check. PartyContactNumber cascades every
   * operation to this entity, so persisting or removing such a link also persists or removes this
   * row.
   */
  private String number;

  @ManyToOne
  @JoinColumn(name = "contact_number_type_id", referencedColumnName = "id")
  public ContactNumberType getContactNumberType() {
    return contactNumberType;
  }

  public void setContactNumberType(ContactNumberType contactNumberType) {
    this.contactNumberType = contactNumberType;
  }

  @Column(name = "number")
  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }
}
