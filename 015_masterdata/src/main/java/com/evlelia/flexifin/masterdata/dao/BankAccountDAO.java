/*
 * Reads bank accounts through Hibernate, giving the generic parent its entity class and adding a
 * lookup of the accounts that belong to one party.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankAccountDAO extends GenericMasterdataDAOImpl<BankAccount, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<BankAccount> getEntityClass() {
		return BankAccount.class;
	}

	/**
	 * Runs the HQL against the current session, binding partyId by name; a party with no accounts
	 * yields an empty list from query.list().
	 */
	public List<BankAccount> findPartyBankAccounts(long partyId)
			throws DataException {
		try {
			String queryString = "from BankAccount acct where acct.party.id=:partyId";
			Query query = getSession().createQuery(queryString);
			query.setLong("partyId", partyId);

			List<BankAccount> bankAccounts = query.list();
			return bankAccounts;
		} catch (HibernateException e) {
			log.error("Error occurred while retrieving party address ");
			throw new DataException("Error party addresses ", e);
		}
	}

}
