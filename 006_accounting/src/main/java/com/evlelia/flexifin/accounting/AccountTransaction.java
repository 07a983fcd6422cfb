/*
 * Posts a transaction header, with a provision reference, a change reference or both, and each
 * overload returns the resulting TxHeader. Callers choose an overload by which references they
 * hold.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TxChangeReference;
import com.evlelia.flexifin.accounting.bo.TxProvisionReference;
import com.evlelia.flexifin.accounting.domain.TxHeader;

public interface AccountTransaction {

    public TxHeader post(TransactionHeader transaction);

    public TxHeader post(TransactionHeader transaction, TxProvisionReference provisionReference);

    public TxHeader post(TransactionHeader transaction, TxChangeReference changeReference);

    public TxHeader post(TransactionHeader transaction, TxProvisionReference provisionReference, TxChangeReference changeReference);

}
