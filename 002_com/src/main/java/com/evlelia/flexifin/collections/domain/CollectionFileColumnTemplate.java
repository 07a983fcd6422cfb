/*
 * A lookup entity for a collection file column template, carrying the list of column descriptors
 * that make it up.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "collection_file_column_template")
public class CollectionFileColumnTemplate extends AbstractLookupEntity {
    private List<CollectionFileColumnTemplateDescriptor> columns;


    /**
     * EAGER loads every descriptor whenever the template loads. The descriptor's
     * collectionFileColumnTemplate field owns the link, and cascade ALL saves and deletes
     * descriptors together with the template.
     */
    @OneToMany(mappedBy="collectionFileColumnTemplate", cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
    public List<CollectionFileColumnTemplateDescriptor> getColumns() {
        return columns;
    }

    public void setColumns(List<CollectionFileColumnTemplateDescriptor> columns) {
        this.columns = columns;
    }
}
