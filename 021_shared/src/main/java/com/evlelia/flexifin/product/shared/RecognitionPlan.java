package com.evlelia.flexifin.product.shared;

/**
 * When a collected fee is recognised: all at once, or spread over the loan term.
 */
public enum RecognitionPlan {
    Immediate, Amortised
}
