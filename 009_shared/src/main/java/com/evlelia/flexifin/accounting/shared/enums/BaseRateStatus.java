/*
 * Base rate states, READY or OVERRIDDEN, in upper case unlike most enums here.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum BaseRateStatus {
    READY, OVERRIDDEN
}
