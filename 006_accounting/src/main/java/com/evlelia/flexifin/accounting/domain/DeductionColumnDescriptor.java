/*
 * Ties one deduction file column to its position, its header name, an optional default value and a
 * flag to skip it. Many descriptors share one DeductionColumnTemplate through deduct_column_id,
 * and each may refer to a DeductionColumnSourcePropertyDescriptor through its own join column.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * This entity describes the nature of a single column in a deduction file.
 */
@Entity
@Table(name = "deduct_column_desc")
public class DeductionColumnDescriptor extends AbstractEntity {
	
	/**
	 * Nullable Integer; this class enforces neither uniqueness within a template nor a starting
	 * value.
	 */
	private Integer position;
	private DeductionColumnSourcePropertyDescriptor deductionColumnSourcePropertyDescriptor;
	private String fileColumnName;
	private DeductionColumnTemplate columnTemplate;
	/**
	 * Starts FALSE in Java because the ignored column refuses null; passing null to the setter
	 * would make the insert fail.
	 */
	private Boolean ignored = Boolean.FALSE;
	/**
	 * Free text with no type checks; how and when it replaces a missing value is left to the code
	 * that reads the descriptor.
	 */
	private String defaultValue;

	@Column(name = "position")
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	@Column(name = "file_column_name")
	public String getFileColumnName() {
		return fileColumnName;
	}

	public void setFileColumnName(String fileColumnName) {
		this.fileColumnName = fileColumnName;
	}

	/**
	 * Descriptors are the owning side; nothing cascades to the template, which must exist before a
	 * descriptor is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "deduct_column_id")
	public DeductionColumnTemplate getColumnTemplate() {
		return columnTemplate;
	}

	public void setColumnTemplate(DeductionColumnTemplate columnTemplate) {
		this.columnTemplate = columnTemplate;
	}

	/**
	 * Flag to indicate whether the column should be ignored or not
	 * 
	 * @return the ignored
	 */
	@Column(name = "ignored", nullable = false)
	public Boolean getIgnored() {
		return ignored;
	}

	/**
	 * @return the defaultValue
	 */
	@Column(name = "default_value")
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @param ignored
	 *            the ignored to set
	 */
	public void setIgnored(Boolean ignored) {
		this.ignored = ignored;
	}

	/**
	 * Optional link, since the join column has no nullable=false; a descriptor can be stored
	 * without a source property.
	 */
	@ManyToOne
	@JoinColumn(name = "deduct_column_source_property_desc_id")
	public DeductionColumnSourcePropertyDescriptor getDeductionColumnSourcePropertyDescriptor() {
		return deductionColumnSourcePropertyDescriptor;
	}

	public void setDeductionColumnSourcePropertyDescriptor(DeductionColumnSourcePropertyDescriptor deductionColumnSourcePropertyDescriptor) {
		this.deductionColumnSourcePropertyDescriptor = deductionColumnSourcePropertyDescriptor;
	}

}
