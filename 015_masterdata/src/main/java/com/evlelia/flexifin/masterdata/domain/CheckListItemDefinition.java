/*
 * Template for a checklist item inside a CheckListDefinition, holding name, description, required
 * flag, enabled flag and order. Its fields match those of CheckListItem, which keeps a reference
 * back to the definition it came from. JOINED inheritance means any subtype stores its extra
 * columns in a separate table joined on the id.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "check_list_item_definition")
public class CheckListItemDefinition extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private CheckListDefinition checkListDefinition;
  private String name;
  private String description;
  private Boolean required;
  /**
   * Only new definitions start enabled; a loaded row replaces this through the setter.
   */
  private Boolean enabled = true;
  private Long order;

  @ManyToOne
  @JoinColumn(name = "check_list_definition_id", referencedColumnName = "id")
  public CheckListDefinition getCheckListDefinition() {
    return checkListDefinition;
  }

  public void setCheckListDefinition(CheckListDefinition checkListDefinition) {
    this.checkListDefinition = checkListDefinition;
  }

  @Column(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Column(name = "description")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Column(name = "required")
  public Boolean getRequired() {
    return required;
  }

  public void setRequired(Boolean required) {
    this.required = required;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Uses item_order because ORDER is an SQL reserved word; the value is stored as given, with no
   * uniqueness or range check within a checklist definition.
   */
  @Column(name = "item_order")
  public Long getOrder() {
    return order;
  }

  public void setOrder(Long order) {
    this.order = order;
  }
}
