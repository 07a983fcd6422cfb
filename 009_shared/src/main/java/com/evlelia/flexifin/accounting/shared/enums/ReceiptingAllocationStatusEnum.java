/*
 * Allocation states of a receipting line, from Unallocated to fully Allocated.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ReceiptingAllocationStatusEnum {
    Unallocated, PartiallyAllocated, Allocated
}
