package com.evlelia.flexifin.product.shared;

/**
 * The day on which a product's accounts are processed each month; DayOfMonth uses the product's
 * accountProcessingDayOfMonth.
 */
public enum AccountProcessingDay {
    /**
     * LastDayOfMonth follows each month's own length, from 28 to 31 days.
     */
    DayOfMonth, LastDayOfMonth
}
