/*
 * Disbursement batch states used by DisbursementBatchDTO.batchStatus: Created, Approved or
 * Deleted.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum DisbursementBatchStatusEnum {
    Created, Approved, Deleted
}
