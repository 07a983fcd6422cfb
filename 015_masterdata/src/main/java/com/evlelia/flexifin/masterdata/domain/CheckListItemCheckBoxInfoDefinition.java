/*
 * Adds one persisted setting to the inherited check box definition: a trigger type that governs
 * its information items, kept in its own table.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.shared.enums.CheckBoxInfoTriggerType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "check_list_item_check_box_info_definition")
@Entity
public class CheckListItemCheckBoxInfoDefinition extends CheckListItemCheckBoxDefinition {

  // Specifies how the information items must be triggered.
  private CheckBoxInfoTriggerType infoTriggerType;

  /**
   * With no Enumerated annotation, JPA stores this enum by ordinal, so reordering its constants
   * changes what stored rows mean.
   */
  @Column(name = "info_trigger_type")
  public CheckBoxInfoTriggerType getInfoTriggerType() {
    return infoTriggerType;
  }

  public void setInfoTriggerType(CheckBoxInfoTriggerType infoTriggerType) {
    this.infoTriggerType = infoTriggerType;
  }

}
