/*
 * Base row of a checklist item that belongs to a CheckList and refers to a
 * CheckListItemDefinition, with name, description, required flag, process variable key, ordering
 * and enabled and can-delete flags. The JOINED strategy keeps these common columns in
 * check_list_item, and each subclass such as CheckListItemCheckBox adds its own table joined on
 * the same id. Loading a subclass therefore reads both tables, and deleting one removes both rows.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "check_list_item")
public class CheckListItem extends AbstractIdEntity {

  private static final long serialVersionUID = 1L;

  private CheckList checkList;
  private CheckListItemDefinition checkListItemDefinition;
  private String name;
  private String description;
  private Boolean required;
  private String processVariableKey;
  /**
   * Mapped to item_order rather than order because ORDER is an SQL reserved word and would break
   * the generated statements.
   */
  private Long order;
  /**
   * These defaults apply only to items built with new; a loaded item takes the column values
   * through the setters.
   */
  private Boolean enabled = true;
  private Boolean canDelete = true;

  /**
   * Both references are eager many-to-one joins by default, so reading an item also reads its list
   * and its definition.
   */
  @ManyToOne
  @JoinColumn(name = "check_list_id", referencedColumnName = "id")
  public CheckList getCheckList() {
    return checkList;
  }

  public void setCheckList(CheckList checkList) {
    this.checkList = checkList;
  }

  @ManyToOne
  @JoinColumn(name = "check_list_item_definition_id", referencedColumnName = "id")
  public CheckListItemDefinition getCheckListItemDefinition() {
    return checkListItemDefinition;
  }

  public void setCheckListItemDefinition(CheckListItemDefinition checkListItemDefinition) {
    this.checkListItemDefinition = checkListItemDefinition;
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

  @Column(name = "process_variable_key")
  public String getProcessVariableKey() {
    return processVariableKey;
  }

  public void setProcessVariableKey(String processVariableKey) {
    this.processVariableKey = processVariableKey;
  }

  @Column(name = "item_order")
  public Long getOrder() {
    return order;
  }

  public void setOrder(Long order) {
    this.order = order;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Column(name = "can_delete")
  public Boolean getCanDelete() {
    return canDelete;
  }

  public void setCanDelete(Boolean canDelete) {
    this.canDelete = canDelete;
  }
}
