/*
 * Kinds of accounting document; Receipt is the only constant.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum AccountingDocumentTypeEnum {
    Receipt
}
