/*
 * Recency units, Days or Months, the same constants as TermTypeEnum.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum RecencyTypeEnum {
    Days, Months
}
