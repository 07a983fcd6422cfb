/*
 * Checklist item definition for checkboxes, mapped to its own table and adding no fields.
 */
package com.evlelia.flexifin.masterdata.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "check_list_item_check_box_definition")
@Entity
public class CheckListItemCheckBoxDefinition extends CheckListItemDefinition {

}
