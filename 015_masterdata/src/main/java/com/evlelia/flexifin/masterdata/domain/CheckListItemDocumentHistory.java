/*
 * Records a document reference and its upload time against a CheckListItemDocument. Many history
 * rows can point at one document item, and that item maps no collection back to them.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Table(name = "check_list_item_document_history")
@Entity
public class CheckListItemDocumentHistory extends AbstractIdEntity {
  
  private CheckListItemDocument checkListItemDocument;
  private String documentReference;
  private DateTime uploaded;

  /**
   * The join column check_list_item_document holds the owning item's id, and this side owns the
   * relation.
   */
  @ManyToOne
  @JoinColumn(name="check_list_item_document")
  public CheckListItemDocument getCheckListItemDocument() {
    return checkListItemDocument;
  }  

  public void setCheckListItemDocument(CheckListItemDocument checkListItemDocument) {
    this.checkListItemDocument = checkListItemDocument;
  }

  /**
   * Required by bean validation, so a history row cannot be validated without a reference.
   */
  @Column(name = "document_reference")
  @NotNull
  public String getDocumentReference() {
    return documentReference;
  }

  public void setDocumentReference(String documentReference) {
    this.documentReference = documentReference;
  }

  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getUploaded() {
    return uploaded;
  }

  public void setUploaded(DateTime uploaded) {
    this.uploaded = uploaded;
  }

  
}
