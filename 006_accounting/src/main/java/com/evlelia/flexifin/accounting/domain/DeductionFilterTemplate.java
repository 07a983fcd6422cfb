package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.envers.Audited;

/**
 * Deduction filters are used to compare and evaluate deduction loans, for instance during the creation
 * of the batch deduction list. For instance the loan end term date may pass this filter to decide
 * whether the deducted loan's end term date is past a certain date threshold (see
 * {@link com.evlelia.flexifin.accounting.shared.enums.FilterProperty})
 * 
 * A filter is bound to an employer. A filter also has the option to be global, meaning that it
 * applies to all employers.
 */
@Entity
@Table(name = "deduction_filter")
@Audited
public class DeductionFilterTemplate extends AbstractEntity {
	
	private String name;
	private String description;
	private Long employerId;
	private Integer sourceId;
	private Integer sourceVersion;
	private Boolean global;
	
	private Set<DeductionFilterParameter> parameters;

	/**
	 * @return the name
	 */
	@Column(name = "name")
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return Identifier of the source entity
	 */
	@Column(name = "source_id")
	public Integer getSourceId() {
		return sourceId;
	}

	/**
	 * @param sourceId the sourceId to set
	 */
	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return Value of the source entity version
	 */
	@Column(name = "source_version")
	public Integer getSourceVersion() {
		return sourceVersion;
	}

	/**
	 * @param sourceVersion the sourceVersion to set
	 */
	public void setSourceVersion(Integer sourceVersion) {
		this.sourceVersion = sourceVersion;
	}
	
	/**
	 * Flag to indicate whether this filter should be applied globally
	 * @return the global
	 */
	@Column(nullable = false)
	public Boolean getGlobal() {
		return global;
	}

	/**
	 * @param global the global to set
	 */
	public void setGlobal(Boolean global) {
		this.global = global;
	}
	
	/**
	 * the related filter parameters as used during the filter evaluation
	 * 
	 * @return the parameters
	 */
	@OneToMany(mappedBy = "deductionFilter", cascade = CascadeType.ALL, orphanRemoval = true)
	public Set<DeductionFilterParameter> getParameters() {
		if (parameters == null) {
			parameters = new HashSet<DeductionFilterParameter>();
		}
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(Set<DeductionFilterParameter> parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the employerId
	 */
	@Column(name = "employer_id")
	@Index(name = "IX_DeductionFilterTemplate_EmployerId")
	public Long getEmployerId() {
		return employerId;
	}

	/**
	 * @param employerId the employerId to set
	 */
	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}
	
}
