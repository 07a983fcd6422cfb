/*
 * Names twelve collection tasks, each with an index from 1 to 12 and a dotted name whose first
 * part groups related tasks, for example LegalCollectionsProcess for indices 5, 6, 9 and 10.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum TaskNameEnum {

	PHONE_DEBTOR(1, "PhoneClient.phoneDebtor"),
	EMAIL_DEBTOR(2, "SendEmail.emailDebtor"),

	SEND_LETTER(3, "SendLetter.sendLetter"),
	VISIT_DEBTOR(4, "VisitClient.visitDebtor"),

	LIST_WITH_CREDIT_BUREAU(5, "LegalCollectionsProcess.listWithCreditBureau"),
	SETTLE_DEBT(6, "LegalCollectionsProcess.settleDebt"),

	CHECK_PROMISED_PAYMENT_RECEIPT(7, "UploadProofOfPayment.checkPromisedPaymentReceipt"),
	UPLOAD_PROOF_OF_PAYMENT(8, "UploadProofOfPayment.uploadProofOfPayment"),

	SUE_DEBTOR(9, "LegalCollectionsProcess.sueDebtor"),
	SELL_OR_WRITE_OFF_LOAN(10, "LegalCollectionsProcess.sellOrWriteOffLoan"),

	PHONE_CODEBTOR(11, "PhoneClient.phoneCoDebtor"),
	PHONE_REFERENCE(12, "PhoneClient.phoneReference");

	/**
	 * These fields are not final, and the setters below change them on the one shared constant, so
	 * every later caller of getName or getIndex sees the new value.
	 */
	private int index;
	private String name;

	private TaskNameEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
