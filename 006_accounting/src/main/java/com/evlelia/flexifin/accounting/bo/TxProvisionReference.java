/*
 * Mutable holder for a single TxBalance in the txProvision field.
 */
package com.evlelia.flexifin.accounting.bo;

import com.evlelia.flexifin.accounting.domain.TxBalance;

public class TxProvisionReference {

	public TxBalance txProvision;

}
