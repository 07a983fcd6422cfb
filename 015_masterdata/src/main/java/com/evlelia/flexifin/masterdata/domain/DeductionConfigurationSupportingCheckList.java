/*
 * Maps a named check list of supporting documents that belongs to one DeductionConfiguration and
 * owns a set of DeductionConfigurationSupportingDocument rows. The check list holds the foreign
 * key to its configuration, and its documents hold the foreign key back to it, so saving or
 * deleting a check list cascades to its documents.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Table(name = "deduction_configuration_supporting_checklist")
@Entity
public class DeductionConfigurationSupportingCheckList extends AbstractEntity {

	private String name;
	private String expectedTarget;
	private DeductionConfiguration deductionConfiguration;
	/**
	 * Initialized empty so addSupportingDocument works on a new instance.
	 */
	private Set<DeductionConfigurationSupportingDocument> supportingDocuments = new HashSet<DeductionConfigurationSupportingDocument>();

	@NotNull
	@Column(length = 255)
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name = "expected_target")
	public String getExpectedTarget() {
		return expectedTarget;
	}

	public void setExpectedTarget(String expectedTarget) {
		this.expectedTarget = expectedTarget;
	}

	/**
	 * Owning side: this reference, not the configuration's set, writes deduction_configuration_id.
	 * It must be set before insert and is never changed by an update.
	 */
	@ManyToOne
	@JoinColumn(name = "deduction_configuration_id", referencedColumnName = "id", nullable = false, insertable = true, updatable = false)
	public DeductionConfiguration getDeductionConfiguration() {
		return deductionConfiguration;
	}

	public void setDeductionConfiguration(DeductionConfiguration deductionConfiguration) {
		this.deductionConfiguration = deductionConfiguration;
	}

	/**
	 * Documents removed from this set are deleted at flush. Documents added here must already
	 * point at this check list and at the configuration, because both of their join columns are
	 * non-nullable.
	 */
	@OneToMany(mappedBy = "deductionCheckList", cascade = CascadeType.ALL, orphanRemoval = true)
	public Set<DeductionConfigurationSupportingDocument> getSupportingDocuments() {
		return supportingDocuments;
	}

	public void setSupportingDocuments(Set<DeductionConfigurationSupportingDocument> supportingDocuments) {
		this.supportingDocuments = supportingDocuments;
	}

	public void addSupportingDocument(DeductionConfigurationSupportingDocument supportingDocument) {
		this.supportingDocuments.add(supportingDocument);
	}
}
