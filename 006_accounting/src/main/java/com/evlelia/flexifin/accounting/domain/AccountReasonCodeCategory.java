/*
 * Adds an active flag to a lookup entity.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A category of account reason codes.
 */
@Entity
@Table(name = "account_reason_code_category")
public class AccountReasonCodeCategory extends AbstractLookupEntity {

  /**
   * A Boolean, so a category can store NULL, which is distinct from false.
   */
  private Boolean active;

  @Column(name = "active")
  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }
}
