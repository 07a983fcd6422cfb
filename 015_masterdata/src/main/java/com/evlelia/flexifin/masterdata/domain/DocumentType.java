/*
 * Maps the document_type lookup table and adds no fields or behavior beyond AbstractLookupEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Document Type entity.
 * 
 */
@Table(name = "document_type")
@Entity
public class DocumentType extends AbstractLookupEntity {

	public DocumentType() {
	}
}
