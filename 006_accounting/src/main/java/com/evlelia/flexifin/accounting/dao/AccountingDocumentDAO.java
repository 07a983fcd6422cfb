/*
 * Hands out sequential document numbers for each accounting document type from a counter row in
 * the accounting_document_number table.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountingDocument;
import com.evlelia.flexifin.accounting.shared.enums.AccountingDocumentTypeEnum;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.math.BigInteger;

import org.hibernate.Query;

public class AccountingDocumentDAO extends
		GenericDAOImpl<AccountingDocument, Long> {
	/**
	 * Reads the counter with FOR UPDATE, which locks the row until the transaction ends, then
	 * stores the value plus one and returns the value that was read. For example, a stored 41
	 * returns 41 and leaves 42. Returns null when the type has no row.
	 */
	public synchronized Long fetchNextDocumentNumber(
			AccountingDocumentTypeEnum type) {
		Query fetch = getSession()
				.createSQLQuery(
						"select adn.next_number from accounting_document_number "
								+ "adn where adn.document_type = :type for update");
		BigInteger next = (BigInteger) fetch.setString("type", type.name())
				.uniqueResult();
		if (next != null) {
			Long nextNumber = next.longValue();
			Query update = getSession()
					.createSQLQuery(
							"update accounting_document_number adn "
									+ "set next_number = :nextNumber + 1 where adn.document_type = :type");
			update.setLong("nextNumber", nextNumber)
					.setString("type", type.name()).executeUpdate();
			return nextNumber;
		}
		return null;
	}
}
