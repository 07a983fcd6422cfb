/*
 * Stores one accounting snapshot per agreement term per day: accrued interest, accrued fee,
 * arrears interest and the day-end balance, tied to an agreement and a date. Two lists of doubles
 * cannot map to a single column directly. Each is therefore held in a transient property and
 * exposed to Hibernate through a paired String property whose getter flattens the list with '|'
 * and whose setter rebuilds it. The unique constraint on agreement_term_id and datestamp lets the
 * database reject a second row for the same term and day.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import com.evlelia.flexifin.util.General;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

/**
 * Daily accounting snapshot 
 */
@Entity
@Table(name="timeline"
		, uniqueConstraints = {
			@UniqueConstraint(
				columnNames={"agreement_term_id", "datestamp"}
			)
		})
public class Timeline extends AbstractIdEntity {

	// Required link (non-null join column); agreementTerm below has no such constraint and may be
	// null.
	private Agreement agreement;
	private AgreementTerm agreementTerm;
	// Calendar day of the snapshot, not-null and indexed; with the term it forms the unique key,
	// so saving two rows for one term and day fails at the database.
	private LocalDate datestamp;

	// Fractional amounts are kept as Double, while dayEndBalance is a whole Long.
	private Double accruedInterest;
	// Lives only in memory; the database sees it solely through
	// getAccruedFeeInterestListPersistable and its setter, which share this field.
	private List<Double> accruedFeeInterestList;
	private Double accruedFee;
	private Long dayEndBalance;
	private Double arrearsInterest;
	

	// Persisted the same way as accruedFeeInterestList, through the accrued_principal_list text
	// column.
	private List<Double> accruedPrincipalList;

	///// AGREEMENT //////////////////////////////////////////////////////////////

	@ManyToOne
	@JoinColumn(nullable=false)
	@Index(name = "IX_Timeline_Agreement")	
	public Agreement getAgreement() {
		return agreement;
	}

	public void setAgreement(Agreement agreement) {
		this.agreement = agreement;
	}

	///// AGREEMENT TERM //////////////////////////////////////////////////////////////

	@ManyToOne
	@JoinColumn(name="agreement_term_id")
	@Index(name = "IX_Timeline_AgreementTerm")	
	public AgreementTerm getAgreementTerm() {
		return agreementTerm;
	}

	public void setAgreementTerm(AgreementTerm agreementTerm) {
		this.agreementTerm = agreementTerm;
	}


	///// DATESTAMP //////////////////////////////////////////////////////////////

	@Column(nullable=false)
	@Type(type="com.evlelia.flexifin.common.domain.PersistentLocalDate")
	@Index(name = "IX_Timeline_Datestamp")	
	public LocalDate getDatestamp() {
		return datestamp;
	}

	public void setDatestamp(LocalDate datestamp) {
		this.datestamp = datestamp;
	}


	///// ACCRUED INTEREST //////////////////////////////////////////////////////////////

	@Column(name="accrued_interest")
	public Double getAccruedInterest() {
		return accruedInterest;
	}
	public void setAccruedInterest(Double accruedInterest) {
		this.accruedInterest = accruedInterest;
	}

	///// ACCRUED FEE INTEREST LIST //////////////////////////////////////////////////////////////

	@Transient
	public List<Double> getAccruedFeeInterestList() {
		return accruedFeeInterestList;
	}
	public void setAccruedFeeInterestList(List<Double> accruedFeeInterestList) {
		this.accruedFeeInterestList = accruedFeeInterestList;
	}
	
	// flat column (database)
	@Column(name="accrued_fee_interest_list")
	public String getAccruedFeeInterestListPersistable() {
		// A null list becomes a null column; only a non-null list is passed to General for joining
		// with '|'.
		if (accruedFeeInterestList!=null) {
			return General.convertDoubleListToString(accruedFeeInterestList, '|');
		} else {
			return null;
		}
	}
	public void setAccruedFeeInterestListPersistable(String accruedFeeInterestListPersistable) {
		// Replaces the whole list on load; the result for a null or blank column is whatever
		// General.convertToDoubleList returns.
		setAccruedFeeInterestList(General.convertToDoubleList(accruedFeeInterestListPersistable, '|'));
	}
	
	///// ACCRUED FEE //////////////////////////////////////////////////////////////
	
	@Column(name="accrued_fee")
	public Double getAccruedFee() {
		return accruedFee;
	}
	public void setAccruedFee(Double accruedFee) {
		this.accruedFee = accruedFee;
	}

	///// DAY END BALANCE //////////////////////////////////////////////////////////////

	@Column(name="day_end_balance")
	public Long getDayEndBalance() {
		return dayEndBalance;
	}
	public void setDayEndBalance(Long dayEndBalance) {
		this.dayEndBalance = dayEndBalance;
	}

	///// ARREARS INTEREST //////////////////////////////////////////////////////////////

	@Column(name="arrears_interest")
	public Double getArrearsInterest() {
		return arrearsInterest;
	}
	public void setArrearsInterest(Double arrearsInterest) {
		this.arrearsInterest = arrearsInterest;
	}
	///// ACCRUED PRINCIPAL LIST //////////////////////////////////////////////////////////////

	@Transient
	public List<Double> getAccruedPrincipalList() {
		return accruedPrincipalList;
	}
	public void setAccruedPrincipalList(List<Double> accruedPrincipalList) {
		this.accruedPrincipalList = accruedPrincipalList;
	}
	
	// Same list-to-text bridge as the fee interest column, with the same '|' separator, so both
	// columns must be split with '|' when read.
	@Column(name="accrued_principal_list")
	public String getAccruedPrincipalListPersistable() {
		if (accruedPrincipalList!=null) {
			return General.convertDoubleListToString(accruedPrincipalList, '|');
		} else {
			return null;
		}
	}
	public void setAccruedPrincipalListPersistable(String accruedPrincipalListPersistable) {
		setAccruedPrincipalList(General.convertToDoubleList(accruedPrincipalListPersistable, '|'));
	}
	
}
