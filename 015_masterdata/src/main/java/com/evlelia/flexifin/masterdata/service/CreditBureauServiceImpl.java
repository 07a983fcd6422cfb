/*
 * Handles client credit bureau listings: it reads listings through the listing DAO and maps them
 * to DTOs, saves a new listing built from a DTO and linked to a bureau looked up by id, and
 * reports whether a client and account pair has any listing. The methods run in transactions on
 * the masterdata transaction manager named at class level. Spring injects the two DAOs and the
 * Dozer mapper, and no other state is shared between calls.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.masterdata.dao.ClientCreditBureauListingDAO;
import com.evlelia.flexifin.masterdata.dao.CreditBureauDAO;
import com.evlelia.flexifin.masterdata.domain.ClientCreditBureauListing;
import com.evlelia.flexifin.masterdata.domain.role.CreditBureau;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.ClientCreditBureauListingDTO;
import com.evlelia.flexifin.masterdata.shared.service.CreditBureauService;

import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional("masterdataTransactionManager")
public class CreditBureauServiceImpl extends PingServiceImpl implements CreditBureauService {

    private Logger log = LoggerFactory.getLogger(this.getClass().getName());

    @Autowired
    private DozerBeanMapper dozerMapper;

    @Autowired
    ClientCreditBureauListingDAO clientCreditBureauListingDAO;

    @Autowired
    CreditBureauDAO creditBureauDAO;

    public List<ClientCreditBureauListingDTO> fetchClientCreditBureauListing(ClientCreditBureauListingDTO clientCreditBureauListingDTO) {
        // Starting with an empty list means a null or empty DAO result returns an empty list
        // rather than null.
        List<ClientCreditBureauListingDTO> clientCreditBureauListingDTOList = new ArrayList<ClientCreditBureauListingDTO>();
        List<ClientCreditBureauListing> clientCreditBureauListingList =clientCreditBureauListingDAO.fetchClientCreditBureauListing(clientCreditBureauListingDTO);
        if(clientCreditBureauListingList != null && !clientCreditBureauListingList.isEmpty()) {
            // Only a non-empty result replaces the empty list with the DTOs mapped by MapUtils
            // through the Dozer mapper.
            clientCreditBureauListingDTOList = MapUtils.mapList(clientCreditBureauListingList,ClientCreditBureauListingDTO.class,dozerMapper);
        }
        return clientCreditBureauListingDTOList;
    }

    public ClientCreditBureauListingDTO saveClientCreditBureauListing(ClientCreditBureauListingDTO clientCreditBureauListingDTO) {

        // Only the account id, client id, reference number and registered date are copied by hand.
        // The bureau is attached below from its id, not taken from the DTO.
        ClientCreditBureauListing clientCreditBureauListing = new ClientCreditBureauListing();
        clientCreditBureauListing.setAccountId(clientCreditBureauListingDTO.getAccountId());
        clientCreditBureauListing.setClientId(clientCreditBureauListingDTO.getClientId());
        clientCreditBureauListing.setReferenceNumber(clientCreditBureauListingDTO.getReferenceNumber());
        clientCreditBureauListing.setRegisteredDate(clientCreditBureauListingDTO.getRegisteredDate());

        // The bureau is looked up by the DTO's credit bureau id and cast to CreditBureau before
        // being linked to the listing.
        CreditBureau creditBureau = (CreditBureau)creditBureauDAO.findById(clientCreditBureauListingDTO.getCreditBureauId());
        clientCreditBureauListing.setCreditBureau(creditBureau);

        clientCreditBureauListingDAO.save(clientCreditBureauListing);
        // The saved entity is mapped back onto the caller's own DTO, so that same object is
        // changed in place and returned.
        dozerMapper.map(clientCreditBureauListing, clientCreditBureauListingDTO);

        return clientCreditBureauListingDTO;
    }
    
    public Boolean isClientListedToCreditBureau(Long clientId, Long accountId){
    	
    	log.debug("Inside  isClientListedToCreditBureau -- Start");
    	// Starts as true and becomes false only when the lookup returns null or an empty list. For
    	// example, one matching row gives true and zero rows give false.
    	Boolean isClientListed = new Boolean(true);
    	
    	// The filter has only the client and account set and goes through the same DAO query that
    	// fetchClientCreditBureauListing uses.
    	ClientCreditBureauListingDTO clientCreditBureauListingDTO = new ClientCreditBureauListingDTO();
    	clientCreditBureauListingDTO.setAccountId(accountId);
    	clientCreditBureauListingDTO.setClientId(clientId);
    	
    	List<ClientCreditBureauListing> clientCreditBureauListingList =
    		clientCreditBureauListingDAO.fetchClientCreditBureauListing(clientCreditBureauListingDTO);
    	
    	if( !(clientCreditBureauListingList != null 
    			&& !clientCreditBureauListingList.isEmpty()) ) {
    		isClientListed = new Boolean(false);
    	}
    	log.debug("Inside  isClientListedToCreditBureau -- End");
    	return isClientListed;
    	
    }
}
