/*
 * Persists the template from which checklists are built: a named definition, optionally scoped to
 * a source resource by name and id, that holds its item definitions. The unique constraint allows
 * one definition per name and source resource pair. Item definitions are loaded eagerly with the
 * definition and cascade every operation, and the entity is marked cacheable for the second-level
 * cache.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

/**
 * Class for specifying Checklists.
 * 
 */
@Table(name = "check_list_definition", uniqueConstraints = @UniqueConstraint(name = "UK_CHECKLIST_DEFINITION", 
        columnNames = { "name", "source_resource_name", "source_resource_id" }))
@Entity
@Cacheable
public class CheckListDefinition extends AbstractEntity {

  private String name;
  private String sourceResourceName;
  private Long sourceResourceId;
  // Starts empty so item definitions can be added before the definition is saved.
  private Collection<CheckListItemDefinition> checkListItemDefinitions = new ArrayList<CheckListItemDefinition>();

  @Column(name = "name", length = 255)
  @NotNull
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Column(name = "source_resource_name")
  public String getSourceResourceName() {
    return sourceResourceName;
  }

  public void setSourceResourceName(String sourceResourceName) {
    this.sourceResourceName = sourceResourceName;
  }

  @Column(name = "source_resource_id")
  public Long getSourceResourceId() {
    return sourceResourceId;
  }

  public void setSourceResourceId(Long sourceResourceId) {
    this.sourceResourceId = sourceResourceId;
  }

  @OneToMany(mappedBy = "checkListDefinition", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
  public Collection<CheckListItemDefinition> getCheckListItemDefinitions() {
    return checkListItemDefinitions;
  }

  public void setCheckListItemDefinitions(Collection<CheckListItemDefinition> checkListItemDefinitions) {
    this.checkListItemDefinitions = checkListItemDefinitions;
  }
  
  // Adds to this collection only. Each item definition's checkListDefinition reference owns the
  // join column and has to be set as well for the link to persist.
  public void addCheckListItemDefinition(CheckListItemDefinition checkListItemDefinition) {    
    checkListItemDefinitions.add(checkListItemDefinition);
  }

}
