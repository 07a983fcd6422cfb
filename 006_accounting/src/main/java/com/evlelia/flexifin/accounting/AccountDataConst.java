/*
 * Holds the shared constants of the accounting package: length limits for text fields, two marker
 * strings, the names of general ledger system accounts, and the names of agreement configuration
 * settings. The configuration names are passed to the configuration DAO's fetchByName.
 * AccountProcess does this for the inactivity period and the amount variance, and it parses both
 * values as integers. Each constant is public static final, so callers read it directly and never
 * create an instance.
 */
package com.evlelia.flexifin.accounting;

public class AccountDataConst {

    /**
     * Limits on text length: names, references, narratives and reasons allow 255 characters, and
     * action and parameter values allow 2048.
     */
    public static final int NAME_LENGTH = 255;
    public static final int ACTION_VALUE_LENGTH = 2048;
    public static final int REFERENCE_LENGTH = 255;
    public static final int NARRATIVE_LENGTH = 255;
    public static final int PARAMETER_VALUE_LENGTH = 2048;
    public static final int REASON_LENGTH = 255;
    public static final String NONE = "none";
    public static final String REVERSAL = "reversal";

    /* Global gl system account names that are referenced across agreements */
    public static final String BANK_DISBURSEMENT = "accounting.config.bank_disbursement.name";
    public static final String DEBTOR_CONTROL = "accounting.config.debtor_control.name";
    public static final String UNRECOGNISED_INTEREST = "accounting.config.unrecognised_interest.name";
    public static final String RECOGNISED_INTEREST = "accounting.config.recognised_interest.name";
    public static final String UNRECOGNISED_FEE = "accounting.config.unrecognised_fee.name";
    public static final String RECOGNISED_FEE = "accounting.config.recognised_fee.name";
    public static final String UNRECOGNISED_FEE_INTEREST = "accounting.config.unrecognised_fee_interest.name";
    public static final String RECOGNISED_FEE_INTEREST = "accounting.config.recognised_fee_interest.name";
    public static final String BANK_PAYMENT = "accounting.config.bank_payment.name";
    public static final String DEBTOR_ADVANCE_PROVISION = "accounting.config.debtor_advance_provision.name";
    public static final String DISBURSEMENT_SUSPENSE = "accounting.config.disbursement_suspense.name";
    public static final String COOL_OFF = "accounting.config.cool_off.name";
    public static final String WRITE_OFF = "accounting.config.write_off.name";
    public static final String SETTLEMENT_INTEREST = "accounting.config.settlement_interest.name";
    public static final String SETTLEMENT_WRITE_OFF = "accounting.config.settlement_write_off.name";
    public static final String ARREARS_INTEREST = "accounting.config.arrears_interest.name";
    public static final String SUSPENSE = "accounting.config.suspense.name";
    public static final String ARREARS_PENALTY = "accounting.config.arrears_penalty.name";
    /**
     * The key text reads cheque_fee_collected, not the constant name, so a search by the key will
     * not find this constant under its own name.
     */
    public static final String CHEQUE_FEE = "accounting.config.cheque_fee_collected.name";
    
    
    /**
     * Further system account names for the aval, insurance, grace period and IAF portions. They
     * follow the same accounting.config prefix and .name suffix pattern as the group above.
     */
    public static final String GRACE_PERIOD_FEE_INTEREST = "accounting.config.grace_period_fee_interest.name";
    public static final String RECOGNISED_AVAL_FEE_INTEREST = "accounting.config.recognised_aval_fee_interest.name";
    public static final String RECOGNISED_INSURANCE_FEE_INTEREST= "accounting.config.recognised_insurance_fee_interest.name"; 
    public static final String UNRECOGNISED_AVAL_FEE_INTEREST = "accounting.config.unrecognised_aval_fee_interest.name";
    public static final String UNRECOGNISED_INSURANCE_FEE_INTEREST = "accounting.config.unrecognised_insurance_fee_interest.name";
    public static final String UNRECOGNISED_PRINCIPAL = "accounting.config.unrecognised_principal.name";
    public static final String RECOGNISED_IAF= "accounting.config.recognised_interes_anticipado_fee.name";
    public static final String UNRECOGNISED_IAF= "accounting.config.unrecognised_interes_anticipado_fee.name";
    public static final String GRACE_PERIOD_FEE_AVAL= "accounting.config.grace_period_fee_aval.name";
    public static final String GRACE_PERIOD_FEE_INSURANCE= "accounting.config.grace_period_fee_insurance.name";
    public static final String IAF_AVAL= "accounting.config.iaf_aval_portion.name";
    public static final String IAF_INSURANCE= "accounting.config.iaf_insurance_portion.name";
    public static final String IAF_COLLECTED= "accounting.config.iaf_collected.name";
    public static final String RECOGNISED_CHEQUE_FEE= "accounting.config.recognised_cheque_fee.name";
    /* Agreement configuration names*/
    public static final String PENALTY_DAYS = "penaltyDays";
    public static final String USE_INSTALMENT = "useInstalment";
    public static final String PAYMENT_PRIORITY = "paymentPriority";
    /**
     * markInactiveAccounts reads this setting and the next one and parses both with
     * Integer.parseInt. A stored value that is not a whole number throws NumberFormatException and
     * stops the run.
     */
    public static final String INACTIVITY_AMOUNT_VARIANCE = "inactivityAmountVariance";
    public static final String INACTIVITY_PERIOD_IN_DAYS = "inactivityPeriodInDays";
    /**
     * These two do not use camelCase like the names above: one is dotted and one uses underscores.
     * Keep the exact text when matching stored settings.
     */
    public static final String REFINANCE_EXPIRY_DAYS = "refinance.expiryDays";
    public static final String ARREARS_THRESHOLD_IN_CENTS = "arrears_threshold_in_cents";
}
