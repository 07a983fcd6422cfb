/*
 * States of a due receipting file: Ready or Rejected.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ReceiptingStatusEnum {
    Ready, Rejected
}
