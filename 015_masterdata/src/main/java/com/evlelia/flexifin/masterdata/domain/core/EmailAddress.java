/*
 * Maps an email address row holding a single string, stored as given with no format validation.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "email_address")
public class EmailAddress extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String email;

  @Column(name = "email")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
