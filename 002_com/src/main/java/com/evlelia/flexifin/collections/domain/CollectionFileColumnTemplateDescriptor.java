/*
 * Links one collection file column template to one source property, acting as a join row between
 * the two. It carries no @Audited annotation, so Envers keeps no revision history of these rows.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "collection_file_column_template_desc")
public class CollectionFileColumnTemplateDescriptor extends AbstractEntity {

    private CollectionFileColumnTemplate collectionFileColumnTemplate;
    private CollectionFileColumnTemplateSourceProperty collectionFileColumnTemplateSourceProperty;


    /**
     * No cascade is set here, so the referenced source property must already be persistent;
     * flushing a descriptor that points at a transient one fails.
     */
    @ManyToOne
    @JoinColumn(name = "collection_file_column_template_source_property_id", referencedColumnName = "id")
    public CollectionFileColumnTemplateSourceProperty getCollectionFileColumnTemplateSourceProperty() {
        return collectionFileColumnTemplateSourceProperty;
    }

    public void setCollectionFileColumnTemplateSourceProperty(CollectionFileColumnTemplateSourceProperty collectionFileColumnTemplateSourceProperty) {
        this.collectionFileColumnTemplateSourceProperty = collectionFileColumnTemplateSourceProperty;
    }

    /**
     * Persist, merge, refresh and detach cascade to the template, but remove does not, so deleting
     * a descriptor never deletes its template.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "collection_file_column_template_id", referencedColumnName = "id")
    public CollectionFileColumnTemplate getCollectionFileColumnTemplate() {
        return collectionFileColumnTemplate;
    }

    public void setCollectionFileColumnTemplate(CollectionFileColumnTemplate collectionFileColumnTemplate) {
        this.collectionFileColumnTemplate = collectionFileColumnTemplate;
    }
}
