/*
 * Changes the disbursement linked to one third-party disbursement authorisation with a single HQL
 * bulk update keyed on the authorisation id. The count of changed rows is not returned.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.ThirdPartyDisbursementAuthorisation;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class ThirdPartyDisbursementAuthorisationDAO extends
		GenericCachingDAOImpl<ThirdPartyDisbursementAuthorisation, Long> {

	public void updateDisbursement(Long id, Disbursement disbursement) {
		Query query = this
				.getSession()
				.createQuery(
						"UPDATE ThirdPartyDisbursementAuthorisation set disbursement = :disbursement where id = :id");
		query.setLong("id", id);
		// The disbursement is bound as an entity, so it is matched through its identifier.
		query.setEntity("disbursement", disbursement);
		query.executeUpdate();
	}

}
