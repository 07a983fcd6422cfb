/*
 * Root of the document reference hierarchy, holding one required reference string. Each concrete
 * subclass gets its own table that carries this column, and Hibernate Envers keeps a revision
 * history of changes.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "document_reference")
@Audited
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class DocumentReference extends AbstractEntity {
	private String documentReference;

	/**
	 * Required, and at most 255 characters.
	 */
	@Column(name = "document_reference", nullable = false, length = 255)
	public String getDocumentReference() {
		return documentReference;
	}

	public void setDocumentReference(String documentReference) {
		this.documentReference = documentReference;
	}
}
