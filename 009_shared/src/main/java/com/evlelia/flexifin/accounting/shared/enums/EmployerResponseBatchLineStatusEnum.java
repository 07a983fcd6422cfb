/*
 * States of an employer response line, taken by EmployerResponseBatchLineDTO.status.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum EmployerResponseBatchLineStatusEnum {
    Created, Matched, Unmatched, Rejected
}
