package com.evlelia.flexifin.masterdata.shared;

/**
 * Constants of the masterdata service: request parameter names, the ids of the audit check list item definitions
 * and the client search batch size.
 */
public final class MasterDataConstants {

	/** Request parameter holding a bank id. */
	public static final String BANK_ID = "bankId";
	/** Request parameter holding a BankDTO. */
	public static final String BANK = "bank";

	/** Ids of the check list item definitions whose check sets a process variable (auditDocumentOK, ...). */
	public static final Long AUDIT_DOCUMENT_KEY = 1L;
	public static final Long AUDIT_REFERENCE_KEY = 2L;
	public static final Long AUDIT_LOAN_ANALYSIS_KEY = 3L;

	/** Number of clients a batched client search returns. */
	public static final int CLIENT_SEARCH_BATCH_SIZE = 250;

	private MasterDataConstants() {
	}

}
