/*
 * Persists one approval entry against a checklist item document: the step name and user id as
 * plain strings, a status code and a reason code as many-to-one references, a free-text reason and
 * a creation time. Each getter carries its column mapping and each setter only stores its
 * argument, so nothing here validates, defaults or cross-checks the fields before they are saved.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "approval")
public class Approval extends AbstractIdEntity {

  private static final long serialVersionUID = 1L;

  private String stepName;
  private String userId;
  private StatusCode statusCode;
  private CheckListItemReasonCode reasonCode;
  private String reason;
  private DateTime created;
  private CheckListItemDocument checkListItemDocument;

  @Column(name = "step_name")
  public String getStepName() {
    return stepName;
  }

  public void setStepName(String stepName) {
    this.stepName = stepName;
  }

  @Column(name = "user_id")
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * JPA fetches many-to-one references eagerly by default, so loading an approval also loads its
   * status code, reason code and document.
   */
  @ManyToOne
  @JoinColumn(name = "status_code_id", referencedColumnName = "id")
  public StatusCode getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(StatusCode statusCode) {
    this.statusCode = statusCode;
  }

  @ManyToOne
  @JoinColumn(name = "reason_code_id", referencedColumnName = "id")
  public CheckListItemReasonCode getReasonCode() {
    return reasonCode;
  }

  public void setReasonCode(CheckListItemReasonCode reasonCode) {
    this.reasonCode = reasonCode;
  }

  @Column(name = "reason")
  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  /**
   * The Joda user type converts between DateTime and the timestamp column; without it Hibernate
   * has no mapping for a Joda DateTime property.
   */
  @Column(name = "created")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreated() {
    return created;
  }

  public void setCreated(DateTime created) {
    this.created = created;
  }

  @ManyToOne
  @JoinColumn(name = "check_list_item_document_id", referencedColumnName = "id")
  public CheckListItemDocument getCheckListItemDocument() {
    return checkListItemDocument;
  }

  public void setCheckListItemDocument(CheckListItemDocument checkListItemDocument) {
    this.checkListItemDocument = checkListItemDocument;
  }
}
