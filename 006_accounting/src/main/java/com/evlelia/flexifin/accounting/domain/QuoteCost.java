/*
 * Maps one quote_cost row: a typed cost amount under a QuoteDisbursement, with waivable, waived
 * and inclusive flags, an actioner id, an agreement term id and a list of Breakdown rows. The cost
 * holds the quote_disbursement_id foreign key, so it is the side that links it to its
 * disbursement. Each Breakdown holds the key back to this cost and is saved, merged and deleted
 * along with it. The entity is marked cacheable for a second-level cache when one is configured.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Cacheable
@Table(name = "quote_cost")
public class QuoteCost extends AbstractEntity {

	private CostTypeEnum costType;
	private Boolean isWaivable;
	private Boolean isWaived;
	private Long amount;
	private Long disbursementActionerId;
	private Boolean inclusive;
	/**
	 * Starts empty rather than null, so callers can add breakdowns straight away. Each one must
	 * point back through its quoteCost property to be linked in the database.
	 */
	private List<Breakdown> breakdowns = new ArrayList<>();
	private QuoteDisbursement quoteDisbursement;
	/**
	 * Primitive long, so a new cost holds 0 until set, and a NULL in agreement_term_id cannot be
	 * loaded into it.
	 */
	private long AgreementTermId;

	public QuoteCost() {}

	@ManyToOne
	@JoinColumn(name = "quote_disbursement_id",
			referencedColumnName = "id")
	public QuoteDisbursement getQuoteDisbursement() {
		return quoteDisbursement;
	}

	public void setQuoteDisbursement(QuoteDisbursement quoteDisbursement) {
		this.quoteDisbursement = quoteDisbursement;
	}

	@Column(name = "waivable")
	public Boolean getWaivable() {
		return isWaivable;
	}

	public void setWaivable(Boolean waivable) {
		isWaivable = waivable;
	}

	@Column(name = "waived")
	public Boolean getWaived() {
		return isWaived;
	}

	public void setWaived(Boolean waived) {
		isWaived = waived;
	}

	@Column(name = "amount")
	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	@Column(name = "disbursement_actioner")
	public Long getDisbursementActionerId() {
		return disbursementActionerId;
	}

	public void setDisbursementActionerId(Long disbursementActionerId) {
		this.disbursementActionerId = disbursementActionerId;
	}

	@Column(name = "inclusive")
	public Boolean getInclusive() {
		return inclusive;
	}

	public void setInclusive(Boolean inclusive) {
		this.inclusive = inclusive;
	}

	@OneToMany(mappedBy = "quoteCost", cascade = CascadeType.ALL)
	public List<Breakdown> getBreakdowns() {
		return breakdowns;
	}

	public void setBreakdowns(List<Breakdown> breakdowns) {
		this.breakdowns = breakdowns;
	}

	@Column(name = "cost_type")
	@Enumerated(EnumType.STRING)
	public CostTypeEnum getCostType() {
		return costType;
	}

	public void setCostType(CostTypeEnum costType) {
		this.costType = costType;
	}

	@Column(name = "agreement_term_id")
	public long getAgreementTermId() {
		return AgreementTermId;
	}

	public void setAgreementTermId(long agreementTermId) {
		AgreementTermId = agreementTermId;
	}

}
