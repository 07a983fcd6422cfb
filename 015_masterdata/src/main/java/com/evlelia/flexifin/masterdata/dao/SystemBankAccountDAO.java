/*
 * Binds the generic masterdata DAO to SystemBankAccount entities keyed by Long.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.SystemBankAccount;

public class SystemBankAccountDAO extends GenericMasterdataDAOImpl<SystemBankAccount, Long> {
}
