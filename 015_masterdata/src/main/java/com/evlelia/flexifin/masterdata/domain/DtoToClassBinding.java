/*
 * Persistent row of dto_to_class_binding. It links a relevant entity name to a class name and a
 * DTO name, kept as three string columns. Mapping is declared on the getters, so fields are read
 * and written through them. The id and version come from the masterdata AbstractEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "dto_to_class_binding")
public class DtoToClassBinding extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String relevantEntityName;
  private String className;
  private String dtoName;

  @Column(name = "relevant_entity_name")
  public String getRelevantEntityName() {
    return relevantEntityName;
  }

  public void setRelevantEntityName(String relevantEntityName) {
    this.relevantEntityName = relevantEntityName;
  }

  @Column(name = "class_name")
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  @Column(name = "dto_name")
  public String getDtoName() {
    return dtoName;
  }

  public void setDtoName(String dtoName) {
    this.dtoName = dtoName;
  }
}
