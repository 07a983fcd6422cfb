/*
 * What an amount is calculated on: principal only, or principal and interest.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum CalculatedOnTypeEnum {
    PrincipalOnly, PrincipalAndInterest
}
