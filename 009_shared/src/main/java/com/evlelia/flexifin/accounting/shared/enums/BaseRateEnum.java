package com.evlelia.flexifin.accounting.shared.enums;

/** No caller in the code names a constant of this type; it only travels between entity, DTO and service. */
public enum BaseRateEnum {
}
