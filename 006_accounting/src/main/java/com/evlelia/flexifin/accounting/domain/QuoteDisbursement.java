/*
 * Maps one quote_disbursement row: an amount, recipient type and payment mechanism tied to an
 * AccountQuote, plus the QuoteCost rows that belong to it and a set of status and editing flags.
 * Related records such as the payment resource, bank, cheque city and recipient are held only as
 * id columns, so reading them needs a separate lookup and nothing cascades to them. The costs are
 * the owning side of their link. Cascade ALL saves, merges and deletes them with this
 * disbursement, and addQuoteCost appends to that list.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "quote_disbursement")
public class QuoteDisbursement extends AbstractEntity {

	private RecipientTypeEnum recipientType;
	private PaymentMechanismEnum paymentMechanism;
	private Long amount;
	/**
	 * This and the cheque city, recipient and bank ids below are plain nullable id columns with no
	 * JPA relation or cascade. Setting one does not load or attach the record it names.
	 */
	private Long paymentResource;
	private Long cashiersChequeCity;
	/**
	 * Starts as an empty list, but setQuoteCosts can still replace it with null, so addQuoteCost
	 * checks before appending.
	 */
	private List<QuoteCost> quoteCosts = new ArrayList<>();
	private Long disbursementRecipient;
	private String cashiersChequeHoldersName;
	private Long bank;
	private LocalDate expiryDate;
	private String documentReference;
	/**
	 * Persisted in a column named created_by, which matters when querying the table directly.
	 */
	private Boolean createdByCall;
	private Boolean amountEditable;
	private Boolean enabled;
	private AccountQuote accountQuote;
	private Long accountId;
	private Long disbursementActionerId;
	/**
	 * Stored by constant name in the status column, so renaming a constant leaves existing rows
	 * unreadable.
	 */
	private QuoteDisbursementStatusEnum quoteDisbursementStatusEnum;
	private Boolean editable;
	private Boolean current;
	private Long refinanceQuoteId;
	/**
	 * Persisted as is_top_up. The accessors are getTopUpDone and setTopUpDone, so the mapped
	 * property name is topUpDone.
	 */
	private Boolean isTopUpDone;

	public QuoteDisbursement() {

	}

	@Column(name = "editable")
	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	public QuoteDisbursementStatusEnum getQuoteDisbursementStatusEnum() {
		return quoteDisbursementStatusEnum;
	}

	public void setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum quoteDisbursementStatusEnum) {
		this.quoteDisbursementStatusEnum = quoteDisbursementStatusEnum;
	}

	@ManyToOne
	@JoinColumn(name = "account_quote_id",
			referencedColumnName = "id")
	public AccountQuote getAccountQuote() {
		// A nullable many-to-one link written to account_quote_id. Nothing cascades from here to
		// the quote.
		return accountQuote;
	}

	public void setAccountQuote(AccountQuote accountQuote) {
		this.accountQuote = accountQuote;
	}

	@Column(name = "account_id")
	public Long getAccountId() {
		// Stored separately from accountQuote, and this class does not keep this id and the
		// quote's account in step.
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	@Column(name = "cashiers_cheque_holder")
	public String getCashiersChequeHoldersName() {
		return cashiersChequeHoldersName;
	}

	public void setCashiersChequeHoldersName(String cashiersChequeHoldersName) {
		this.cashiersChequeHoldersName = cashiersChequeHoldersName;
	}

	@Column(name = "payment_resource_id", nullable = true)
	public Long getPaymentResource() {
		return paymentResource;
	}

	public void setPaymentResource(Long paymentResource) {
		this.paymentResource = paymentResource;
	}

	@Column(name = "amount")
	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	@Column(name = "enabled")
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Column(name = "disbursement_actioner_id")
	public Long getDisbursementActionerId() {
		return disbursementActionerId;
	}

	public void setDisbursementActionerId(Long disbursementActionerId) {
		this.disbursementActionerId = disbursementActionerId;
	}

	@OneToMany(mappedBy = "quoteDisbursement", cascade = CascadeType.ALL)
	public List<QuoteCost> getQuoteCosts() {
		return quoteCosts;
	}

	public void setQuoteCosts(List<QuoteCost> quoteCosts) {
		this.quoteCosts = quoteCosts;
	}

	@Column(name = "payment_mechanism")
	@Enumerated(EnumType.STRING)
	public PaymentMechanismEnum getPaymentMechanism() {
		return paymentMechanism;
	}

	public void setPaymentMechanism(PaymentMechanismEnum paymentMechanism) {
		this.paymentMechanism = paymentMechanism;
	}

	@Column(name = "recipient_type")
	@Enumerated(EnumType.STRING)
	public RecipientTypeEnum getRecipientType() {
		return recipientType;
	}

	public void setRecipientType(RecipientTypeEnum recipientType) {
		this.recipientType = recipientType;
	}

	/*
		Accessory method to add child elements to the QuoteCost Collection
	*/
	public void addQuoteCost(QuoteCost cost) {
		// Covers a list replaced with null through setQuoteCosts. An existing list is appended to
		// in place.
		if (getQuoteCosts() == null) {
			this.setQuoteCosts(new ArrayList<>());
		}
		// This only adds to the in-memory list. The cost also needs setQuoteDisbursement(this),
		// because only the cost's quote_disbursement_id column records the link, and since that
		// column allows null, an unlinked cost is saved without its disbursement.
		this.getQuoteCosts().add(cost);
	}

	@Column(name = "cashiers_cheque_city_id", nullable = true)
	public Long getCashiersChequeCity() {
		return cashiersChequeCity;
	}

	public void setCashiersChequeCity(Long cashiersChequeCity) {
		this.cashiersChequeCity = cashiersChequeCity;
	}

	@Column(name = "disbursement_recipient_id", nullable = true)
	public Long getDisbursementRecipient() {
		return disbursementRecipient;
	}

	public void setDisbursementRecipient(Long disbursementRecipient) {
		this.disbursementRecipient = disbursementRecipient;
	}

	@Column(name = "bank_id", nullable = true)
	public Long getBank() {
		return bank;
	}

	public void setBank(Long bank) {
		this.bank = bank;
	}

	@Column(name = "expiry_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getExpiryDate() {
		// A Joda LocalDate, converted through the PersistentLocalDate user type.
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Column(name = "document_reference")
	public String getDocumentReference() {
		return documentReference;
	}

	public void setDocumentReference(String documentReference) {
		this.documentReference = documentReference;
	}

	@Column(name = "created_by")
	public Boolean getCreatedByCall() {
		return createdByCall;
	}

	public void setCreatedByCall(Boolean createdByCall) {
		this.createdByCall = createdByCall;
	}

	@Column(name = "amount_editable")
	public Boolean getAmountEditable() {
		return amountEditable;
	}

	public void setAmountEditable(Boolean amountEditable) {
		this.amountEditable = amountEditable;
	}

	@Column(name = "current")
	public Boolean getCurrent() {
		return current;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
	}

	@Column(name = "refinance_quote_id")
	public Long getRefinanceQuoteId() {
		return refinanceQuoteId;
	}

	public void setRefinanceQuoteId(Long refinanceQuoteId) {
		this.refinanceQuoteId = refinanceQuoteId;
	}

	@Column(name = "is_top_up")
	public Boolean getTopUpDone() {
		return isTopUpDone;
	}

	public void setTopUpDone(Boolean topUpDone) {
		isTopUpDone = topUpDone;
	}
}
