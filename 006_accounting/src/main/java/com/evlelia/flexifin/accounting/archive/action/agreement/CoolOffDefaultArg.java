/*
 * Cool-off argument subtype that adds nothing to the inherited payment amount.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

public class CoolOffDefaultArg extends CoolOffArg {

}
