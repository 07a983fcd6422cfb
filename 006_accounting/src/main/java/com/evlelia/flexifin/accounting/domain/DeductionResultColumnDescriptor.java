/*
 * Persists one column descriptor of a deduction result layout. It links a display position and a
 * data position to a DeductionResultLineProperty and to the DeductionBatch that owns it. Each row
 * belongs to one batch through deduction_batch_id.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DeductionResultLineProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "deduction_result_column")
public class DeductionResultColumnDescriptor extends AbstractEntity {
	private Integer position;
	private DeductionResultLineProperty propertyName;
    private DeductionBatch deductionBatch;
    private Integer dataPosition;

    @Column(name = "position")
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Stored as the enum constant's name, so renaming a DeductionResultLineProperty constant
	 * leaves existing rows unreadable, while reordering the constants is harmless.
	 */
	@Column(name = "system_property")
	@Enumerated(EnumType.STRING)
	public DeductionResultLineProperty getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(DeductionResultLineProperty propertyName) {
		this.propertyName = propertyName;
	}
	
	/**
	 * This is the owning side of the link, so the batch's foreign key is written from this
	 * property.
	 */
	@ManyToOne
	@JoinColumn(name = "deduction_batch_id")
	public DeductionBatch getDeductionBatch() {
		return deductionBatch;
	}


	public void setDeductionBatch(DeductionBatch deductionBatch) {
		this.deductionBatch = deductionBatch;
	}

	@Column(name = "data_position")
	public Integer getDataPosition() {
		return dataPosition;
	}

	public void setDataPosition(Integer dataPosition) {
		this.dataPosition = dataPosition;
	}
}
