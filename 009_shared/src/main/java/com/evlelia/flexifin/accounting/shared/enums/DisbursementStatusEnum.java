/*
 * Six states of a single disbursement, from Available through Hold.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DisbursementStatusEnum {
    Available, Claimed, Processed, Failed, Replaced, Hold
}
