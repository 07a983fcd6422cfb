/*
 * Term units, Days or Months, the same constants as RecencyTypeEnum.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum TermTypeEnum {
    Days, Months
}
