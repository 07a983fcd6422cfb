package com.evlelia.flexifin.accounting.action;

/**
 * ActionerArg - the base class for passing arguments to the Actioner class
 * The subclass will be specific to each type of Actioner
 * @see Actioner, DisbursementArg, TopUpDisbursementArg
 */
public class ActionerArg {
}
