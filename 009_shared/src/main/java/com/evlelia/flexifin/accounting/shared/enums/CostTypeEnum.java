/*
 * Cost type constants: ChequeFee, IAF and Refinance.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum CostTypeEnum {
    ChequeFee, IAF, Refinance
}
