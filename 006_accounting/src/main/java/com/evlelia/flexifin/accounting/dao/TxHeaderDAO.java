/*
 * Data access for transaction headers, using only the inherited generic DAO operations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class TxHeaderDAO extends GenericDAOImpl<TxHeader, Long> {
}
