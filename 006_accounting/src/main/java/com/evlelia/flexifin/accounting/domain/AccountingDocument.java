/*
 * Maps one row of the accounting_document table: a document number within a document type, the
 * time it was allocated, and the transaction header it belongs to. All JPA annotations sit on the
 * getters, so Hibernate reads and writes state through the getter and setter pairs, and a newly
 * mapped field needs an annotated getter to be stored.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.AccountingDocumentTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The unique key spans type and number together, so the same number may appear once under each
 * document type, but the database rejects a second row with an equal pair.
 */
@Entity
@Table(name = "accounting_document", uniqueConstraints = @UniqueConstraint(columnNames = { "document_type",
        "document_number" }))
public class AccountingDocument extends AbstractEntity {
    private DateTime allocationTime;
    private Long documentNumber;
    private AccountingDocumentTypeEnum documentType;
    private TxHeader txHeader;

    @Column(name = "allocation_time")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getAllocationTime() {
        return allocationTime;
    }

    public void setAllocationTime(DateTime allocationTime) {
        this.allocationTime = allocationTime;
    }

    @Column(name = "document_number")
    public Long getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(Long documentNumber) {
        this.documentNumber = documentNumber;
    }

    @Column(name = "document_type")
    @Enumerated(EnumType.STRING)
    public AccountingDocumentTypeEnum getDocumentType() {
        return documentType;
    }

    public void setDocumentType(AccountingDocumentTypeEnum documentType) {
        this.documentType = documentType;
    }

    @ManyToOne
    @JoinColumn(name = "tx_header_id")
    public TxHeader getTxHeader() {
        return txHeader;
    }

    public void setTxHeader(TxHeader txHeader) {
        this.txHeader = txHeader;
    }

}
