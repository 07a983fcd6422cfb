/*
 * Item definition for document items, mapped to its own table and stating whether approval is
 * required and by which role.
 */
package com.evlelia.flexifin.masterdata.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "check_list_item_document_definition")
@Entity
public class CheckListItemDocumentDefinition extends CheckListItemDefinition {
  
  private Boolean approvalRequired;
  private String requiredApprovalRole;

  /**
   * A nullable Boolean in Java but declared non-null in the column mapping, so it should be set
   * before the entity is written.
   */
  @Column(name = "approval_required", nullable = false)
  public Boolean getApprovalRequired() {
    return approvalRequired;
  }

  public void setApprovalRequired(Boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }

  @Column(name = "required_approval_role")
  public String getRequiredApprovalRole() {
    return requiredApprovalRole;
  }

  public void setRequiredApprovalRole(String requiredApprovalRole) {
    this.requiredApprovalRole = requiredApprovalRole;
  }
}
