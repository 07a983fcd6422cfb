/*
 * Data access for Refund entities through the inherited generic typed DAO.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Refund;
import com.evlelia.flexifin.common.dao.GenericTypeDAOImpl;

public class RefundDAO extends GenericTypeDAOImpl<Refund, Long> {

}
