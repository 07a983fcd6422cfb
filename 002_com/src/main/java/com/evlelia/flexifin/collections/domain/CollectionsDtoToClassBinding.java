/*
 * A row pairing two required strings, an entity name and a DTO name; a CollectionsNote points at
 * one to say what kind of object its resourceId refers to.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Names the DTO whose entities an entity such as {@link CollectionsNote} is attached to.
 */
@Entity
@Table(name = "collections_dto_to_class_binding")
public class CollectionsDtoToClassBinding extends AbstractEntity {

	private String relevantEntityName;
	private String dtoName;

	/**
	 * Not unique, so one entity name may appear in several bindings.
	 */
	@Column(name = "relevant_entity_name", nullable = false)
	public String getRelevantEntityName() {
		return relevantEntityName;
	}

	public void setRelevantEntityName(String relevantEntityName) {
		this.relevantEntityName = relevantEntityName;
	}

	@Column(name = "dto_name", nullable = false)
	public String getDtoName() {
		return dtoName;
	}

	public void setDtoName(String dtoName) {
		this.dtoName = dtoName;
	}
}
