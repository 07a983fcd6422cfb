/*
 * Holds a balance id, a name and an amount for one allocation, plus a linear lookup by balance id.
 */
package com.evlelia.flexifin.accounting.bo;

import java.util.List;

public class Allocation {

	public Long txBalanceId;
	public String name;
	public Long amount;

	public static Allocation find(List<Allocation> allocationList,
			long txBalanceId) {
		for (Allocation allocation : allocationList) {
			// Unboxes txBalanceId, so an entry with a null id throws NullPointerException. The
			// first match wins, and null comes back when nothing matches.
			if (allocation.txBalanceId == txBalanceId) {
				return allocation;
			}
		}
		return null;
	}

}
