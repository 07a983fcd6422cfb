/*
 * Mutable header for an accounting transaction being assembled. It holds source agreement
 * references, a reference, capture and transaction dates, an accounting period and its lines.
 */
package com.evlelia.flexifin.accounting.bo;

import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TransactionHeader {

	public Agreement sourceAgreement;
	public AgreementTerm sourceAgreementTerm;
	public AgreementAction sourceAgreementAction;
	public ReferenceTypeEnum referenceTypeEnum;
	public String reference;
	public DateTime captureDate;
	public DateTime transactionDate;
	/**
	 * Starts empty, so newLine can append straight away.
	 */
	public List<TransactionLine> lines = new ArrayList<>();
	public AccountingPeriod accountingPeriod;

	/**
	 * Creates a line, links it back to this header and appends it. Lines therefore keep the order
	 * in which they were created.
	 */
	public TransactionLine newLine() {
		TransactionLine line = new TransactionLine();
		line.header = this;
		lines.add(line);
		return line;
	}

}
