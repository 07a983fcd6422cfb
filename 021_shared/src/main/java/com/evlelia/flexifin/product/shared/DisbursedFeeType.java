/*
 * Two fee kinds, Stampduty and Initiation, with no extra data.
 */
package com.evlelia.flexifin.product.shared;

public enum DisbursedFeeType {
    Stampduty,
    Initiation;
}
