/*
 * Describes one allocation of received money to a client's loan account. It carries the client's
 * id, names and identity or passport number, and the account's start date, instalment and balance.
 * It also holds the amount allocated with its breakdown lines, and a link back to the batch line
 * the money came from. Posting date, status and note record what happened when the allocation was
 * posted. Only the suspense flag has two pairs of accessors; every other field has one getter and
 * one setter.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.PostingNote;
import com.evlelia.flexifin.accounting.shared.enums.PostingStatus;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.LocalDate;

public class ReceiptingAllocationDTO extends AbstractDTO
{
	private Long clientId;
	private String clientFirstName;
	private String clientLastName;
	private String clientIdentityNumber;
	private String clientPassportNumber;
	/**
	 * Money figures here are boxed Long values that stay null until set.
	 */
	private Long accountId;
	private LocalDate loanStartDate;
	private Long instalmentAmount;
	private Long loanAccountBalance;
	private Long allocationAmount;
	/**
	 * Has no initial value, unlike the lists in the other batch and quote classes. It stays null
	 * until setBreakDowns is called, so callers must set it before adding to it.
	 */
	private List<ReceiptingAllocationBreakdownDTO> breakDowns;
	/**
	 * Primitive, so it is false on a new object and never null.
	 */
	private boolean isSuspenceAccount;
	/**
	 * Points to the batch line this allocation was made from.
	 */
	private ReceiptingBatchLineDTO receiptingBatchLineDTO;
	private Long employerId;
	/**
	 * A Joda LocalDate, so it carries a date with no time of day.
	 */
	private LocalDate postDate;
	private PostingStatus postingStatus;
	private PostingNote postingNote;

	public ReceiptingBatchLineDTO getReceiptingBatchLineDTO()
	{
		return receiptingBatchLineDTO;
	}

	public void setReceiptingBatchLineDTO(ReceiptingBatchLineDTO receiptingBatchLineDTO)
	{
		this.receiptingBatchLineDTO = receiptingBatchLineDTO;
	}

	public ReceiptingAllocationDTO()
	{
	}

	public Long getClientId()
	{
		return clientId;
	}

	public void setClientId(Long clientId)
	{
		this.clientId = clientId;
	}

	public String getClientFirstName()
	{
		return clientFirstName;
	}

	public void setClientFirstName(String clientFirstName)
	{
		this.clientFirstName = clientFirstName;
	}

	public String getClientLastName()
	{
		return clientLastName;
	}

	public void setClientLastName(String clientLastName)
	{
		this.clientLastName = clientLastName;
	}

	public Long getAccountId()
	{
		return accountId;
	}

	public void setAccountId(Long accountId)
	{
		this.accountId = accountId;
	}

	public LocalDate getLoanStartDate()
	{
		return loanStartDate;
	}

	public void setLoanStartDate(LocalDate loanStartDate)
	{
		this.loanStartDate = loanStartDate;
	}

	public Long getInstalmentAmount()
	{
		return instalmentAmount;
	}

	public void setInstalmentAmount(Long instalmentAmount)
	{
		this.instalmentAmount = instalmentAmount;
	}

	public Long getLoanAccountBalance()
	{
		return loanAccountBalance;
	}

	public void setLoanAccountBalance(Long loanAccountBalance)
	{
		this.loanAccountBalance = loanAccountBalance;
	}

	public Long getAllocationAmount()
	{
		return allocationAmount;
	}

	public void setAllocationAmount(Long allocationAmount)
	{
		this.allocationAmount = allocationAmount;
	}

	public List<ReceiptingAllocationBreakdownDTO> getBreakDowns()
	{
		return breakDowns;
	}

	public void setBreakDowns(List<ReceiptingAllocationBreakdownDTO> breakDowns)
	{
		this.breakDowns = breakDowns;
	}

	/**
	 * This pair and isSuspenceAccount/setSuspenceAccount all read and write the same field, so a
	 * value set through one pair is seen through the other.
	 */
	public void setIsSuspenseAccount(boolean suspenseAccount)
	{
		isSuspenceAccount = suspenseAccount;
	}

	public boolean getIsSuspenseAccount()
	{
		return isSuspenceAccount;
	}

	public String getClientIdentityNumber()
	{
		return clientIdentityNumber;
	}

	public void setClientIdentityNumber(String clientIdentityNumber)
	{
		this.clientIdentityNumber = clientIdentityNumber;
	}

	public String getClientPassportNumber()
	{
		return clientPassportNumber;
	}

	public void setClientPassportNumber(String clientPassportNumber)
	{
		this.clientPassportNumber = clientPassportNumber;
	}

	/**
	 * Second accessor pair for the same suspense flag, with the field's own spelling.
	 */
	public boolean isSuspenceAccount()
	{
		return isSuspenceAccount;
	}

	public void setSuspenceAccount(boolean suspenceAccount)
	{
		isSuspenceAccount = suspenceAccount;
	}

	public Long getEmployerId()
	{
		return employerId;
	}

	public void setEmployerId(Long employerId)
	{
		this.employerId = employerId;
	}

	public LocalDate getPostDate()
	{
		return postDate;
	}

	public void setPostDate(LocalDate postDate)
	{
		this.postDate = postDate;
	}

	public PostingStatus getPostingStatus()
	{
		return postingStatus;
	}

	public void setPostingStatus(PostingStatus postingStatus)
	{
		this.postingStatus = postingStatus;
	}

	public PostingNote getPostingNote()
	{
		return postingNote;
	}

	public void setPostingNote(PostingNote postingNote)
	{
		this.postingNote = postingNote;
	}
}
