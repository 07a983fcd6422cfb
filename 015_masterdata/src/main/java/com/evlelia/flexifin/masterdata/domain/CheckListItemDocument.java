/*
 * Document-type checklist item, stored in its own table, that tracks an uploaded document
 * reference, its upload time and the approval state around it. Nothing in this class derives one
 * flag from another or from the approvals set, so callers keep them consistent.
 */
package com.evlelia.flexifin.masterdata.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.joda.time.DateTime;

@Table(name = "check_list_item_document")
@Entity
public class CheckListItemDocument extends CheckListItem {

  /**
   * Together with requiredApprovalRole, states whether approval is needed and from which role. It
   * is a primitive, so a new instance starts as false.
   */
  private boolean approvalRequired;
  private String requiredApprovalRole;
  private boolean requiredApprovalMet;
  /**
   * Current document reference; the history entity records references against this item
   * separately.
   */
  private String documentReference;
  private DateTime uploaded;
  private boolean approved;
  /**
   * Starts empty, so a new item has no approvals rather than a null set.
   */
  private Set<Approval> approvals = new HashSet<Approval>();

  @Column(name = "approval_required")
  public boolean isApprovalRequired() {
    return approvalRequired;
  }

  public void setApprovalRequired(boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }

  @Column(name = "required_approval_role", length = 255)
  public String getRequiredApprovalRole() {
    return requiredApprovalRole;
  }

  public void setRequiredApprovalRole(String requiredApprovalRole) {
    this.requiredApprovalRole = requiredApprovalRole;
  }

  @Column(name = "document_reference")
  public String getDocumentReference() {
    return documentReference;
  }

  public void setDocumentReference(String documentReference) {
    this.documentReference = documentReference;
  }

  public boolean isApproved() {
    return approved;
  }

  public void setApproved(boolean approved) {
    this.approved = approved;
  }

  public DateTime getUploaded() {
    return uploaded;
  }

  public void setUploaded(DateTime uploaded) {
    this.uploaded = uploaded;
  }

  @Column(name = "required_approval_met", nullable = false)
  public boolean isRequiredApprovalMet() {
    return requiredApprovalMet;
  }

  public void setRequiredApprovalMet(boolean requiredApprovalMet) {
    this.requiredApprovalMet = requiredApprovalMet;
  }

  /**
   * Loaded eagerly with the item and cascading every operation. Each Approval's
   * checkListItemDocument reference owns the link.
   */
  @OneToMany(mappedBy = "checkListItemDocument", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  public Set<Approval> getApprovals() {
    return approvals;
  }

  public void setApprovals(Set<Approval> approvals) {
    this.approvals = approvals;
  }
}
