/*
 * Finds ClientCreditBureauListing rows that match both the account id and the client id carried by
 * a ClientCreditBureauListingDTO, using the inherited HibernateTemplate.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ClientCreditBureauListing;
import com.evlelia.flexifin.masterdata.shared.dto.ClientCreditBureauListingDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCreditBureauListingDAO extends
		GenericMasterdataDAOImpl<ClientCreditBureauListing, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/*
	 * Method to search from ClientCreditBureauListingDTO
	 */
	public List<ClientCreditBureauListing> fetchClientCreditBureauListing(
			ClientCreditBureauListingDTO clientCreditBureauListingDTO) {
		log.debug("Start getListCollectionCaseByAccountIdAndStatus");

		// Both ids are written straight into the HQL text, so with ids 12 and 7 the query reads
		// "... where accountId=12 and clientId=7".
		return this.getHibernateTemplate().find(
				"from ClientCreditBureauListing where accountId="
						+ clientCreditBureauListingDTO.getAccountId() + " and clientId="
						+ clientCreditBureauListingDTO.getClientId());
	}

}
