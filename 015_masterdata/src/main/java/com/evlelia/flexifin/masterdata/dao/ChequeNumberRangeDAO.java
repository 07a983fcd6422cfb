/*
 * Queries cheque number ranges through named queries bound by parameter name: all or active ranges
 * of one bank account, and stored ranges that the named overlap queries match against a proposed
 * first-to-last span for an account.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ChequeNumberRange;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;

import java.util.List;

public class ChequeNumberRangeDAO extends GenericMasterdataDAOImpl<ChequeNumberRange, Long> {

	/**
	 * Binds the single parameter bankAccount; the active variant below differs only in the named
	 * query it runs.
	 */
	@SuppressWarnings("unchecked")
	public List<ChequeNumberRange> findByBankAccount(BankAccount bankAccount) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberRange.findByBankAccount", "bankAccount", bankAccount);
	}
	
	@SuppressWarnings("unchecked")
	public List<ChequeNumberRange> findActiveByBankAccount(BankAccount bankAccount) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberRange.findActiveByBankAccount", "bankAccount", bankAccount);
	}

	/**
	 * Used when adding a range: account, firstNumber and lastNumber are bound by name to
	 * ChequeNumberRange.findOverlappingCreate, and an empty list means that query found no clash.
	 */
	@SuppressWarnings("unchecked")
	public List<ChequeNumberRange> findOverlappingRangesForCreate(Integer firstNumber, Integer lastNumber, BankAccount account) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberRange.findOverlappingCreate",
				new String[] { "bankAccount", "firstNumber", "lastNumber" }, new Object[] { account, firstNumber, lastNumber });
	}

	/**
	 * Used when editing a range: same bindings as the create check plus the range's own id, sent
	 * to ChequeNumberRange.findOverlappingUpdate.
	 */
	@SuppressWarnings("unchecked")
	public List<ChequeNumberRange> findOverlappingRangesForUpdate(Integer firstNumber, Integer lastNumber, BankAccount account, Long id) {
		return getHibernateTemplate().findByNamedQueryAndNamedParam("ChequeNumberRange.findOverlappingUpdate",
				new String[] { "bankAccount", "firstNumber", "lastNumber", "id" }, new Object[] { account, firstNumber, lastNumber, id });
	}
		
}
