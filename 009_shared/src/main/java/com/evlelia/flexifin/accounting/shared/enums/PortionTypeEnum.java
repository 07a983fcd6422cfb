/*
 * Portion types Admin or PrincipalPortion, separate from LoanInfoPortionTypeEnum.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum PortionTypeEnum {
    Admin, PrincipalPortion
}
