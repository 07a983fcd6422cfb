/*
 * Persists a checklist built from the definition named by definitionName and tied to one target
 * resource by resource name and id, optionally linked to a task id. The unique constraint allows
 * one checklist per target resource and definition name. Items are owned through a lazily loaded
 * one-to-many that cascades every operation. The Hibernate filter on that collection hides items
 * whose enabled column is 'false', but only while a session has the filter switched on.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Represents a checklist created from a named definition for a target resource.
 * 
 */
@Table(name = "check_list", uniqueConstraints = { @UniqueConstraint(name = "UK_CHECKLIST", 
        columnNames = { "target_resource_name", "target_resource_id", "definition_name" }) })
@Entity
@FilterDef(name = "checkListItemDeleteFilter")
public class CheckList extends AbstractIdEntity {

  private String targetResourceName;
  private Long targetResourceId;
  private String definitionName;
  private DateTime created;
  // Starts empty so items can be added to a new checklist before it is saved.
  private Collection<CheckListItem> checkListItems = new ArrayList<CheckListItem>();
  
  private String taskId;
  
  @Column(name="task_id", nullable = true)
  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Business key

  @Column(name = "target_resource_name", length = 255)
  public String getTargetResourceName() {
    return targetResourceName;
  }

  public void setTargetResourceName(String targetResourceName) {
    this.targetResourceName = targetResourceName;
  }

  @Column(name = "target_resource_id")
  public Long getTargetResourceId() {
    return targetResourceId;
  }

  public void setTargetResourceId(Long targetResourceId) {
    this.targetResourceId = targetResourceId;
  }
  
  @Column(name = "definition_name")
  public String getDefinitionName() {
    return definitionName;
  }

  public void setDefinitionName(String name) {
    this.definitionName = name;
  }
  
  // Mapped through the Joda-Time Hibernate user type so the DateTime can be stored in a single
  // column.
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreated() {
    return created;
  }

  public void setCreated(DateTime created) {
    this.created = created;
  }
  
  @OneToMany(mappedBy = "checkList", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
  @Filter(name = "checkListItemDeleteFilter", condition = "enabled != 'false'")
  public Collection<CheckListItem> getCheckListItems() {
    return checkListItems;
  }

  public void setCheckListItems(Collection<CheckListItem> checkListItems) {
    this.checkListItems = checkListItems;
  }

  // Adds to this side only. The item's checkList reference owns the mapping through mappedBy, so
  // the caller has to set it as well for the link to be written.
  public void addCheckListItem(CheckListItem checkListItem) {    
    checkListItems.add(checkListItem);
  }

}
