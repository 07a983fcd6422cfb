/*
 * Carries the id of the account transaction to reverse; ids of zero or less do nothing.
 */
package com.evlelia.flexifin.accounting.archive.action.standalone;

import com.evlelia.flexifin.accounting.action.ActionerArg;

public class ReversalDefaultArg extends ActionerArg {

	public Long txAccountId;
	
	public ReversalDefaultArg(long txAccountId) {
		this.txAccountId = txAccountId;
	}
}
