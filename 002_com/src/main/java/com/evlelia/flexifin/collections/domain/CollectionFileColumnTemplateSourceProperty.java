package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A property that a column of a collection file template can be filled from.
 */
@Entity
@Table(name = "collection_file_column_template_source_property")
public class CollectionFileColumnTemplateSourceProperty extends AbstractLookupEntity {
}
