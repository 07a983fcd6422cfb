/*
 * Carries one disbursement on a quote. It holds the recipient type and recipient, the payment
 * mechanism, the amount, and bank or cheque details. It also holds the costs attached to the
 * disbursement, a status, and flags that mark whether the disbursement is current, editable, has
 * an editable amount or can be deleted. Every field has plain accessors. Only the cost list starts
 * filled in; addQuoteCost appends to it.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class QuoteDisbursementDTO extends AbstractDTO
{

	/**
	 * Every field apart from quoteCosts has no initial value and reads null until set, including
	 * all the Boolean flags. Code that unboxes them must therefore check for null first.
	 */
	private RecipientTypeEnum recipientType;

	private PaymentMechanismEnum paymentMechanism;

	/**
	 * Boxed Long, so an unset amount reads as null, not zero.
	 */
	private Long amount;

	// bank details
	private QuoteIdNamePairDTO paymentResource;

	// cheque details
	private QuoteIdNamePairDTO cashiersChequeCity;

	// Disbursement Cost
	private List<QuoteCostDTO> quoteCosts = new ArrayList<QuoteCostDTO>();

	// recipient
	private QuoteIdNamePairDTO disbursementRecipient;
	// cheque details
	private String cashiersChequeHoldersName;
	// cheque details
	private QuoteIdNamePairDTO bank;
	// cheque details
	private LocalDate expiryDate;

	private String documentReference;

	private Boolean createdByCall;

	private Boolean amountEditable;

	private Boolean current;

	private Boolean editable;

	/**
	 * Stored as a bare id rather than a nested object.
	 */
	private Long disbursementActionerId;

	/**
	 * Links this disbursement to another quote by id only; the class does not load or check that
	 * quote.
	 */
	private Long refinanceQuoteId;

	private QuoteDisbursementStatusEnum quoteDisbursementStatusEnum;

	public QuoteDisbursementStatusEnum getQuoteDisbursementStatusEnum()
	{
		return quoteDisbursementStatusEnum;
	}

	public void setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum quoteDisbursementStatusEnum)
	{
		this.quoteDisbursementStatusEnum = quoteDisbursementStatusEnum;
	}

	public Long getDisbursementActionerId()
	{
		return disbursementActionerId;
	}

	public void setDisbursementActionerId(Long disbursementActionerId)
	{
		this.disbursementActionerId = disbursementActionerId;
	}

	/**
	 * Declared among the methods rather than with the other fields; Java field order does not
	 * change behaviour.
	 */
	private Boolean canDelete;

	public Boolean getCanDelete()
	{
		return canDelete;
	}

	public void setCanDelete(Boolean canDelete)
	{
		this.canDelete = canDelete;
	}

	public Boolean getEditable()
	{
		return editable;
	}

	public void setEditable(Boolean editable)
	{
		this.editable = editable;
	}

	public RecipientTypeEnum getRecipientType()
	{
		return recipientType;
	}

	public void setRecipientType(RecipientTypeEnum recipientType)
	{
		this.recipientType = recipientType;
	}

	public PaymentMechanismEnum getPaymentMechanism()
	{
		return paymentMechanism;
	}

	public void setPaymentMechanism(PaymentMechanismEnum paymentMechanism)
	{
		this.paymentMechanism = paymentMechanism;
	}

	public Long getAmount()
	{
		return amount;
	}

	public void setAmount(Long amount)
	{
		this.amount = amount;
	}

	public QuoteIdNamePairDTO getPaymentResource()
	{
		return paymentResource;
	}

	public void setPaymentResource(QuoteIdNamePairDTO paymentResource)
	{
		this.paymentResource = paymentResource;
	}

	public QuoteIdNamePairDTO getCashiersChequeCity()
	{
		return cashiersChequeCity;
	}

	public void setCashiersChequeCity(QuoteIdNamePairDTO cashiersChequeCity)
	{
		this.cashiersChequeCity = cashiersChequeCity;
	}

	/**
	 * Returns the live list, so changes a caller makes to it change this object.
	 */
	public List<QuoteCostDTO> getQuoteCosts()
	{
		return quoteCosts;
	}

	/**
	 * Replaces the list with the caller's own reference; addQuoteCost then appends to that list
	 * and throws if null was set.
	 */
	public void setQuoteCosts(List<QuoteCostDTO> quoteCosts)
	{
		this.quoteCosts = quoteCosts;
	}

	public QuoteIdNamePairDTO getDisbursementRecipient()
	{
		return disbursementRecipient;
	}

	public void setDisbursementRecipient(QuoteIdNamePairDTO disbursementRecipient)
	{
		this.disbursementRecipient = disbursementRecipient;
	}

	public String getCashiersChequeHoldersName()
	{
		return cashiersChequeHoldersName;
	}

	public void setCashiersChequeHoldersName(String cashiersChequeHoldersName)
	{
		this.cashiersChequeHoldersName = cashiersChequeHoldersName;
	}

	public QuoteIdNamePairDTO getBank()
	{
		return bank;
	}

	public void setBank(QuoteIdNamePairDTO bank)
	{
		this.bank = bank;
	}

	public LocalDate getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public String getDocumentReference()
	{
		return documentReference;
	}

	public void setDocumentReference(String documentReference)
	{
		this.documentReference = documentReference;
	}

	public Boolean getCreatedByCall()
	{
		return createdByCall;
	}

	public void setCreatedByCall(Boolean createdByCall)
	{
		this.createdByCall = createdByCall;
	}

	public Boolean getAmountEditable()
	{
		return amountEditable;
	}

	public void setAmountEditable(Boolean amountEditable)
	{
		this.amountEditable = amountEditable;
	}

	public Boolean getCurrent()
	{
		return current;
	}

	public void setCurrent(Boolean current)
	{
		this.current = current;
	}

	/**
	 * Appends without checking for duplicates, so adding the same cost twice lists it twice.
	 */
	public void addQuoteCost(QuoteCostDTO quoteCost)
	{
		this.quoteCosts.add(quoteCost);
	}

	public Long getRefinanceQuoteId()
	{
		return refinanceQuoteId;
	}

	public void setRefinanceQuoteId(Long refinanceQuoteId)
	{
		this.refinanceQuoteId = refinanceQuoteId;
	}

	public Boolean getTopUpDone()
	{
		return isTopUpDone;
	}

	public void setTopUpDone(Boolean topUpDone)
	{
		isTopUpDone = topUpDone;
	}

	/**
	 * Declared after its accessors, which is legal in Java. Like the other flags it is null until
	 * setTopUpDone is called.
	 */
	private Boolean isTopUpDone;
}
