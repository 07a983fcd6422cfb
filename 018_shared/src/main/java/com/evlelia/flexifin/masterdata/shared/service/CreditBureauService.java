package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.ClientCreditBureauListingDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface CreditBureauService extends PingService {

	public static String serviceName = "CreditBureauService";

	/**
	 * Searches the database for any existing records that match the export
	 * batch id and the specified searched criteria
	 * 
	 * @return
	 */
	@ParamNames({"clientCreditBureauListingDTO"})
	public List<ClientCreditBureauListingDTO> fetchClientCreditBureauListing(
			ClientCreditBureauListingDTO clientCreditBureauListingDTO);

	/**
	 * Saves a client credit bureau listing
	 * 
	 * @return
	 */
	@ParamNames({"clientCreditBureauListingDTO"})
	public ClientCreditBureauListingDTO saveClientCreditBureauListing(
			ClientCreditBureauListingDTO clientCreditBureauListingDTO);

	/**
	 * Determines whether the given client/account should be listed to the
	 * credit bureau. The account id is intended to be specified together with
	 * the client id if the client is also an employee, and therefore can loan
	 * against their salary at work. If no account id is specified, then it is
	 * assumed to be client and account.
	 * 
	 * @param clientId
	 *            id of the client
	 * @param accountId
	 *            optional id of the account. If an account id is specified, it
	 *            must be for the given client.
	 * @return true if the given client should be listed to the credit bureau
	 */
	@ParamNames({ "clientId", "accountId" })
	public Boolean isClientListedToCreditBureau(Long clientId, Long accountId);
}
