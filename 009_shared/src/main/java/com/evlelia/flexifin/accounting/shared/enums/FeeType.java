/*
 * Declares six fee categories as plain constants with no attached data.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum FeeType {
    Aval, Insurance, AdminFeeAmortised, AdminFeeFlat, GPF,IAF
}
