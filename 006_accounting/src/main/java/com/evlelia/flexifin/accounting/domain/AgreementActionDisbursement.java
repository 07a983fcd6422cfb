/*
 * Records one disbursement action on an agreement: the amount paid, the beneficiary party role, a
 * required user reference and a disbursement id, plus the posting legs used to book it. Each leg
 * pairs a TxChart with a description. Each leg except the debtor one also names an Account: bank,
 * debtor advance provision, disbursement suspense and unrecognised principal. Leg references load
 * lazily, while the linked QuoteDisbursement loads eagerly. Subclasses for each payment channel
 * extend isCompatible so that a check against this class or against their own class succeeds.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "agreement_action_disbursement")
@Audited
public class AgreementActionDisbursement extends AgreementAction {

	/**
	 * Primitive long with a not-null column, so an amount that was never set is stored as 0 rather
	 * than rejected.
	 */
	private long amount;

	private long beneficiaryPartyRoleId;

	private String userReference;

	/**
	 * Primitive, so it reads 0 until a disbursement id is assigned.
	 */
	private long disbursementId;

	/**
	 * The debtor leg has only a chart and a description; no debtor account is kept here, unlike
	 * the four legs below.
	 */
	private TxChart debtorChart;
	private String debtorDescr;

	private Account bankAccount;
	private TxChart bankChart;
	private String bankDescr;

	private Account debtorAdvanceProvisionAccount;
	private TxChart debtorAdvanceProvisionChart;
	private String debtorAdvanceProvisionDescr;

	private Account disbursementSuspenseAccount;
	private TxChart disbursementSuspenseChart;
	private String disbursementSuspenseDescr;
	
	private Account unrecognisedPrincipalAccount;
	private TxChart unrecognisedPrincipalChart;
	private String unrecognisedPrincipalDescr;
	
	private QuoteDisbursement quoteDisbursement;

	/**
	 * @see com.evlelia.flexifin.accounting.domain.AgreementAction#isCompatible(java.lang.Class)
	 */
	@Override
	public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
		// Compares Class objects by identity, so only this exact class matches. Passing a subclass
		// such as AgreementActionDisbursementCash.class returns false here, which is why each
		// subclass adds its own class in its override.
		if (clazz == AgreementActionDisbursement.class) {
			return true;
		}
		return false;
	}

	@Column(nullable = false)
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * Primitive, so an unset beneficiary is written as 0 rather than null, despite the not-null
	 * column.
	 */
	@Column(name = "beneficiary_party_role_id", nullable = false)
	public long getBeneficiaryPartyRoleId() {
		return beneficiaryPartyRoleId;
	}

	public void setBeneficiaryPartyRoleId(long beneficiaryPartyRoleId) {
		this.beneficiaryPartyRoleId = beneficiaryPartyRoleId;
	}

	/**
	 * The schema declares this column not null and at most 255 characters long.
	 */
	@Column(name = "user_reference", length = 255, nullable = false)
	public String getUserReference() {
		return userReference;
	}

	public void setUserReference(String userReference) {
		this.userReference = userReference;
	}

	@Column(name = "disbursement_id")
	public long getDisbursementId() {
		return disbursementId;
	}

	public void setDisbursementId(long disbursementId) {
		this.disbursementId = disbursementId;
	}

	/**
	 * Lazy: the chart is fetched on first access, which needs an open session; the other leg
	 * references below behave the same way.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "debtor_chart_id")
	public TxChart getDebtorChart() {
		return debtorChart;
	}

	public void setDebtorChart(TxChart debtorChart) {
		this.debtorChart = debtorChart;
	}

	@Column(name = "debtor_descr")
	public String getDebtorDescr() {
		return debtorDescr;
	}

	public void setDebtorDescr(String debtorDescr) {
		this.debtorDescr = debtorDescr;
	}

	/**
	 * Bank leg: this account, together with bankChart and bankDescr below, makes up one posting.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "bank_account_id")
	public Account getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(Account bankAccount) {
		this.bankAccount = bankAccount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "bank_chart_id")
	public TxChart getBankChart() {
		return bankChart;
	}

	public void setBankChart(TxChart bankChart) {
		this.bankChart = bankChart;
	}

	@Column(name = "bank_descr")
	public String getBankDescr() {
		return bankDescr;
	}

	public void setBankDescr(String bankDescr) {
		this.bankDescr = bankDescr;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "debtor_advance_provision_account_id")
	public Account getDebtorAdvanceProvisionAccount() {
		return debtorAdvanceProvisionAccount;
	}

	public void setDebtorAdvanceProvisionAccount(Account debtorAdvanceProvisionAccount) {
		this.debtorAdvanceProvisionAccount = debtorAdvanceProvisionAccount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "debtor_advance_provision_chart_id")
	public TxChart getDebtorAdvanceProvisionChart() {
		return debtorAdvanceProvisionChart;
	}

	public void setDebtorAdvanceProvisionChart(TxChart debtorAdvanceProvisionChart) {
		this.debtorAdvanceProvisionChart = debtorAdvanceProvisionChart;
	}

	@Column(name = "debtor_advance_provision_descr")
	public String getDebtorAdvanceProvisionDescr() {
		return debtorAdvanceProvisionDescr;
	}

	public void setDebtorAdvanceProvisionDescr(String debtorAdvanceProvisionDescr) {
		this.debtorAdvanceProvisionDescr = debtorAdvanceProvisionDescr;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "disbursement_suspense_account_id")
	public Account getDisbursementSuspenseAccount() {
		return disbursementSuspenseAccount;
	}

	public void setDisbursementSuspenseAccount(Account disbursementSuspenseAccount) {
		this.disbursementSuspenseAccount = disbursementSuspenseAccount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "disbursement_suspense_chart_id")
	public TxChart getDisbursementSuspenseChart() {
		return disbursementSuspenseChart;
	}

	public void setDisbursementSuspenseChart(TxChart disbursementSuspenseChart) {
		this.disbursementSuspenseChart = disbursementSuspenseChart;
	}

	@Column(name = "disbursement_suspense_descr")
	public String getDisbursementSuspenseDescr() {
		return disbursementSuspenseDescr;
	}

	public void setDisbursementSuspenseDescr(String disbursementSuspenseDescr) {
		this.disbursementSuspenseDescr = disbursementSuspenseDescr;
	}
	
	/**
	 * Unrecognised principal leg, mapped like the other legs, with its own lazy account and chart
	 * and its own description column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "unrecognised_principal_account_id")
	public Account getUnrecognisedPrincipalAccount() {
		return unrecognisedPrincipalAccount;
	}

	public void setUnrecognisedPrincipalAccount(Account unrecognisedPrincipalAccount) {
		this.unrecognisedPrincipalAccount = unrecognisedPrincipalAccount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "unrecognised_principal_chart_id")
	public TxChart getUnrecognisedPrincipalChart() {
		return unrecognisedPrincipalChart;
	}

	public void setUnrecognisedPrincipalChart(TxChart unrecognisedPrincipalChart) {
		this.unrecognisedPrincipalChart = unrecognisedPrincipalChart;
	}
	
	@Column(name = "unrecognised_principal_descr")
	public String getUnrecognisedPrincipalDescr() {
		return unrecognisedPrincipalDescr;
	}
	
	public void setUnrecognisedPrincipalDescr(String unrecognisedPrincipalDescr) {
		this.unrecognisedPrincipalDescr = unrecognisedPrincipalDescr;
	}

	/**
	 * Eager, so the quote disbursement is loaded with the action. NOT_AUDITED target mode means
	 * revisions of this action keep only the reference, and Envers reads the quote's current state
	 * rather than a revisioned copy.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "quote_disbursement_id")
	@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
	public QuoteDisbursement getQuoteDisbursement() {
		return quoteDisbursement;
	}

	public void setQuoteDisbursement(QuoteDisbursement quoteDisbursement) {
		this.quoteDisbursement = quoteDisbursement;
	}

}
