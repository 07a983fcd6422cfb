package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ChequeNumberRange;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;

import java.util.List;

public class ChequeNumberRangeDAO extends GenericMasterdataDAOImpl<ChequeNumberRange, Long> {

	// not implemented, always returns null
	public List<ChequeNumberRange> findByBankAccount(BankAccount bankAccount) {
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<ChequeNumberRange> findActiveByBankAccount(BankAccount bankAccount) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberRange.findActiveByBankAccount", "bankAccount", bankAccount);
	}

	// not implemented, always returns null
	public List<ChequeNumberRange> findOverlappingRangesForCreate(Integer firstNumber, Integer lastNumber, BankAccount account) {
		return null;
	}

	// not implemented, always returns null
	public List<ChequeNumberRange> findOverlappingRangesForUpdate(Integer firstNumber, Integer lastNumber, BankAccount account, Long id) {
		return null;
	}
		
}
