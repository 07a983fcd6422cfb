/*
 * Actioner argument that carries one payment amount, held as a long.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;

public class CoolOffArg extends ActionerArg {

  public long paymentAmount;
}
