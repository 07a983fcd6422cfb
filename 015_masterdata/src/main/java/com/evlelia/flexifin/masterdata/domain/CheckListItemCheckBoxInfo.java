/*
 * Checkbox item that also carries info text and a trigger type, so one row spans three joined
 * tables: check_list_item, check_list_item_check_box and this one.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.shared.enums.CheckBoxInfoTriggerType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

@Entity
@Table(name = "check_list_item_check_box_info")
public class CheckListItemCheckBoxInfo extends CheckListItemCheckBox {

  private static final long serialVersionUID = 1L;

  private String info;
  private CheckBoxInfoTriggerType infoTriggerType;

  @Column(name = "info")
  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  /**
   * STRING stores the constant's name, so renaming a constant leaves existing rows unreadable,
   * while reordering constants is harmless.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "info_trigger_type")
  public CheckBoxInfoTriggerType getInfoTriggerType() {
    return infoTriggerType;
  }

  public void setInfoTriggerType(CheckBoxInfoTriggerType infoTriggerType) {
    this.infoTriggerType = infoTriggerType;
  }
}
