/*
 * Three activation strategy constants; reordering them changes their ordinal values.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum ActivationStrategyEnum {
    Immediate, PrincipalOnFirstDisbursement, PrincipalIndividually
}
