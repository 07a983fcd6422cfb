/*
 * How a receipting line was matched: automatically or manually.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ReceiptingMatchStatusEnum {
    AutoMatched, ManuallyMatched
}
