/*
 * Four recurrence rules, from DayOfMonth to PeriodEnd.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum RecurrenceTypeEnum {
    DayOfMonth, MonthEnd, Mensiversary, PeriodEnd
}
