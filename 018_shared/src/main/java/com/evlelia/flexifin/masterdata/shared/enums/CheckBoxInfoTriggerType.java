package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * When a check box item with information asks for its information: when checked, when left unchecked, or always.
 */
public enum CheckBoxInfoTriggerType {
    ON_CHECKED,
    ON_UNCHECKED,
    ALWAYS
}
