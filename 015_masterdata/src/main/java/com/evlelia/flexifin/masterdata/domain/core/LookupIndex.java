/*
 * Persists a tree of lookup index nodes in the lookup_Index table, where each node names a lookup
 * and the property and entity it reaches, and may point to a parent node. Children are found
 * through their parentLookupIndex reference, so a nested path such as Product.module.id becomes a
 * chain of parent and child rows.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * One immediate property.nested property path
 * like Organisation.id, Product.module.id
 */
@Table(name = "lookup_Index")
@Entity
public class LookupIndex extends AbstractEntity {

  public String lookupName;

  public String parentPropertyName;

  /**
   * Stored in the parent_lookup_index column; a null value marks a root node with no parent.
   */
  public LookupIndex parentLookupIndex;

  /**
   * Not initialised, so a newly built node returns null here until setChildLookupIndexes is
   * called.
   */
  public Set<LookupIndex> childLookupIndexes;

  public String lookupEntity;

  @ManyToOne
  @JoinColumn(name = "parent_lookup_index")
  public LookupIndex getParentLookupIndex() {
    return parentLookupIndex;
  }

  public void setParentLookupIndex(LookupIndex parentLookupIndex) {
    this.parentLookupIndex = parentLookupIndex;
  }

  @Column(name = "parent_property_name", length = 100)
  public String getParentPropertyName() {
    return parentPropertyName;
  }

  public void setParentPropertyName(String parentPropertyName) {
    this.parentPropertyName = parentPropertyName;
  }

  /**
   * The child side owns the link through parentLookupIndex; with CascadeType.ALL, persisting,
   * merging or removing a node applies the same operation to every node in this set.
   */
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "parentLookupIndex")
  public Set<LookupIndex> getChildLookupIndexes() {
    return childLookupIndexes;
  }

  public void setChildLookupIndexes(Set<LookupIndex> childLookupIndexes) {
    this.childLookupIndexes = childLookupIndexes;
  }

  @Column(name = "lookup_name", length = 100)
  public String getLookupName() {
    return lookupName;
  }

  public void setLookupName(String lookupName) {
    this.lookupName = lookupName;
  }

  /**
   * Holds up to 200 characters, twice the limit of the name columns.
   */
  @Column(name = "lookup_entity", length = 200)
  public String getLookupEntity() {
    return lookupEntity;
  }

  public void setLookupEntity(String lookupEntity) {
    this.lookupEntity = lookupEntity;
  }

}
