/*
 * Holds the string keys and numeric lookup indexes that accounting code in several modules shares,
 * so every reader and writer of object references, parameters, rule attributes and loan
 * application process details uses the same names.
 */
package com.evlelia.flexifin.accounting.shared;

/**
 * Constants used in the accounting module and across accounting components in other modules
 *
 */
public class AccountingConstants {

	public static String OBJECT_REF_NAME_BATCH = "batchId";
	public static String OBJECT_REF_NAME_ACCOUNTID = "accountId";
	/**
	 * Unlike the camelCase keys above, this value is upper case with underscores, so lookups must
	 * use it exactly as written.
	 */
	public static final String OBJECT_REF_NAME_TOPUP = "TOP_QUOTE_ID";
	public static final String PARAMETER_ACCOUNTREASONCODEID = "accountReasonCodeId";
	public static final String PARAMETER_ACCOUNTREASONCODE = "accountReasonCode";

	/* LOOKUP INDEXES */
	public static final Long LOOKUPINDEX_ACCOUNT_REASON_CODECATEGORIES = 23l;
	/**
	 * These indexes are boxed Long objects, so compare them with equals rather than ==, which
	 * compares references.
	 */
	public static final Long LOOKUPINDEX_ACCOUNT_REASON_CODES = 24l;
	public static final Long LOOKUPINDEX_DISBURSEMENT_REASON_CODE = 25l;
	public static final Long LOOKUPINDEX_RECEIPTING_BATCH_REASONS = 26l;

	/* RULE ATTRIBUTES */
    public static final String DISBURSEMENTBATCHID = "disbursementBatchId";
    public static final String EMPLOYER_RESPONSE_BATCH = "EmployerResponseBatch";
    public static final String EMPLOYER_RESPONSE_MATCHED = "Matched";
    public static final String SUBMISSION_ID = "submissionId";

    /* Loan application receipt process details */
    public static final String APPLICATION_PROCESSDETAILS_LOAN_APPLICATION_ID = "loanApplicationId";
    public static final String APPLICATION_PROCESSDETAILS_PAYMENT_MECHANISM = "paymentMechanism";
    public static final String APPLICATION_PROCESSDETAILS_THIRD_PARTY_ID = "thirdPartyId";
    public static final String APPLICATION_PROCESSDETAILS_THIRD_PARTY_NAME = "thirdPartyName";

    /**
     * Paired with the next constant, naming the two outcomes of comparing an instalment amount
     * against affordability.
     */
    public static final String INSTALMENT_AMOUNT_LESS_THAN_AFFORDABILITY = "instalmentAmountLessThanAffordability";
    public static final String INSTALMENT_AMOUNT_GREATER_THAN_AFFORDABILITY = "instalmentAmountGreaterThanAffordability";
}
