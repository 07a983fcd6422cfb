/*
 * Persists lookups as a tree in the lookup_Index table. Each row points at its parent through
 * parent_lookup_index, and the child set is the inverse view of that same column. A lookup also
 * records a parent property name and an entity name as plain strings.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Table(name = "lookup_Index")
@Entity
public class LookUpIndex extends AbstractEntity {
    public String lookupName;
    public String parentPropertyName;
    public LookUpIndex parentLookupIndex;
    public Set<LookUpIndex> childLookupIndexes;
    public String lookupEntity;

    /**
     * Self-reference that owns the foreign key. A child is linked by setting this on the child,
     * since the inverse child set alone writes nothing.
     */
    @ManyToOne
    @JoinColumn(name = "parent_lookup_index")
    public LookUpIndex getParentLookupIndex() {
        return parentLookupIndex;
    }

    public void setParentLookupIndex(LookUpIndex parentLookupIndex) {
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
     * mappedBy makes this the non-owning side. CascadeType.ALL carries persist, merge and remove
     * from a lookup down to every child in the set.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "parentLookupIndex")
    public Set<LookUpIndex> getChildLookupIndexes() {
        return childLookupIndexes;
    }

    public void setChildLookupIndexes(Set<LookUpIndex> childLookupIndexes) {
        this.childLookupIndexes = childLookupIndexes;
    }

    @Column(name = "lookup_name", length = 100)
    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    @Column(name = "lookup_entity", length = 200)
    public String getLookupEntity() {
        return lookupEntity;
    }

    public void setLookupEntity(String lookupEntity) {
        this.lookupEntity = lookupEntity;
    }


}
