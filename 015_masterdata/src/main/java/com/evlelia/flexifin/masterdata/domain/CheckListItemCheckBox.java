/*
 * Checkbox kind of checklist item that adds a checked flag, a username and an update time, stored
 * in its own table joined to check_list_item on the shared id.
 */
package com.evlelia.flexifin.masterdata.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "check_list_item_check_box")
public class CheckListItemCheckBox extends CheckListItem {

  private static final long serialVersionUID = 1L;

  /**
   * A primitive, so new items start unchecked, and a NULL in the checked column cannot be set into
   * it when a row is loaded.
   */
  private boolean checked;
  private String username;
  private DateTime dateUpdated;

  @Column(name = "checked")
  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  @Column(name = "username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Column(name = "date_updated")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getDateUpdated() {
    return dateUpdated;
  }

  public void setDateUpdated(DateTime dateUpdated) {
    this.dateUpdated = dateUpdated;
  }
}
