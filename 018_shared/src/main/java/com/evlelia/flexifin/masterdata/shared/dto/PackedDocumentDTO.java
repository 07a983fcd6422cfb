package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;

public class PackedDocumentDTO {
	
	private Long loanAccountId;	
	private String checkListName;
	
	private String documentName;
	private String documentDescription;
	
	private String sourceDocumentReference;
	private String destinationDocumentReference;
	
	private Long deductionBatchId;
	private Long deductionBatchLineId;
	
	private String targetType;
	private DocumentPackStatusEnum documentPackStatusEnum;


	/**
	 * @return the documentPackStatusEnum
	 */
	public DocumentPackStatusEnum getDocumentPackStatusEnum() {
		return documentPackStatusEnum;
	}

	/**
	 * @param documentPackStatusEnum the documentPackStatusEnum to set
	 */
	public void setDocumentPackStatusEnum(DocumentPackStatusEnum documentPackStatusEnum) {
		this.documentPackStatusEnum = documentPackStatusEnum;
	}
	
	/**
	 * @return the id of the loan account the document needs to be packed for
	 */
	public Long getLoanAccountId() {
		return loanAccountId;
	}
	
	public void setLoanAccountId(Long loanAccountId) {
		this.loanAccountId = loanAccountId;
	}


	public String getCheckListName() {
		return checkListName;
	}
	
	/**
	 * @param checkListName is the checklist name
	 */
	public void setCheckListName(String checkListName) {
		this.checkListName = checkListName;
	}

	/**
	 * @return the name of the document from the check list item
	 */
	public String getDocumentName() {
		return documentName;
	}
	
	/**
	 * @param documentName is the name of the document from the check list item
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
	
	/**
	 * @return is the description of the document from the check list item
	 */
	public String getDocumentDescription() {
		return documentDescription;
	}
	
	/**
	 * @param documentDescription is the description of the document from the check list item
	 */
	public void setDocumentDescription(String documentDescription) {
		this.documentDescription = documentDescription;
	}
	
	/**
	 * @return location the document is in
	 */
	public String getSourceDocumentReference() {
		return sourceDocumentReference;
	}
	
	/**
	 * @param sourceDocumentReference is the location the document is in
	 */
	public void setSourceDocumentReference(String sourceDocumentReference) {
		this.sourceDocumentReference = sourceDocumentReference;
	}
	
	/**
	 * @return location the document will be moved to
	 */
	public String getDestinationDocumentReference() {
		return destinationDocumentReference;
	}
	
	public void setDestinationDocumentReference(String destinationDocumentReference) {
		this.destinationDocumentReference = destinationDocumentReference;
	}
	
	public Long getDeductionBatchId() {
		return deductionBatchId;
	}

	public void setDeductionBatchId(Long deductionBatchId) {
		this.deductionBatchId = deductionBatchId;
	}

	public Long getDeductionBatchLineId() {
		return deductionBatchLineId;
	}

	public void setDeductionBatchLineId(Long deductionBatchLineId) {
		this.deductionBatchLineId = deductionBatchLineId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	
	
}
