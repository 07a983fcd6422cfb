/*
 * Tracks one document to be copied, tied by plain numeric ids to a deduction batch, a batch line
 * and a loan account rather than by entity links. It keeps a reference to the document at its
 * source and one at its destination, plus name, description, checklist name and target type as
 * free text. A status field starts as PENDING and is stored by name, and other code moves it on
 * through the setter.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * A PackedDocument is a document that is copied from a source into a different location.
 */
@Entity
@Table(name = "packed_document")
public class PackedDocument extends AbstractIdEntity {

    /**
     * Primitive long ids default to 0 and can never be null, so a row saved without them stores 0
     * rather than NULL; they are plain values, not foreign-key relations, so this mapping adds no
     * referential check.
     */
    private long deductionBatchId;
    private long deductionBatchLineId;
    private long loanAccountId;
    /**
     * checkListName has no length set and takes the JPA default of 255, while targetType is capped
     * at 32 characters.
     */
    private String checkListName;
    private String targetType;

    private String documentName;

    private String documentDescription;

    /* reference to the document at its destination */
    private String destinationDocumentReference;

    /* reference to the document at its source */
    private String sourceDocumentReference;

    /**
     * Every new instance starts at PENDING; a row loaded from the database overwrites it with the
     * stored value.
     */
    private DocumentPackStatusEnum documentPackStatus = DocumentPackStatusEnum.PENDING;

    /**
     * EnumType.STRING stores the constant's name, so renaming a constant leaves existing rows
     * unreadable while reordering constants is harmless; each name must fit the 31-character
     * column.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "document_pack_status", length = 31)
    public DocumentPackStatusEnum getDocumentPackStatus() {
        return documentPackStatus;
    }

    public void setDocumentPackStatus(DocumentPackStatusEnum documentPackStatus) {
        this.documentPackStatus = documentPackStatus;
    }

    @Column(name = "deduction_batch_id")
    public long getDeductionBatchId() {
        return deductionBatchId;
    }

    public void setDeductionBatchId(long deductionBatchId) {
        this.deductionBatchId = deductionBatchId;
    }

    @Column(name = "deduction_batch_line_id")
    public long getDeductionBatchLineId() {
        return deductionBatchLineId;
    }

    public void setDeductionBatchLineId(long deductionBatchLineId) {
        this.deductionBatchLineId = deductionBatchLineId;
    }

    @Column(name = "loan_account_id")
    public long getLoanAccountId() {
        return loanAccountId;
    }

    public void setLoanAccountId(long loanAccountId) {
        this.loanAccountId = loanAccountId;
    }

    @Column(name = "check_list_name")
    public String getCheckListName() {
        return checkListName;
    }

    public void setCheckListName(String checkListName) {
        this.checkListName = checkListName;
    }

    @Column(name = "document_description")
    public String getDocumentDescription() {
        return documentDescription;
    }

    @Column(name = "document_name")
    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
    }

    /**
     * Both references are free-form strings of up to 255 characters, and nothing here checks their
     * format.
     */
    @Column(name = "destination_document_reference", length = 255)
    public String getDestinationDocumentReference() {
        return destinationDocumentReference;
    }

    public void setDestinationDocumentReference(String destinationDocumentReference) {
        this.destinationDocumentReference = destinationDocumentReference;
    }

    @Column(name = "source_document_reference", length = 255)
    public String getSourceDocumentReference() {
        return sourceDocumentReference;
    }

    public void setSourceDocumentReference(String sourceDocumentReference) {
        this.sourceDocumentReference = sourceDocumentReference;
    }

    @Column(name = "target_type", length = 32)
    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
