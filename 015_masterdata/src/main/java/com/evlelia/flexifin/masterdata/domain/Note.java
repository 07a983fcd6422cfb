/*
 * Free-text note about some resource, named by a numeric resource id together with a
 * DtoToClassBinding. The id is a plain column, so the mapping ties it to no table and does not
 * check that the resource exists.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "note")
public class Note extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Long resourceId;
  private String note;
  private DtoToClassBinding dtoToClassBinding;

  @Column(name = "resource_id")
  public Long getResourceId() {
    return resourceId;
  }

  public void setResourceId(Long resourceId) {
    this.resourceId = resourceId;
  }

  /**
   * Stored in note_text; the property is named note while the column name differs.
   */
  @Column(name = "note_text")
  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  @ManyToOne
  @JoinColumn(name = "dto_to_class_binding_id", referencedColumnName = "id")
  public DtoToClassBinding getDtoToClassBinding() {
    return dtoToClassBinding;
  }

  public void setDtoToClassBinding(DtoToClassBinding dtoToClassBinding) {
    this.dtoToClassBinding = dtoToClassBinding;
  }
}
