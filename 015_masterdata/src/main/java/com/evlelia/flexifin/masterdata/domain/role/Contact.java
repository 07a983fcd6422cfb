/*
 * Maps the contact table as a PersonRole entity that adds one many-to-one link to a ContactRole.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.ContactRole;
import com.evlelia.flexifin.masterdata.domain.core.PersonRole;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "contact")
@Entity
public class Contact extends PersonRole {

  private ContactRole contactRole;

  /**
   * Joins contact_role_id to the ContactRole id column; a many-to-one is fetched eagerly by
   * default, so the role loads together with each contact.
   */
  @ManyToOne
  @JoinColumn(name = "contact_role_id", referencedColumnName = "id")
  public ContactRole getContactRole() {
    return contactRole;
  }

  public void setContactRole(ContactRole contactRole) {
    this.contactRole = contactRole;
  }
}
