/*
 * Maps one supporting-document entry of a check list: a name, a line item definition id, and
 * required and enabled flags. It carries two non-nullable foreign keys, one to its check list and
 * one to that check list's configuration, both written at insert and left out of updates.
 * DeductionConfiguration.addSupportingDocumentCheckLists sets both in one pass.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Table(name = "deduction_configuration_supporting_document")
@Entity
public class DeductionConfigurationSupportingDocument extends AbstractEntity {

	private DeductionConfiguration deductionConfiguration;
	private DeductionConfigurationSupportingCheckList deductionCheckList;
	/**
	 * Stored as a plain id rather than a mapped association, so this mapping implies no join or
	 * foreign key for it.
	 */
	private Long lineItemDefinitionId;
	private String name;
	private Boolean required;
	private Boolean enabled;

	@ManyToOne
	@JoinColumn(name = "deduction_configuration_id", referencedColumnName = "id", nullable = false, insertable = true, updatable = false)
	public DeductionConfiguration getDeductionConfiguration() {
		return deductionConfiguration;
	}

	public void setDeductionConfiguration(DeductionConfiguration deductionConfiguration) {
		this.deductionConfiguration = deductionConfiguration;
	}

	@ManyToOne
	@JoinColumn(name = "deduction_configuration_supporting_checklist_id", referencedColumnName = "id", nullable = false, insertable = true, updatable = false)
	public DeductionConfigurationSupportingCheckList getDeductionCheckList() {
		return deductionCheckList;
	}
	
	public void setDeductionCheckList(
			DeductionConfigurationSupportingCheckList deductionCheckList) {
		this.deductionCheckList = deductionCheckList;
	}
	
	@NotNull
	@Column(name = "line_item_definition_id")
	public Long getLineItemDefinitionId() {
		return lineItemDefinitionId;
	}

	public void setLineItemDefinitionId(Long lineItemDefinitionId) {
		this.lineItemDefinitionId = lineItemDefinitionId;
	}

	@NotNull
	@Column(length = 255)
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@NotNull
	public Boolean getRequired() {
		return required;
	}
	
	public void setRequired(Boolean required) {
		this.required = required;
	}
	
	@NotNull
	public Boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
}
