package com.evlelia.flexifin.accounting.enums;

/** The portion of a debt a transaction line or recognition is for. Not the shared PortionTypeEnum (Admin, PrincipalPortion) of breakdowns: another set of constants. */
public enum PortionTypeEnum {
  Principal, Interest, Arrears
}
