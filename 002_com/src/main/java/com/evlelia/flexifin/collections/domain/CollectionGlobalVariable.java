/*
 * Maps a row of collection_global_variable, with the column mappings on the getters; the value is
 * stored as free text whatever it means.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A named collections setting (for example the most contact attempts per phone number).
 */
@Entity
@Table(name = "collection_global_variable")
public class CollectionGlobalVariable extends AbstractEntity {

	private String variableName;
	private String variableValue;
	private Boolean editableFromUI;

	/**
	 * Unique and not null, so saving a second setting with an existing name, or one with no name,
	 * fails at the database.
	 */
	@Column(name = "variable_name", unique = true, nullable = false)
	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@Column(name = "variable_value")
	public String getVariableValue() {
		return variableValue;
	}

	public void setVariableValue(String variableValue) {
		this.variableValue = variableValue;
	}

	/**
	 * Nullable column, so a row may hold neither true nor false.
	 */
	@Column(name = "editable_from_ui")
	public Boolean getEditableFromUI() {
		return editableFromUI;
	}

	public void setEditableFromUI(Boolean editableFromUI) {
		this.editableFromUI = editableFromUI;
	}
}
