package com.evlelia.flexifin.enums;

/**
 * When a term's amount is recognised: all at activation, or with each expected instalment.
 */
public enum RecognitionModeEnum {
    OnActivation,
    OnExpectedInstalment
}
