package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.FilterProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * A Deduction Filter parameter entity is being used to dynamically specify the parameters that should be
 * used to filter the deduction list of loans. This is for instance if an employer only wants those loans
 * deducted in which the maturityDate > Today.
 */
@Entity
@Table(name = "deduct_filter_param")
@Audited
public class DeductionFilterParameter extends AbstractEntity {
	
	private DeductionFilterTemplate deductionFilter;
	private FilterProperty property;
	private String value;
	

	/**
	 * @return the deductionFilter
	 */
	@ManyToOne
	@JoinColumn(name = "deduct_filter_id")
	public DeductionFilterTemplate getDeductionFilter() {
		return deductionFilter;
	}

	/**
	 * @param deductionFilter the deductionFilter to set
	 */
	public void setDeductionFilter(DeductionFilterTemplate deductionFilter) {
		this.deductionFilter = deductionFilter;
	}

	/**
	 * @return the property
	 */
	@Column(name = "filter_property")
	@Enumerated(EnumType.STRING)
	public FilterProperty getProperty() {
		return property;
	}

	/**
	 * @param property the property to set
	 */
	public void setProperty(FilterProperty property) {
		this.property = property;
	}

	/**
	 * @return the value
	 */
	@Column(name = "value")
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	@Transient
	public String getPropertyName() {
		return (property != null) ? property.name() : null;
	}
	
	@Transient
	public Integer integerValue() {
		return (property != null) ? property.integerValue(value) : null;
	}
	
	@Transient
	public Long longValue() {
		return (property != null) ? property.longValue(value) : null;
	}

}
