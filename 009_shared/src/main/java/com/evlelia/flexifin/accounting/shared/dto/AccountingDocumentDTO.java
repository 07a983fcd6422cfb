package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.AccountingDocumentTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import org.joda.time.DateTime;

public class AccountingDocumentDTO extends AbstractDTO {
	private DateTime allocationTime;			// Date document was allocated a document number.
	private Long documentNumber;
	private AccountingDocumentTypeEnum documentType;
	private TxHeaderDTO txHeader;


	public AccountingDocumentDTO() {

	}

	/**
	 * @return the allocationTime
	 */
	public DateTime getAllocationTime() {
		return allocationTime;
	}

	/**
	 * @param allocationTime the allocationTime to set
	 */
	public void setAllocationTime(DateTime allocationTime) {
		this.allocationTime = allocationTime;
	}

	/**
	 * @return the documentNumber
	 */
	public Long getDocumentNumber() {
		return documentNumber;
	}

	/**
	 * @param documentNumber the documentNumber to set
	 */
	public void setDocumentNumber(Long documentNumber) {
		this.documentNumber = documentNumber;
	}

	/**
	 * @return the documentType
	 */
	public AccountingDocumentTypeEnum getDocumentType() {
		return documentType;
	}

	/**
	 * @param documentType the documentType to set
	 */
	public void setDocumentType(AccountingDocumentTypeEnum documentType) {
		this.documentType = documentType;
	}

	/**
	 * @return the txHeader
	 */
	public TxHeaderDTO getTxHeader() {
		return txHeader;
	}

	/**
	 * @param txHeader the txHeader to set
	 */
	public void setTxHeader(TxHeaderDTO txHeader) {
		this.txHeader = txHeader;
	}
}
