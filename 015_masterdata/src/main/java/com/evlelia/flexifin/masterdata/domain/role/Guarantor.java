/*
 * Maps the guarantor table as a cacheable PartyRole that adds a current employee number; Envers
 * records its revisions but not those of related entities.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PartyRole;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Table(name = "guarantor")
@Entity
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Cacheable
public class Guarantor extends PartyRole {

  private String currentEmployeeNumber;

  /**
   * Stored as plain text with no format or null check, so leading zeros are kept.
   */
  @Column(name = "current_employee_number")
  @Basic
  public String getCurrentEmployeeNumber() {
    return currentEmployeeNumber;
  }

  public void setCurrentEmployeeNumber(String currentEmployeeNumber) {
    this.currentEmployeeNumber = currentEmployeeNumber;
  }
}
