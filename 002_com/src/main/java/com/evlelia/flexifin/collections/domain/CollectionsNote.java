/*
 * Holds note text against a numeric resource id, with a many-to-one link to a
 * CollectionsDtoToClassBinding; many notes can share one binding.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A note on the collections entity with id resourceId, of the DTO kind its binding names.
 */
@Entity
@Table(name = "collections_note")
public class CollectionsNote extends AbstractEntity {

	private Long resourceId;
	private String note;
	private CollectionsDtoToClassBinding dtoToClassBinding;

	/**
	 * Plain number, not a foreign key, so the database does not check that the resource exists.
	 */
	@Column(name = "resource_id")
	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "note", length = 4000)
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * The join column is nullable, so a note may have no binding, and its resourceId then has no
	 * stated kind.
	 */
	@ManyToOne
	@JoinColumn(name = "dto_to_class_binding_id")
	public CollectionsDtoToClassBinding getDtoToClassBinding() {
		return dtoToClassBinding;
	}

	public void setDtoToClassBinding(CollectionsDtoToClassBinding dtoToClassBinding) {
		this.dtoToClassBinding = dtoToClassBinding;
	}
}
