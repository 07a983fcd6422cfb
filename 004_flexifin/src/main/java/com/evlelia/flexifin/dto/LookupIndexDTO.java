/*
 * Data carrier for a named lookup and its values, linked into a tree: each index may point to a
 * parent index and hold a set of child indexes, with parentPropertyName and lookupEntity kept as
 * plain strings. Getters and setters only pass references through, and the fields are also public,
 * so the same state can be read or changed either way.
 */
package com.evlelia.flexifin.dto;

import java.util.List;
import java.util.Set;

public class LookupIndexDTO extends AbstractDTO {

    /**
     * Parent and child links are stored separately; setting one never updates the other, so both
     * sides must be assigned to keep the tree consistent.
     */
    public LookupIndexDTO getParentLookupIndex() {
        return parentLookupIndex;
    }

    public void setParentLookupIndex(LookupIndexDTO parentLookupIndex) {
        this.parentLookupIndex = parentLookupIndex;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getParentPropertyName() {
        return parentPropertyName;
    }

    public void setParentPropertyName(String parentPropertyName) {
        this.parentPropertyName = parentPropertyName;
    }

    public Set<LookupIndexDTO> getChildLookupIndexes() {
        return childLookupIndexes;
    }

    public void setChildLookupIndexes(Set<LookupIndexDTO> childLookupIndexes) {
        this.childLookupIndexes = childLookupIndexes;
    }

    public String getLookupEntity() {
        return lookupEntity;
    }

    public void setLookupEntity(String lookupEntity) {
        this.lookupEntity = lookupEntity;
    }

    public List<LookupValueDTO> getValues() {
        return values;
    }

    public void setValues(List<LookupValueDTO> values) {
        this.values = values;
    }

    public List<LookupValueDTO> values;
    public String lookupName;
    public String parentPropertyName;
    public LookupIndexDTO parentLookupIndex;
    public Set<LookupIndexDTO> childLookupIndexes;
    public String lookupEntity;

}
