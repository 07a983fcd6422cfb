/*
 * Mutable holder for a single TxChange reference, exposed as a public field.
 */
package com.evlelia.flexifin.accounting.bo;

import com.evlelia.flexifin.accounting.domain.TxChange;

public class TxChangeReference {

	public TxChange txChange;

}
