/*
 * Who receives a payment: an Account or a ThirdParty.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum RecipientTypeEnum {
    Account, ThirdParty
}
