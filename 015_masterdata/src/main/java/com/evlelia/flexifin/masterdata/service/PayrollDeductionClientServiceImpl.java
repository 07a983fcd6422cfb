/*
 * Implements the payroll-deduction client service over the masterdata DAOs, reached through the
 * inherited dao lookup, and maps Hibernate entities to DTOs with the inherited mapper. A client is
 * a PayrollDeductionClient party role whose party is a Person. Most per-client calls load that
 * role by id and then pass the role's party id to the base class, because addresses, contacts,
 * emails and bank accounts belong to the party. Employment links an Employer role to an Employee
 * role of the same party, and populateEmploymentDTO works out whether that employer is a division
 * under a parent employer. Payslips belong to an employment: the one with no to-date is current,
 * and saving a new payslip closes the previous one. The batch methods fill caller-supplied
 * transfer objects in place with client, loan, employer and custom-field data.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.base.Strings;
import com.google.common.math.DoubleMath;
import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.shared.dto.AccountRefinanceDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.LoanAnalysisBatchLineDTO;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.dto.DeductionBatchLineCustomFieldTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.TransactionClientDTO;
import com.evlelia.flexifin.dto.TransactionPersonDTO;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.BankAccountDAO;
import com.evlelia.flexifin.masterdata.dao.BlackListDAO;
import com.evlelia.flexifin.masterdata.dao.ClientReferenceDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.DeductionArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.PartyRoleDAO;
import com.evlelia.flexifin.masterdata.dao.PayrollDeductionClientDAO;
import com.evlelia.flexifin.masterdata.dao.PayslipDAO;
import com.evlelia.flexifin.masterdata.dao.PersonDAO;
import com.evlelia.flexifin.masterdata.domain.BlackList;
import com.evlelia.flexifin.masterdata.domain.CustomField;
import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.DeductionConfiguration;
import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.JobPosition;
import com.evlelia.flexifin.masterdata.domain.Payslip;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItem;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItemDefinition;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItemType;
import com.evlelia.flexifin.masterdata.domain.TerminationReason;
import com.evlelia.flexifin.masterdata.domain.application.PayrollDeductionLoan;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.ContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.Occupation;
import com.evlelia.flexifin.masterdata.domain.core.OccupationStatus;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyContactNumber;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Client;
import com.evlelia.flexifin.masterdata.domain.role.ClientReference;
import com.evlelia.flexifin.masterdata.domain.role.ClientReferenceType;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employee;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.ParentOrganisation;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataOptimisticLockException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientContactDetailTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.PartyRoleService;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.util.ExecutionTimer;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.transaction.annotation.Transactional;

@Transactional("masterdataTransactionManager")
public class PayrollDeductionClientServiceImpl extends ServiceImplBase implements PayrollDeductionClientService {

    /**
     * Instance logger used by all methods; fetchDisbursementTypeOptions also hands it to an
     * ExecutionTimer.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(PayrollDeductionClientServiceImpl.class);

    @Qualifier("loanApplicationService")
    @Autowired
    LoanApplicationService loanApplicationService;

    /**
     * Hands the DAO lookup and mapper to ServiceImplBase; every method here reaches DAOs through
     * the inherited dao field and maps with the inherited mapper field.
     */
    public PayrollDeductionClientServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) {
        super(daoLookup, mapper);
    }

    /**
     * Field initialisers run after the super constructor returns, so this helper is built from the
     * dao and mapper the base class holds at that point. fetchDisbursementTypeOptions uses it to
     * read bank accounts.
     */
    PartyRoleService partyRoleService = new PartyRoleServiceImpl(dao, this.mapper);

    /**
     * Each service instance creates its own accounting client and passes it a freshly generated
     * random UUID string; fetchDisbursementTypeOptions uses it to read refinance details.
     */
    AccountingClient accountingClient = new AccountingClient(UUID.randomUUID().toString());

    /**
     * Puts the two lists a disbursement choice needs under the fixed keys bankAccounts and
     * refinanceDetails. The same id goes to both the party-role service and the accounting client.
     * The map is raw-typed, so callers cast each list themselves.
     */
    @Override
    public Map<String, List> fetchDisbursementTypeOptions(Long payrollDeductionClientId) {
        ExecutionTimer executionTimer = new ExecutionTimer("fetchDisbursementTypeOptions", LOGGER);
        Map<String, List> results = new HashMap<String, List>();

        List<BankAccountDTO> bankAccountDTOs = partyRoleService.fetchBankAccounts(payrollDeductionClientId);
        // Records the elapsed time of each remote step under its own label; logTimes then writes
        // them all at once before the method returns.
        executionTimer.time("fetchBankAccounts");
        List<AccountRefinanceDetailDTO> refinanceDetailDTOs = accountingClient.getAccountRefinanceDetailList(payrollDeductionClientId);
        executionTimer.time("getAccountRefinanceDetailList");

        results.put("bankAccounts", bankAccountDTOs);
        results.put("refinanceDetails", refinanceDetailDTOs);

        executionTimer.logTimes();
        return results;

    }

    /**
     * Builds a name lookup for the ids that are keys of the given map and ignores the map's
     * values. Ids with no client are left out of the result. A client with a null party maps to
     * null. With isIdNumberRequired the TO also carries the id and passport numbers; otherwise it
     * carries only first and last name.
     */
    @Override
    public Map<Long, ClientTO> fetchClientsName(Map<Long, ClientTO> clients, boolean isIdNumberRequired) {
        List<Long> ids = new ArrayList<Long>(clients.keySet());
        Map<Long, ClientTO> results = new HashMap<Long, ClientTO>();
        // to is reused across iterations, but both branches assign it before it is stored, so no
        // entry ever carries another client's data.
        ClientTO to = null;
        for (Long id : ids) {
            PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(id);
            if (client != null) {
                // The cast requires the client's party to be a Person; an Organisation party would
                // fail here with a ClassCastException.
                Person p = (Person) client.getParty();
                if (p != null) {
                    if (isIdNumberRequired) {
                        to = new ClientTO(p.getFirstName(), p.getLastName(), p.getIdNumber(), p.getPassportNumber());
                    } else {
                        to = new ClientTO(p.getFirstName(), p.getLastName());
                    }
                    results.put(id, to);
                } else {
                    results.put(id, null);
                }
            }
        }
        return results;
    }

    /**
     * Returns an empty DTO, not null, when no client has the id. Otherwise the mapped client gets
     * a list of its active employments, each built by populateEmploymentDTO. A client whose party
     * has no Employee role gets an empty employment list.
     */
    @Override
    public PayrollDeductionClientDTO fetchPayrollDeductionClient(Long payrollDeductionClientId) {
        try {
            PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(payrollDeductionClientId);
            PayrollDeductionClientDTO payrollDeductionClientDTO = new PayrollDeductionClientDTO();
            if (client != null) {

                payrollDeductionClientDTO = mapper.map(client, PayrollDeductionClientDTO.class);
                List<EmploymentDTO> employmentDTOs = new ArrayList<EmploymentDTO>();
                // Employment hangs off the Employee role of the same party, not off the client
                // role, so the lookup goes through the party id.
                Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
                if (!isBlank(employee)) {
                    List<Employment> employments = dao.getEmploymentDAO().fetchListActiveEmploymentByEmployeeId(employee.getId());
                    for (Employment employment : employments) {
                        employmentDTOs.add(populateEmploymentDTO(employment));
                    }
                }
                payrollDeductionClientDTO.setEmployments(employmentDTOs);
            }

            return payrollDeductionClientDTO;

        } catch (HibernateException e) {
            // Only HibernateException is translated here; other runtime exceptions, including
            // those raised while building employment DTOs, propagate unchanged.
            throw new MasterdataSystemException(e, "Error occurred while fetching client");
        }
    }

    /**
     * Gets the party ids of all payroll deduction clients
     * @return list of party ids
     */
    @Override
    public List<Long> fetchListPayrollDeductionClientId() {
        try {
            List<PayrollDeductionClient> payrollDeductionClients = dao.getPayrollDeductionClientDAO().findAll();
            List<Long> partyIds = new ArrayList<Long>();
            for(PayrollDeductionClient payrollDeductionClient: payrollDeductionClients) {
                // No de-duplication is done, so two client roles on one party give the same party
                // id twice, in the order findAll returns them.
                partyIds.add(payrollDeductionClient.getParty().getId());
            }
            return partyIds;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching client ids");
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PayrollDeductionClientDTO updatePayrollDeductionClient(
            PayrollDeductionClientDTO clientDTO) {
        // Merges the detached graph built from the DTO: first the party, then the role pointing at
        // the merged party. Hibernate's merge returns a separate managed instance, so the role has
        // to be re-pointed at that instance before it is merged itself.
        try {
            // map the client to pdclient
            PayrollDeductionClient payrollDeductionClient = mapper.map(clientDTO, PayrollDeductionClient.class);

            // The role type is looked up by the description pdclient on every call, so the DTO
            // does not need to carry it.
            PartyRoleType payrollDeductionClientPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("pdclient");
            payrollDeductionClient.setPartyRoleType(payrollDeductionClientPartyRoleType);
            payrollDeductionClient.setModifiedBy("updatePayrollDeductionClient");
            // The from-date is reset to the current time on each update, so afterwards it holds
            // the time of the last update.
            payrollDeductionClient.setFromDate(new DateTime());

            Party party  = (Party) dao.getPartyDAO().merge(payrollDeductionClient.getParty());

            // Without this step the role would still reference the detached party instance mapped
            // from the DTO.
            payrollDeductionClient.setParty(party);

            payrollDeductionClient = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().merge(payrollDeductionClient);
            LOGGER.debug("Client was saved successfully ");
            // The DTO returned is mapped from the merged entity, so it reflects the stored state
            // and the new version.
            clientDTO = mapper.map(payrollDeductionClient, PayrollDeductionClientDTO.class);
            return clientDTO;
        } catch (HibernateOptimisticLockingFailureException holf) {
            LOGGER.error("Optimistic locking error", holf);
            throw new MasterdataOptimisticLockException(holf,
                    new Object[] {"PayrollDeductionClientMasterDataService", clientDTO.getId()});
        } catch (DataAccessException dae) {
            LOGGER.error("Update payroll deduction client failed", dae);
            throw new FlexiFinValidationException("system.db.save", new String[] {
                    "PayrollDeductionClientMasterDataService", String.valueOf(clientDTO.getId())});
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PayrollDeductionClientDTO savePayrollDeductionClient(
            PayrollDeductionClientDTO clientDTO) {
        // Same as the loan variant, but there is no loan to link.
        return savePayrollDeductionClientAndUpdateLoan(clientDTO, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PayrollDeductionClientDTO savePayrollDeductionClientAndUpdateLoan(
            PayrollDeductionClientDTO clientDTO, Long loanId) {
        // Creates a new client. The party is saved first, the role is added to the party's role
        // set and saved, and if a loan id is given that loan's client is set to the new role id.
        // The role type pdclient and a from-date of now are set just as in the update path.
        try {
            // map the client to pdclient
            PayrollDeductionClient payrollDeductionClient = mapper.map(clientDTO, PayrollDeductionClient.class);

            PartyRoleType payrollDeductionClientPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("pdclient");
            payrollDeductionClient.setPartyRoleType(payrollDeductionClientPartyRoleType);
            payrollDeductionClient.setModifiedBy("savePayrollDeductionClientAndUpdateLoan");
            payrollDeductionClient.setFromDate(new DateTime());

            // Saving the party first gives it an identifier before the role that references it is
            // saved.
            dao.getPartyDAO().save(payrollDeductionClient.getParty());

            // Keeps the party's in-memory role collection in step with the new role within this
            // session.
            payrollDeductionClient.getParty().getPartyRoles().add(payrollDeductionClient);
            payrollDeductionClient = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().save(payrollDeductionClient);
            // Linking the loan needs the role id, which exists only after the save above; a null
            // loanId skips the link.
            if (loanId != null) {
                dao.getPayrollDeductionLoanDAO().setLoanApplicationClient(loanId, payrollDeductionClient.getId());
            }
            LOGGER.debug("Client was saved successfully ");
            // Mapping back returns the generated id to the caller.
            clientDTO = mapper.map(payrollDeductionClient, PayrollDeductionClientDTO.class);
            return clientDTO;
        } catch (HibernateOptimisticLockingFailureException holf) {
            LOGGER.error("Optimistic locking error", holf);
            throw new MasterdataOptimisticLockException(holf,
                    new Object[] {"PayrollDeductionClientMasterDataService", clientDTO.getId()});
        } catch (DataAccessException dae) {
            LOGGER.error("Save payroll deduction client no employment failed", dae);
            throw new FlexiFinValidationException("system.db.save", new String[] {
                    "PayrollDeductionClientMasterDataService", String.valueOf(clientDTO.getId())});
        }
    }

    /**
     * Soft delete. The client row is kept and only its to-date is set to now. userId is used as
     * the client role id, and an unknown id raises a business exception.
     */
    @Override
    public void deletePayrollDeductionClient(long userId) {
        try {
            PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(userId);
            if (client == null) {
                throw new MasterdataBusinessException("Error while deleting client - client doesn't exist " + userId);
            }
            client.setToDate(new DateTime());
            dao.getPayrollDeductionClientDAO().merge(client);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving client");
        }

    }

    /**
     * This method and the address, contact number, email and bank account methods below follow one
     * pattern: load the client role by id, then call the base-class method with that role's party
     * id, because these details are attached to the party rather than to the role.
     */
    @Override
    public List<AddressDTO> fetchListAddress(long clientId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.fetchListAddress(client.getParty().getId());

    }

    @Override
    public AddressDTO saveAddress(long clientId, AddressDTO addressDto) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.saveAddress(client.getParty().getId(), addressDto);
    }

    @Override
    public void deleteAddress(long clientId, long addressId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        super.deleteAddress(client.getParty().getId(), addressId);
    }

    @Override
    public List<ContactNumberDTO> fetchListContactNumber(long clientId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.fetchListContactNumber(client.getParty().getId());

    }

    @Override
    public ContactNumberDTO saveContactNumber(long clientId, ContactNumberDTO contactNumber) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.saveContactNumber(client.getParty().getId(), contactNumber);
    }

    @Override
    public void deleteContactNumber(long clientId, long partyContactNumberId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        super.deleteContactNumber(client.getParty().getId(), partyContactNumberId);
    }

    /**
     * {@inheritDoc}
     * @see com.evlelia.flexifin.masterdata.service.ServiceImplBase#fetchListEmailAddress(long)
     */
    @Override
    @Transactional
    public List<EmailAddressDTO> fetchListEmailAddress(long clientId) {
        // This method and the two email methods below declare @Transactional without a manager
        // name. For these calls Spring uses that method-level setting in place of the class-level
        // masterdataTransactionManager.
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.fetchListEmailAddress(client.getParty().getId());

    }

    /**
     * {@inheritDoc}
     * @see com.evlelia.flexifin.masterdata.service.ServiceImplBase#saveEmailAddress(long, com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO)
     */
    @Override
    @Transactional
    public EmailAddressDTO saveEmailAddress(long clientId, EmailAddressDTO emailAddress) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.saveEmailAddress(client.getParty().getId(), emailAddress);
    }

    /**
     * {@inheritDoc}
     * @see com.evlelia.flexifin.masterdata.service.ServiceImplBase#deleteEmailAddress(long, long)
     */
    @Override
    @Transactional
    public void deleteEmailAddress(long clientId, long emailAddressId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        super.deleteEmailAddress(client.getParty().getId(), emailAddressId);
    }

    @Override
    public List<BankAccountDTO> fetchListBankAccounts(long agentid) {
        // agentid is used as the client role id here, in the same way as clientId in the other
        // methods.
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(agentid);
        return super.fetchListBankAccounts(client.getParty().getId());
    }

    /**
     * {@inheritDoc}
     * @see com.evlelia.flexifin.masterdata.service.ServiceImplBase#saveBankAccount(long, com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO)
     */
    @Override
    @Transactional
    public BankAccountDTO saveBankAccount(long clientId, BankAccountDTO bankAccountDTO) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.saveBankAccount(client.getParty().getId(), bankAccountDTO);
    }

    /**
     * {@inheritDoc}
     * @see com.evlelia.flexifin.masterdata.service.ServiceImplBase#deleteBankAccount(long, long)
     */
    @Override
    public boolean deleteBankAccount(long clientId, long bankDetailsId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        return super.deleteBankAccount(client.getParty().getId(), bankDetailsId);
    }

    /**
     * Finds the references linked to the given role id through party relationships of type
     * client_reference and maps each one to a DTO. Both DataException and HibernateException
     * become a system exception.
     */
    @Override
    public List<ClientReferenceDTO> fetchListClientReference(long clientId) {
        try {
            List<ClientReference> clientRefs = dao.getClientReferenceDAO()
                    .findPartyRoleToRelationship(clientId, "client_reference");

            return MapUtils.mapList(clientRefs, ClientReferenceDTO.class, mapper);

        } catch (DataException de) {
            throw new MasterdataSystemException(de, "Error occurred while fetching client references");
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching client references");
        }
    }

    /**
     * Looks up one reference by its own role id. A missing id raises a business exception rather
     * than returning an empty DTO.
     */
    @Override
    public ClientReferenceDTO fetchClientReference(long clientReferenceId) {
        try {
            ClientReference clientReference = (ClientReference) dao.getClientReferenceDAO().findById(clientReferenceId);
            if (clientReference == null) {
                throw new MasterdataBusinessException("Error while fetching client reference - client reference doesn't exist "
                        + clientReferenceId);
            }
            ClientReferenceDTO clientReferenceDTO = mapper.map(clientReference, ClientReferenceDTO.class);

            return clientReferenceDTO;

        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while fetching client references");
        }
    }

    /**
     * Hands the client id and the reference id to the relationship DAO. Only DataException is
     * translated here.
     */
    @Override
    public void deleteClientReference(long clientId, long clientReferenceId) {
        try {
            dao.getPartyRelationshipDAO().deletePartiesRelationship(clientId, clientReferenceId);

        } catch (DataException de) {
            throw new MasterdataSystemException(de, "Error occurred while removing Leader Agent Team member");
        }
    }

    /**
     * Links an already saved reference to a client by creating an active client_reference party
     * relationship from the client's role. saveClientReference calls it when the update flag is
     * false. A missing client role raises a business exception, and a non-positive id from the DAO
     * only skips the debug log.
     */
    public void addClientReferenceToPayrollDeductionClient(long clientId, ClientReference clientReference) {

        try {
            // Get the client party role
            PartyRoleDAO partyRoleDAO = dao.getPartyRoleDAO();
            PartyRole clientPartyRole = (PartyRole) partyRoleDAO.findById(clientId);
            if (clientPartyRole == null) {
                throw new MasterdataBusinessException("Can't find client " + clientId + " PartyRole");
            }

            long id = dao.getPartyRelationshipDAO().createPartiesRelationship(clientPartyRole, clientReference, "client_reference",
                    "active", "");
            if (id > 0) {
                LOGGER.debug("PartyRelationship " + id + " was successfully saved");
            }

        } catch (DataException de) {
            throw new MasterdataSystemException(de, "Error occurred while adding agent to team");
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while adding agent to team");
        }
    }

    /**
     * Turns an existing person into a client reference. A new ClientReference role of the named
     * type is added to the person's roles, the person is merged and the role saved, and the new
     * role id is returned. No relationship to any client is created in this method.
     */
    @Override
    public Long savePersonAsClientReference(PersonDTO personDTO, ClientReferenceTypeDTO clientReferenceTypeDTO) {
        Long clientReferenceId = null;
        try {
            PersonDAO personDAO = dao.getPersonDAO();
            Person person = (Person) personDAO.findById(personDTO.getId());

            ClientReference clientReference = new ClientReference();
            clientReference.setParty(person);
            // The reference type is found by the name in the DTO; the DTO's other fields are not
            // read.
            ClientReferenceType clientReferenceType = dao.getClientReferenceTypeDAO().findClientReferenceTypeByName(
                    clientReferenceTypeDTO.getName());
            clientReference.setClientReferenceType(clientReferenceType);
            PartyRoleType clientReferencePartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("client_reference");
            clientReference.setPartyRoleType(clientReferencePartyRoleType);
            clientReference.setFromDate(new DateTime());

            // The role is added to the person's collection before the merge, so the merged person
            // already lists the new role.
            person.getPartyRoles().add(clientReference);

            personDAO.merge(person);

            clientReferenceId = ((ClientReference) dao.getClientReferenceDAO().save(clientReference)).getId();

            return clientReferenceId;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving agent");
        }
    }

    /**
     * Saves a reference together with its person. A blank id means create: the person, the role
     * and each address and contact number in the DTO are saved. Otherwise the person and role are
     * merged and the DTO's addresses and contacts are not touched. Unless update is true, the
     * reference is then linked to clientId. update is unboxed, so it must not be null.
     */
    @Override
    public ClientReferenceDTO saveClientReference(ClientReferenceDTO clientReferenceDTO, Long clientId, Boolean update) {
        try {
            // map the DTO to a client reference
            ClientReference clientReference = mapper.map(clientReferenceDTO, ClientReference.class);
            // The role type is forced to client_reference whatever the DTO says.
            PartyRoleType clientRefPartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("client_reference");
            clientReference.setPartyRoleType(clientRefPartyRoleType);
            if (isBlankId(clientReference.getId())) {
                // The person is saved first so that the role's party has an id before the role
                // itself is saved.
                dao.getPartyDAO().save(clientReference.getPerson());
                clientReference = (ClientReference) dao.getClientReferenceDAO().save(clientReference);
                // An id of zero after the save counts as a failed insert and stops the method
                // before any addresses or contacts are written.
                if (clientReference.getId() == 0) {
                    throw new MasterdataBusinessException("Error while saving client reference ");
                }
                List<AddressDTO> addressDTOs = clientReferenceDTO.getPerson().getAddresses();
                if (addressDTOs != null) {
                    for (AddressDTO addressDTO : addressDTOs) {
                        // Addresses and contact numbers go through the base class against the new
                        // reference's party, which by now has an id.
                        super.saveAddress(clientReference.getParty().getId(), addressDTO);
                    }
                }

                List<ContactNumberDTO> contactNumberDTOs = clientReferenceDTO.getPerson().getContactNumbers();
                if (contactNumberDTOs != null) {
                    for (ContactNumberDTO contactNumberDTO : contactNumberDTOs) {
                        super.saveContactNumber(clientReference.getParty().getId(), contactNumberDTO);
                    }
                }

            } else {
                // For an existing reference the person is merged before the role, as in
                // updatePayrollDeductionClient.
                dao.getPartyDAO().merge(clientReference.getPerson());
                clientReference = (ClientReference) dao.getClientReferenceDAO().merge(clientReference);
            }

            // With update false the reference is linked to clientId through a new relationship;
            // with update true no relationship is created.
            if (!update) {
                addClientReferenceToPayrollDeductionClient(clientId, clientReference);
            }

            clientReferenceDTO = mapper.map(clientReference, ClientReferenceDTO.class);
            return clientReferenceDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving client reference");
        }
    }

    /**
     * Marks a reference as verified, stamping the current time and the given username. A missing
     * reference raises a system exception with the relatedEntityNotFound key.
     */
    @Override
    public void verifyClientReference(long clientReferenceId, String username) {
        try {
            ClientReferenceDAO clientReferenceDAO = dao.getClientReferenceDAO();
            ClientReference clientReference = (ClientReference) clientReferenceDAO.findById(clientReferenceId);
            if (isBlank(clientReference)) {
                throw new MasterdataSystemException("system.db.relatedEntityNotFound", "ClientReference",
                        clientReferenceId, "ClientReference");
            }
            clientReference.setVerified(true);
            clientReference.setVerifiedDate(new DateTime());
            clientReference.setUsername(username);
            clientReferenceDAO.merge(clientReference);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error occurred while saving client reference");
        }
    }

    /**
     * Saves a payslip against the employee's current employment. A new payslip (blank id) starts
     * now, the first open payslip found is closed at the same instant, and the new one is added to
     * the employment and saved. A payslip with an id is merged as given and no other payslip is
     * touched. A missing employee or current employment raises a business exception.
     */
    @Override
    public void savePayslip(long employeeId, PayslipDTO payslipDTO) {
        Employee employee = (Employee) dao.getEmployeeDAO().findById(employeeId);
        if (employee == null) {
            throw new MasterdataBusinessException("Error while fetching current payslip for employee "
                    + employeeId + " employee doesn't exist");
        }

        Employment employment = dao.getEmploymentDAO().getCurrentEmployment(employee);

        if (employment == null) {
            throw new MasterdataBusinessException("Error while saving payslip for employee "
                    + employeeId + " - " + "employment doesn't exist");
        }

        // map the DTO to a payslip
        final Payslip payslip = mapper.map(payslipDTO, Payslip.class);
        // Line items are mapped separately from the payslip and each one gets its back-reference
        // to this payslip, so it is stored against it.
        Set<PayslipLineItem> payslipLineItems = MapUtils.mapToSet(payslipDTO.getPayslipLineItems(),
                PayslipLineItem.class, this.mapper);
        for (PayslipLineItem lineItem : payslipLineItems) {
            lineItem.setPayslip(payslip);
        }
        payslip.setPayslipLineItems(payslipLineItems);

        // The employment always comes from the employee's current employment, whatever the DTO
        // holds.
        payslip.setEmployment(employment);

        // Is this a new payslip
        if (isBlankId(payslipDTO.getId())) {
            // Set the from date
            DateTime now = new DateTime();
            // One timestamp is shared, so the closed payslip's to-date equals the new payslip's
            // from-date.
            payslip.setFromDate(now);

            // If there is a current payslip to_date it
            List<Payslip> payslips = new ArrayList<Payslip>(employment.getPayslips());
            // Works on a copy of the employment's payslips. Only the first one found with no
            // to-date is closed, and then the loop stops.
            if (payslips.size() > 0) {

                for (Payslip latestPayslip : payslips) {
                    if (latestPayslip.getToDate() == null) {
                        latestPayslip.setToDate(now);
                        dao.getPayslipDAO().merge(latestPayslip);
                        break;
                    }
                }
            }

            // Add the new payslip Set and save it
            employment.getPayslips().add(payslip);
            // The payslip is saved and the employment merged so that its payslip set includes the
            // new entry.
            dao.getPayslipDAO().save(payslip);
            dao.getEmploymentDAO().merge(employment);
        } else {

            dao.getPayslipDAO().merge(payslip);
        }
    }

    public void savePayslipByClientId(long clientId, PayslipDTO payslipDTO) {
        throw new NotImplementedException("savePayslipByClientId");
    }

    // TODO - better method name?
    private Payslip computeCurrentPayslip(Employment employment) {
        // Returns the first payslip of the employment that has no to-date, which the rest of this
        // class treats as the current one. It returns null when every payslip is closed or there
        // are none. If several are open, the one returned depends on the set's iteration order.
        Payslip payslip = null;
        for (Payslip p : employment.getPayslips()) {
            if (p.getToDate() == null) {
                payslip = p;
                break;
            }
        }
        return payslip;
    }

    /**
     * Calculates affordability
     * @param currentPayslipId
     * @param employerId
     * @return the affordability amount
     */
    private double calculateAffordability(Long currentPayslipId, Long employerId) {
        PayslipDAO payslipDAO = dao.getPayslipDAO();
        // Refuses to compute unless the payslip has a line item for every definition of the
        // employer, and throws a business exception otherwise.
        if (!validateAffordabilityFields(currentPayslipId, employerId)) {
            LOGGER.error("Error while  calculating affordability client doesn't have all the required fields ");
            throw new MasterdataBusinessException("Error while  calculating affordability client doesn't have all the required fields "
                    );
        }

        // Each item adds weight times value to weighted income when its type is named Ingreso, or
        // to weighted expenses when it is named Egreso. Items of any other type are ignored.
        List<PayslipLineItem> lineItems = payslipDAO.getPayslipLineItems(currentPayslipId);
        double value = 0.0;
        double weight = 0.0;
        double takeHome = 0.0;
        double grossIncome = 0.0;
        double weightedGrossIncome = 0.0;
        double expenses = 0.0;
        double weightedExpenses = 0.0;

        LOGGER.debug("Calculating Affordability  Employer : " + employerId);

        for (PayslipLineItem payslipLineItem : lineItems) {
            PayslipLineItemType itemType = payslipLineItem.getPayslipLineItemDefinition().getPayslipLineItemType();
            // The weight is read through floatValue and the long value is widened to double, so
            // the products below are double arithmetic.
            weight = payslipLineItem.getPayslipLineItemDefinition().getWeightPercent().floatValue();
            value = Long.valueOf(payslipLineItem.getValue()).doubleValue();

            //TODO avoid hardcoded names in code
            if (itemType.getName().equals("Ingreso")) {
                takeHome += weight * value;
                grossIncome += value;
                weightedGrossIncome += weight * value;
            } else if (itemType.getName().equals("Egreso")) {
                takeHome -= weight * value;
                expenses += value;
                weightedExpenses += weight * value;
            }
        }

        // Weighted income minus weighted expenses. For example, Ingreso 2000 at weight 1.0 and
        // Egreso 500 at weight 0.5 give 2000 - 250 = 1750.
        double weightedTakeHome = weightedGrossIncome - weightedExpenses;
        DeductionArrangementRelationshipDAO darDAO = dao.getDeductionArrangementRelationshipDAO();
        // The employer's current deduction arrangement supplies the thresholds. With no
        // arrangement, or no configuration on it, the result stays 0; only the missing arrangement
        // is logged as a warning.
        DeductionArrangementRelationship dar = darDAO.getCurrent(employerId);
        Long clientAffordability = Long.valueOf(0);
        if (dar != null) {
            DeductionConfiguration dc = dar.getDeductionConfiguration();
            if (dc != null) {

                Long takeHomeEligibilityAmount = dc.getTakeHomeEligibilityAmount();
                Long minimumTakeHomeAmount = dc.getMinimumTakeHomeAmount();

                // A missing eligibility amount counts as 0, so any positive weighted take-home
                // passes the first test.
                if (takeHomeEligibilityAmount == null) {
                    takeHomeEligibilityAmount = Long.valueOf(0);
                }
                // The result is 0 when weighted take-home is at or below the eligibility amount or
                // below the minimum take-home, and stays 0 when no minimum is configured.
                // Otherwise it is the rounded take-home minus the minimum: 1750 with eligibility
                // 1000 and minimum 800 gives 950.
                if (weightedTakeHome <= takeHomeEligibilityAmount) {
                    LOGGER.debug("Client takeHomeEligibilityAmount is greater than weightedTakeHome - setting to zero ");
                    clientAffordability = Long.valueOf(0);
                } else if (minimumTakeHomeAmount == null) {
                    LOGGER.debug("Client minimumTakeHomeAmount is null - clientAffordability is not calculated ");
                } else if (weightedTakeHome - minimumTakeHomeAmount < 0.0f) {
                    LOGGER.debug("Client minimumTakeHomeAmount is greater than weightedTakeHome - setting to zero ");
                    clientAffordability = Long.valueOf(0);
                } else {
                    // affordability = weightedTakeHome - minimumTakeHomeAmount
                    clientAffordability = DoubleMath.roundToLong(weightedTakeHome, RoundingMode.HALF_EVEN)
                            - minimumTakeHomeAmount;
                    LOGGER.debug("weightedTakeHome is "
                            + weightedTakeHome);
                    LOGGER.debug("minimumTakeHomeAmount is "
                            + minimumTakeHomeAmount);
                    LOGGER.debug("clientAffordability is "
                            + clientAffordability);
                }
            }
        } else {
            LOGGER.warn("No deductionArrangementRelationship found for Employer : " + employerId);
        }
        LOGGER.info("Affordability Calculated for Employee  amount : " + clientAffordability);

        // The long result is widened to double on return; the caller rounds it back with
        // Math.round.
        return clientAffordability;
    }

    private boolean validateAffordabilityFields(Long currentPayslipId, Long employerId) {
        // Builds a map from line item name to value for the payslip, then checks that every line
        // item definition of the employer has an item of the same name. The first missing name
        // ends the check with false. A null list from either DAO raises a validation exception,
        // and an employer with no definitions always passes.
        boolean hasAllFields = true;
        // take the definition for this employer
        List<PayslipLineItemDefinition> payslipLineItemDefinitions = dao.getPayslipLineItemDefinitionDAO()
                .fetchPayslipLineItemDefinitionsByEmployerId(employerId);
        if (payslipLineItemDefinitions == null) {
            throw new MasterdataValidationException("system.db.fetch", new String[] {"Error fetching PayslipLineItemDefinition"});
        }
        // get the client's line items

        PayslipDAO payslipDAO = dao.getPayslipDAO();

        List<PayslipLineItem> clientLineItems = payslipDAO
                .getPayslipLineItems(currentPayslipId);
        if (clientLineItems == null) {
            throw new MasterdataValidationException("system.db.fetch", new String[] {"Error fetching clientLineItems"});
        }

        // map the client line item names to their values for lookup
        Map<String, Long> clientLineItemsMap = new HashMap<String, Long>();
        for (PayslipLineItem lineItem : clientLineItems) {
            // Only the keys are used for the check; items with the same definition name collapse
            // to a single key.
            clientLineItemsMap.put(lineItem.getPayslipLineItemDefinition().getName(), lineItem.getValue());
        }

        // check every defined line item exists on the client's payslip
        for (PayslipLineItemDefinition definition : payslipLineItemDefinitions) {
            String lineItemDefName = definition.getName();
            if (!clientLineItemsMap.containsKey(lineItemDefName)) {
                hasAllFields = false;
                break;
            }
        }

        return hasAllFields;
    }

    /**
     * Builds a Person example that holds only the non-empty criteria and asks the person DAO for
     * matches. It keeps only the persons that also have a payroll deduction client role and maps
     * those roles. Null and empty strings are treated alike and leave that property unset.
     */
    @Override
    public List<PayrollDeductionClientDTO> searchForClients(String firstname, String lastname, String idNumber,
            String passportNumber) {
        Person person = new Person();
        if (firstname != null && !firstname.equals("")) {
            person.setFirstName(firstname);
        }
        if (lastname != null && !lastname.equals("")) {
            person.setLastName(lastname);
        }
        if (idNumber != null && !idNumber.equals("")) {
            person.setIdNumber(idNumber);
        }
        if (passportNumber != null && !passportNumber.equals("")) {
            person.setPassportNumber(passportNumber);
        }

        List<Person> personList = dao.getPersonDAO().findByProperties(person);
        List<PayrollDeductionClientDTO> clients = new ArrayList<PayrollDeductionClientDTO>();
        for (Person per : personList) {
            // Persons without a client role, such as those who only act as references, are
            // skipped.
            PayrollDeductionClient client = dao.getPayrollDeductionClientDAO().fetchEntityByPartyId(per.getId());
            if (client != null) {
                clients.add(mapper.map(client, PayrollDeductionClientDTO.class));
            }

        }
        return clients;
    }

    /**
     * Decides whether a search is too broad to run. No non-empty value counts as too wide, and two
     * or more values are always accepted. A single value is too wide when it is shorter than 3
     * characters: only lastName "ab" gives true, while "ab" plus firstName "x" gives false.
     */
    public boolean isTooWide(List<String> params) {
        int notNullorEmptyCount = 0;
        String paramToValidate = "";
        for (String param : params) {
            if (param != null && !param.isEmpty()) {
                notNullorEmptyCount++;
                // Keeps the last non-empty value; it is only examined when exactly one value was
                // found.
                paramToValidate = param;
            }
        }
        if (notNullorEmptyCount > 1) {
            return false;
        } else if (notNullorEmptyCount == 0) {
            return true;
        } else {
            if (paramToValidate.length() < 3) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Only first name, last name, id number, passport number and employee number count as
     * constraints. Account id, account name, previous account number and the batch start number
     * are passed on to the query but do not satisfy the check.
     */
    @Override
    public List<PayrollDeductionClientDTO> fetchListPayrollDeductionClientByCriteria(String firstName, String lastName,
            String idNumber, String passportNumber, String accountId, String accountName, String previousAccountNumber,
            String employeeNumber, Integer batchStartNumber) {

        // This test rejects an all-empty search with the same message key that isTooWide gives
        // when no value is present.
        if (Strings.isNullOrEmpty(firstName) && Strings.isNullOrEmpty(lastName) && Strings.isNullOrEmpty(idNumber)
                && Strings.isNullOrEmpty(passportNumber) && Strings.isNullOrEmpty(employeeNumber)) {
            throw new MasterdataValidationException("validation.search.unconstrained", new String[] {});

        } else {

            List<String> params = new ArrayList<String>(Arrays.asList(firstName, lastName, idNumber, passportNumber, employeeNumber));
            // A lone short value, such as an id number of two characters, is rejected with
            // validation.search.unconstrained.
            if (isTooWide(params)) {
                throw new MasterdataValidationException("validation.search.unconstrained", new String[] {});
            } else {
                List<PayrollDeductionClient> clients = dao.getPayrollDeductionClientDAO().findByCriteria(null, firstName, lastName,
                        idNumber, passportNumber, accountId, accountName, previousAccountNumber, employeeNumber, batchStartNumber);

                List<PayrollDeductionClientDTO> payrollDeductionClientDTOList = new ArrayList<PayrollDeductionClientDTO>();
                for (PayrollDeductionClient payrollDeductionClient : clients) {
                    // Each client is built by hand with only its id, names, id and passport
                    // numbers and its active employments. If any step fails for one client, that
                    // failure is logged and the client is left out rather than failing the whole
                    // search.
                    try {
                        PayrollDeductionClientDTO dto = new PayrollDeductionClientDTO();
                        dto.setId(payrollDeductionClient.getId());
                        PersonDTO personDTO = new PersonDTO();
                        Person person = (Person) payrollDeductionClient.getParty();
                        personDTO.setFirstName(person.getFirstName());
                        personDTO.setLastName(person.getLastName());
                        personDTO.setIdNumber(person.getIdNumber());
                        personDTO.setPassportNumber(person.getPassportNumber());
                        dto.setPerson(personDTO);
                        List<EmploymentDTO> employmentDTOs = new ArrayList<EmploymentDTO>();
                        Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(
                                payrollDeductionClient.getParty().getId());
                        if (!isBlank(employee)) {
                            List<Employment> employments = dao.getEmploymentDAO().fetchListActiveEmploymentByEmployeeId(
                                    employee.getId());

                            for (Employment employment : employments) {
                                employmentDTOs.add(populateEmploymentDTO(employment));
                            }
                        }
                        dto.setEmployments(employmentDTOs);
                        payrollDeductionClientDTOList.add(dto);
                    } catch (Exception e) {
                        LOGGER.error("An error occurred while adding payrollDeductionClient " + payrollDeductionClient.getId(), e);
                    }
                }
                return payrollDeductionClientDTOList;
            }
        }
    }

    /**
     * Replaces the line items of the current payslip on the employment linked to the loan, or
     * creates a new open payslip if there is none. It then recomputes and stores affordability and
     * returns the reloaded payslip with its items.
     */
    @Override
    public PayslipDTO updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId(Long payrollDeductionLoanId, PayslipDTO payslipDTO) {
        Employment employment = fetchCurrentEmploymentByApplicationId(payrollDeductionLoanId);
        Payslip payslip = computeCurrentPayslip(employment);
        PayslipDTO results = null;
        if (payslip != null) {
            // The old items are deleted one by one before the new set is attached.
            for (PayslipLineItem payslipLineItem : payslip.getPayslipLineItems()) {
                dao.getPayslipLineItemDAO().delete(payslipLineItem);
            }
            // Clearing the loaded collection after the deletes keeps the session's copy from still
            // holding the deleted items.
            payslip.getPayslipLineItems().clear();
        } else {
            // A new payslip starts now and belongs to the loan's employment; no other payslip is
            // closed on this path.
            payslip = new Payslip();
            payslip.setEmployment(employment);
            payslip.setFromDate(new DateTime());
        }

        Set<PayslipLineItem> payslipLineItemSet = MapUtils.mapToSet(payslipDTO.getPayslipLineItems(), PayslipLineItem.class, mapper);
        for (PayslipLineItem payslipLineItem : payslipLineItemSet) {
            payslipLineItem.setPayslip(payslip);
        }
        payslip.setPayslipLineItems(payslipLineItemSet);

        // Save
        Long payslipId = payslip.getId();
        // A new payslip is saved first to obtain its id, which calculateAffordability needs to
        // read the line items back.
        if (isBlankId(payslipId)) {
            payslipId =  ((Payslip)dao.getPayslipDAO().save(payslip)).getId();
        } else {
            dao.getPayslipDAO().merge(payslip);
        }

        Employee employee = (Employee) employment.getPartyRoleTo();
        Employer employer = (Employer) dao.getEmployerDAO().findById(employment.getPartyRoleFrom().getId());
        try {
            // Save affordability
            double affordability = calculateAffordability(payslipId, employer.getId());
            // calculateAffordability already returns a whole number as a double, so Math.round
            // only converts it back to long.
            payslip.setAffordability(Math.round(affordability));
            dao.getPayslipDAO().merge(payslip);
        } catch (Exception e) {
            LOGGER.error("An error occurred while we tried to update a payslip", e);
            throw new MasterdataSystemException("system.unexpected");
        }

        if (!isBlankId(payslipId)) {
            // The payslip is reloaded and its items are mapped separately and set on the DTO, so
            // the result reflects the saved line items.
            Payslip p = (Payslip) dao.getPayslipDAO().findById(payslipId);
            List<PayslipLineItemDTO> payslipLineItems = MapUtils.mapList(p.getPayslipLineItems(), PayslipLineItemDTO.class, mapper);
            results = mapper.map(p, PayslipDTO.class);
            if (results != null) {
                results.setPayslipLineItems(payslipLineItems);
            }
        }
        return results;
    }

    /**
     * Replaces every custom field of the loan's current employment: the existing fields are
     * deleted, then each given DTO is mapped, linked to the employment and saved. An empty list
     * leaves the employment with no custom fields.
     */
    @Override
    public void updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId(Long payrollDeductionLoanId,
            List<CustomFieldDTO> customFields) {
        Employment employment = fetchCurrentEmploymentByApplicationId(payrollDeductionLoanId);
        for(CustomField field : employment.getCustomFields()) {
            dao.getCustomFieldDAO().delete(field);
        }
        
        List<CustomField> newCustomFields =  MapUtils.mapList(customFields, CustomField.class, mapper);
        for (CustomField field : newCustomFields) {
            field.setEmployment(employment);
            dao.getCustomFieldDAO().save(field);
        }
        
    }

    /**
     * Returns id-to-summary entries only for ids that resolve to a client. The full name is first
     * and last name joined by one space, so a null part appears as the text null. A repeated id
     * overwrites its own entry.
     */
    @Override
    public Map<Long, TransactionClientDTO> fetchClientsData(List<Long> clientIds) {
        PayrollDeductionClientDAO pdcDao = dao.getPayrollDeductionClientDAO();
        Map<Long, TransactionClientDTO> results = new HashMap<Long, TransactionClientDTO>();

        for (Long id : clientIds) {
            TransactionClientDTO clientDTO = new TransactionClientDTO();
            TransactionPersonDTO personDTO = new TransactionPersonDTO();
            // The cast to Person below requires the client's party to be a person.
            PayrollDeductionClient client = (PayrollDeductionClient) pdcDao.findById(id);
            if (client != null) {
                Person person = (Person) client.getParty();
                clientDTO.setId(id);
                personDTO.setFirstName(person.getFirstName());
                personDTO.setLastName(person.getLastName());
                personDTO.setFullName(person.getFirstName() + " " + person.getLastName());
                personDTO.setIdNumber(person.getIdNumber());
                personDTO.setPassportNumber(person.getPassportNumber());
                clientDTO.setPerson(personDTO);
                results.put(id, clientDTO);
            }
        }
        return results;
    }

    /**
     * Maps each bank account id to its mapped DTO, with one entry per distinct id. Entries are
     * added whether or not the lookup found an account.
     */
    @Override
    public Map<Long, BankAccountDTO> fetchBankAccounts(List<Long> bankAccountIds) {
        BankAccountDAO bankAccountDAO = dao.getBankAccountDAO();
        Map<Long, BankAccountDTO> results = new HashMap<Long, BankAccountDTO>();

        for (Long id : bankAccountIds) {
            BankAccount bankAccount = (BankAccount) bankAccountDAO.findById(id);
            BankAccountDTO bankAccountDTO = mapper.map(bankAccount, BankAccountDTO.class);
            results.put(id, bankAccountDTO);
        }
        return results;
    }

    /**
     * Fills each deduction batch line in place and returns the same objects in a new list. Each
     * line gets the client's name and id number, the loan application id, employee number,
     * employed date and occupation, the employer or parent employer and division, the employer's
     * deduction code, the loan's contract number and the employment's custom fields. A missing
     * loan, employment, employer or parent organisation throws; the catch at the end turns that
     * into a null result.
     */
    @Override
    public List<DeductionBatchLineTO> fetchClientAndBankDetails(List<DeductionBatchLineTO> deductionBatchLineTOs) {
        try {

            PayrollDeductionClientDAO pdcDao = dao.getPayrollDeductionClientDAO();
            dao.getBankAccountDAO();
            dao.getLoanApplicationDAO();

            List<DeductionBatchLineTO> results = new ArrayList<DeductionBatchLineTO>();

            for (DeductionBatchLineTO deductionBatchLineTO : deductionBatchLineTOs) {
                // get client details
                Long clientId = deductionBatchLineTO.getClientId();
                // employee stays null when the line has no client id or the client is not found,
                // and is then passed as null to the employment lookup below.
                Employee employee = null;
                if (!isBlankId(clientId)) {
                    PayrollDeductionClient client = (PayrollDeductionClient) pdcDao.findById(clientId);
                    if (client != null) {
                        employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
                        Person person = (Person) client.getParty();
                        deductionBatchLineTO.setClientFirstName(person.getFirstName());
                        deductionBatchLineTO.setClientLastName(person.getLastName());
                        deductionBatchLineTO.setClientFullName(person.getFirstName() + " " + person.getLastName());
                        deductionBatchLineTO.setClientIdNumber(person.getIdNumber());
                        LOGGER.debug("added client details");
                    }
                }

                // fetch loan application
                PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO()
                        .findByAccountId(deductionBatchLineTO.getLoanAccountId());
                // The loan is found by the line's loan account id, and its employer id decides
                // which of the client's employments applies.
                if (payrollDeductionLoan == null) {
                    throw new MasterdataSystemException("system.db.relatedEntityNotFound", PayrollDeductionLoan.class.getSimpleName(),
                            deductionBatchLineTO.getLoanAccountId());
                }

                // add loan id
                deductionBatchLineTO.setLoanApplicationId(payrollDeductionLoan.getId());

                // get employment
                Employment employment = dao.getEmploymentDAO().fetchCurrentActiveEmploymentByEmployeeAndEmployerId(employee,
                        payrollDeductionLoan.getEmployerId());
                // Without an active employment between the client and the loan's employer the line
                // cannot be filled, so the whole batch stops.
                if (employment == null) {
                    throw new MasterdataSystemException("system.db.relationshipMissingForMember", Employment.class.getSimpleName(),
                            "partyRoleTo", clientId);
                }

                // add employee number to current batchLine
                deductionBatchLineTO.setClientEmployeeNumber(employment.getEmployeeNumber());

                // add employed date to current batchLine
                if (employment.getFromDate() != null) {
                    // Only the date part of the employment's from-date is kept.
                    deductionBatchLineTO.setEmployedDate(employment.getFromDate().toLocalDate());
                }

                // add occupation name to current batchLine
                Occupation occupation = employment.getOccupation();
                if (occupation != null) {
                    deductionBatchLineTO.setOccupationName(occupation.getName());
                }

                // get employer details from employment
                if (employment.getPartyRoleFrom() == null) {
                    throw new MasterdataSystemException("system.db.relationshipMissingMember", Employment.class.getSimpleName(),
                            "partyRoleFrom");
                }
                // partyRoleFrom is the employer side of the employment and must resolve to an
                // Employer role.
                Employer employer = (Employer) dao.getEmployerDAO().findById(employment.getPartyRoleFrom().getId());
                if (employer == null) {
                    throw new MasterdataSystemException("system.db.relatedEntityNotFound", Employer.class.getSimpleName(), employment
                            .getPartyRoleFrom().getId());
                }
                ParentOrganisation parentOrganisation = null;
                // If the employer's party also has a Division role, the line reports the parent
                // organisation's Employer role as employer and this role as the division.
                // Otherwise it reports the employer alone and sets no division fields. The
                // deduction code set below always comes from the employment's own employer, so for
                // a division it is the division's code.
                Division division = dao.getDivisionDAO().fetchEntityByPartyId(employer.getParty().getId());

                if (division != null) {
                    if (division.getParentOrganisation() == null) {
                        throw new MasterdataSystemException("system.db.relatedEntityNotFound", ParentOrganisation.class.getSimpleName(),
                                null);
                    } else {
                        Employer parentEmployer = dao.getEmployerDAO().fetchEntityByPartyId(
                                division.getParentOrganisation().getParty().getId());
                        // add employer and parent employer to current batchLine
                        deductionBatchLineTO.setEmployerId(parentEmployer.getId());
                        // For example, a division employer with id 12 under a parent employer with
                        // id 5 gives employerId 5 and divisionId 12.
                        deductionBatchLineTO.setDivisionId(employer.getId());
                        deductionBatchLineTO.setDivisionName(division.getOrganisation().getName());
                        LOGGER.debug("added (parent) employer id and division employer name and id");
                    }
                } else {
                    // add employer to current batchLine
                    deductionBatchLineTO.setEmployerId(employer.getId());
                }
                // add employer deduction code
                deductionBatchLineTO.setEmployerDeductionCode(employer.getCode());

                // add payroll deduction contract number
                deductionBatchLineTO.setPayrollDeductionContractNumber(payrollDeductionLoan.getContractNumber());

                // get custom field details from employment
                List<CustomField> customFieldList = dao.getCustomFieldDAO().fetchListCustomFieldByEmployment(employment);

                // Custom fields are set only when the employment has some, so a line without any
                // keeps whatever list it arrived with.
                if (customFieldList != null && !customFieldList.isEmpty()) {
                    List<DeductionBatchLineCustomFieldTO> deductionBatchLineCustomFieldTOList = new ArrayList<DeductionBatchLineCustomFieldTO>();
                    for (CustomField customField : customFieldList) {
                        deductionBatchLineCustomFieldTOList.add(mapper.map(customField, DeductionBatchLineCustomFieldTO.class));
                    }
                    deductionBatchLineTO.setDeductionBatchLineCustomFields(deductionBatchLineCustomFieldTOList);
                }

                results.add(deductionBatchLineTO);
            }

            return results;

        } catch (Exception e) {
            // Any exception, including the system exceptions thrown above, is logged, and the
            // method returns null instead of a list, so callers have to handle a null result
            // rather than a partial one.
            LOGGER.error(e.getClass()
                            .getSimpleName()
                            + " swallowed here until cross service call using it is fixed "
                            + "to be able to catch Exceptions", e);
            return null;
        }
    }

    /**
     * Fills first name, last name and id number on each loan analysis line whose client id
     * resolves, leaves the other lines unchanged, and returns them in a new list in input order.
     * Only HibernateException is translated, and it ends the whole call.
     */
    public List<LoanAnalysisBatchLineDTO> fetchClientDetails(List<LoanAnalysisBatchLineDTO> loanAnalysisBatchLineDTOList) {
        PayrollDeductionClientDAO pdcDao = dao.getPayrollDeductionClientDAO();
        dao.getLoanApplicationDAO();
        List<LoanAnalysisBatchLineDTO> loanAnalysisBatchLineDTOUpdatedList = new ArrayList<LoanAnalysisBatchLineDTO>();
        for (LoanAnalysisBatchLineDTO loanAnalysisBatchLineDTO1 : loanAnalysisBatchLineDTOList) {
            try {
                // get client details
                Long clientId = loanAnalysisBatchLineDTO1.getClientId();
                if (!isBlankId(clientId)) {
                    PayrollDeductionClient client = (PayrollDeductionClient) pdcDao.findById(clientId);

                    if (client != null) {
                        Person person = (Person) client.getParty();

                        loanAnalysisBatchLineDTO1.setClientFirstName(person.getFirstName());
                        loanAnalysisBatchLineDTO1.setClientLastName(person.getLastName());
                        loanAnalysisBatchLineDTO1.setClientIdNumber(person.getIdNumber());
                    }
                }
                loanAnalysisBatchLineDTOUpdatedList.add(loanAnalysisBatchLineDTO1);
            } catch (HibernateException e) {
                throw new MasterdataSystemException(e, "system.db.fetch", "Error fetching client details");
            }
        }

        return loanAnalysisBatchLineDTOUpdatedList;
    }

    /**
     * The default search leaves out disabled entries.
     */
    @Override
    public List<BlackListEntryDTO> searchBlackListEntries(String firstname, String lastname, String idNumber) {
        return searchBlackListEntries_includeDisabled(firstname, lastname, idNumber, false);
    }

    @Override
    public List<BlackListEntryDTO> searchBlackListEntries_includeDisabled(String firstname, String lastname, String idNumber, boolean includeDisabled) {
        BlackList bl = new BlackList();
        if (firstname != null && !firstname.equals("")) {
            bl.setFirstName(firstname);
        }
        if (lastname != null && !lastname.equals("")) {
            bl.setLastName(lastname);
        }
        if (idNumber != null && !idNumber.equals("")) {
            bl.setIdNumber(idNumber);
        }
        // The raw criteria and the includeDisabled flag go straight to the black list DAO, and
        // each entry found is mapped to a DTO.
        List<BlackList> blackLists = dao.getBlackListDAO().search(firstname, lastname, idNumber, includeDisabled);
        return MapUtils.mapList(blackLists, BlackListEntryDTO.class,mapper);
    }



    @Override
    public BlackListEntryDTO fetchBlackListEntry(Long blackListEntryId) {
        // A missing entry raises a system exception with the EntityNotFound key rather than
        // returning null.
        BlackList entry = (BlackList) dao.getBlackListDAO().findById(blackListEntryId);
        if (isBlank(entry)) {
            throw new MasterdataSystemException("system.db.EntityNotFound", "BlackList", blackListEntryId);
        }
        return mapper.map(entry, BlackListEntryDTO.class);
    }



    /* (non-Javadoc)
     * @see com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService#saveBlackListEntry(com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO)
     */
    @Override
    public BlackListEntryDTO saveBlackListEntry(BlackListEntryDTO blackListEntry) {
        BlackListDAO blackListDAO = dao.getBlackListDAO();
        try {
            BlackList blackList = mapper.map(blackListEntry, BlackList.class);
            // A blank id inserts a new entry and any other id merges over the stored one. The
            // returned DTO is mapped from the saved entity, so after an insert it carries the
            // generated id.
            if (isBlankId(blackListEntry.getId())) {
                blackList = (BlackList) blackListDAO.save(blackList);
            } else {
                blackList = (BlackList) blackListDAO.merge(blackList);
            }

            blackListEntry = mapper.map(blackList, BlackListEntryDTO.class);
            return blackListEntry;

        } catch (DataAccessException dae) {
            // The message argument uses the id of the DTO as passed in, before it is replaced by
            // the saved mapping.
            throw new MasterdataSystemException(dae, "system.db.save", String.valueOf(blackListEntry.getId()));
        }
    }



    /* (non-Javadoc)
     * @see com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService#deleteBlackListEntry(java.lang.Long)
     */
    @Override
    public void deleteBlackListEntry(Long blackListEntryId) {
        // Removes the entry outright, unlike client deletion, which only sets a to-date. A missing
        // id raises EntityNotFound.
        BlackListDAO blackListDAO = dao.getBlackListDAO();
        BlackList entry = (BlackList) blackListDAO.findById(blackListEntryId);
        if (isBlank(entry)) {
            throw new MasterdataSystemException("system.db.EntityNotFound", "BlackList", blackListEntryId);
        }
        blackListDAO.delete(entry);
    }
    
    @Override
    public String fetchClientFullName(Long clientId) {
        try{
            // Resolves the client role to its party id and asks the person DAO for the full name;
            // a null or non-positive party id gives null.
            Long personId  = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(clientId);
            if ((personId == null) || (personId <= 0)) {
                return null;
            }
            return dao.getPersonDAO().getFullName(personId);
        }catch(DataAccessException dae) {
            throw new MasterdataSystemException(dae, "system.db.fetch", "ClientFullName",clientId);
        }
    }
    
    /* (non-Javadoc)
     * @see com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService#fetchClientProcessDetails(java.lang.Long)
     */
    @Override
    public Map fetchClientProcessDetails(Long clientId) {
        // Returns a map with the keys clientName and clientId. clientName is first and last name
        // joined by a space. clientId is the id number, followed by a colon and the id type's name
        // when a type is set, so id number 123 with a type named X gives 123:X. The map is empty
        // when the role has no party or the person is not found.
        try {
            Map<String, Object> clientDetails = new HashMap<String, Object>();
            Long personId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(clientId);
            if ((personId != null) && (personId > 0)) {
                Person person = (Person) dao.getPersonDAO().findById(personId);
                if (person != null) {
                    clientDetails.put("clientName", person.getFirstName() + " " + person.getLastName());
                    String clientIdNumber = person.getIdNumber();
                    if (person.getIdType() != null) {
                        clientIdNumber += ":" + person.getIdType().getName();
                    }
                    clientDetails.put("clientId", clientIdNumber);
                }
            }
            return clientDetails;
        } catch (DataAccessException dae) {
            throw new MasterdataSystemException(dae, "system.db.fetch", "fetchClientProcessDetails", clientId);
        }
    }

    /**
     * True when the person DAO returns at least one matching id number; a null or empty list gives
     * false.
     */
    @Override
    public Boolean isPersonIdNumberExsists(String idNumber) {
        try {
            List<String> idNumbers = dao.getPersonDAO().isIdNumberExsists(idNumber);
            if (idNumbers != null && idNumbers.size() > 0) {
                return Boolean.TRUE;
            }
        } catch (DataAccessException dae) {
            throw new MasterdataSystemException(dae, "system.db.fetch", "searchPersonIdNumber", idNumber);
        }
        return Boolean.FALSE;
    }

    /**
     * Builds the same employment list as fetchPayrollDeductionClient, but a missing client raises
     * parentEntityNotFound instead of returning an empty result.
     */
    @Override
    public List<EmploymentDTO> fetchListActiveEmploymentByClientId(
            Long clientId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        if (isBlank(client)) {
            throw new MasterdataSystemException("system.db.parentEntityNotFound", "client", clientId);
        }
        List<EmploymentDTO> employmentDTOs = new ArrayList<EmploymentDTO>();
        Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
        if (!isBlank(employee)) {
            List<Employment> employments = dao.getEmploymentDAO().fetchListActiveEmploymentByEmployeeId(employee.getId());
            for (Employment employment : employments) {
               employmentDTOs.add(populateEmploymentDTO(employment));
            }
        }
        return employmentDTOs;
    }

    private EmploymentDTO populateEmploymentDTO(Employment employment) {
        // Maps the employment and adds the employed-from date, an employer lookup and the current
        // payslip. The lookup has two levels when the employer is a division whose parent
        // organisation has an Employer role: the top level names the parent and the nested
        // divisionEmployerLookup names the division. Otherwise it names the employer alone.
        // fetchEmployerIdFromEmployment reads this shape back when saving.
        EmploymentDTO employmentDTO = null;
        Employer employer = null;
        EmployerLookupDTO employerLookup = new EmployerLookupDTO();

        employmentDTO = mapper.map(employment, EmploymentDTO.class);

        /******* populate employment.employer *******/

        employer = dao.getEmployerDAO().fetchEmployerByIdSparse(employment.getPartyRoleFrom().getId());

        // set the employed-from date
        employmentDTO.setEmployedFrom(employment.getFromDate().toLocalDate());

        /**
         * A workaround until automatic hydration of full graph is decided upon
         *
         * We need to discover whether it's a parent or a division (or something else)
         * and we know that employment's partyRoleFrom is a division or parent so we
         * try to fetch the related Division, if that fails we consider the partyRoleFrom to
         * be a parent organisation.
         *
         * In the case of a division we need to navigate up to the (Employer) parent
         */
        Division division = dao.getDivisionDAO().fetchEntityByPartyId(employer.getParty().getId());
        Employer parentEmployer = null;
        // A division without a parent organisation, or one whose parent has no Employer role,
        // falls back to the single-level lookup.
        if (division != null && division.getParentOrganisation() != null) {
            parentEmployer = dao.getEmployerDAO().fetchEntityByPartyId(division.getParentOrganisation().getParty().getId());
        }

        if (parentEmployer != null) {
            employerLookup.setId(parentEmployer.getId());
            employerLookup.setName(division.getParentOrganisation().getOrganisation().getName());
            employerLookup.setDivisionEmployerLookup(new EmployerLookupDTO());
            employerLookup.getDivisionEmployerLookup().setId(employer.getId());
            // The casts to Organisation require the employer's party to be an organisation.
            employerLookup.getDivisionEmployerLookup().setName(((Organisation) employer.getParty()).getName());
        } else {
            employerLookup.setId(employer.getId());
            employerLookup.setName(((Organisation) employer.getParty()).getName());
        }

        employmentDTO.setEmployerLookup(employerLookup);

        // Add payslip
        if (employment.getPayslips() != null && !employment.getPayslips().isEmpty()) {
            // Only the open payslip is mapped; when none is open, the mapper is given null.
            employmentDTO.setCurrentPayslip(mapper.map(computeCurrentPayslip(employment), PayslipDTO.class));

        }

        return employmentDTO;
    }

    //TODO why Payroll Deduction specific service?
    @Override
    public EmploymentDTO fetchEmploymentById(Long employmentId) {
        // A missing id raises EntityNotFound. Otherwise the DTO has the same shape as those in the
        // client employment lists.
        Employment employment = (Employment) dao.getEmploymentDAO().findById(employmentId);
        if (isBlank(employment)) {
            throw new MasterdataSystemException("system.db.EntityNotFound", "Employment", employmentId);
        }

        return populateEmploymentDTO(employment);
    }

    /**
     * Validates and saves an employment for the client's person. The start date must not precede
     * the birth date or the employer's founding date, a non-empty employee number must be unique
     * for the employer, and an existing employee may not already have an active employment with
     * that employer. The Employee role is created on first use. A DTO id updates that employment;
     * otherwise a new one is created, stored as active with relationship type employment.
     */
    @Override
    public EmploymentDTO saveEmploymentForClient(Long partyRoleId, EmploymentDTO employmentDTO) {
        Employment employment = null;
        Long employerId = null;
        
        PayrollDeductionClient payrollDeductionClient = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(partyRoleId);
        if (isBlank(payrollDeductionClient)) {
          throw new MasterdataSystemException("system.db.parentEntityNotFound", "client", partyRoleId);
        }
        
        Person person = (Person)payrollDeductionClient.getParty(); 
        LocalDate birthDate = person.getBirthDate();
        // isBefore is strict, so an employment starting on the birth date itself is accepted.
        if (employmentDTO.getEmployedFrom().isBefore(birthDate)) {
            throw new MasterdataValidationException("validation.masterdata.date.exceeds", new String[]{});
        }
        if (!isBlankId(employmentDTO.getId())) {
            employment = (Employment) dao.getEmploymentDAO().findById(employmentDTO.getId());
            employment.setModifiedBy("saveEmploymentForClient");
        } else {
            employment = new Employment();
        }

        try {
            // A division id in the lookup wins over the top-level id, so the employment is stored
            // against the division's Employer role.
            employerId = fetchEmployerIdFromEmployment(employmentDTO);
            if (employerId == null) {
                throw new MasterdataValidationException("validation.masterdata.employermissing", new String[]{});
            } else {
                Employer employer = (Employer) dao.getEmployerDAO().findById(employerId);
                // The founding-date check is skipped when the employer has no founding date.
                if (employer.getFoundingDate() != null) {
                    if (employmentDTO.getEmployedFrom().isBefore(employer.getFoundingDate())) {
                        throw new MasterdataValidationException("validation.masterdata.employed.date.exceeds", new String[]{});
                    }
                }

                if (employmentDTO.getEmployeeNumber() != null && !employmentDTO.getEmployeeNumber().equals("")) {
                    boolean isEmployeeNumbersUnique = dao.getEmploymentDAO().isEmployeeNumbersUnique(employer,
                                                                                                 employmentDTO.getEmployeeNumber(),
                                                                                                 null, employmentDTO.getId());
                    if(!isEmployeeNumbersUnique) {
                        throw new MasterdataValidationException("validation.masterdata.duplicate.employee.number", new String[]{});
                    }
                }
                Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(payrollDeductionClient.getParty().getId());
                if(employee == null) {
                    // A party with no Employee role gets one here, starting now at version 0. Only
                    // an employee that already existed is checked for a duplicate active
                    // employment.
                    employee = new Employee();
                    employee.setFromDate(new DateTime());
                    employee.setParty(payrollDeductionClient.getParty());
                    PartyRoleType employeePartyRoleType = dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("employee");
                    employee.setPartyRoleType(employeePartyRoleType);
                    employee.setVersion(0);
                    dao.getEmployeeDAO().save(employee);
                } else {
                    boolean isEmploymentExist = dao.getEmploymentDAO().isActiveEmploymentExistBetweenEmployeeAndEmployer(employee, employer, employmentDTO.getId());
                    if(isEmploymentExist) {
                        throw new MasterdataValidationException("validation.masterdata.duplicate.employment", new String[]{});
                    }
                }
                employment.setEmployeeNumber(employmentDTO.getEmployeeNumber());
                // The employed-from date is stored as the start of that day in the default time
                // zone.
                employment.setFromDate(employmentDTO.getEmployedFrom().toDateTimeAtStartOfDay());
                employment.setPartyRoleFrom(employer);
                employment.setPartyRoleTo(employee);
                PartyRelationshipType partyRelationshipType = dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("employment");
                employment.setPartyRelationshipType(partyRelationshipType);
               StatusType activeStatusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
                employment.setStatusType(activeStatusType);

                // Occupation, position and status are set only when the DTO carries one with a
                // non-blank id; an update without them keeps the earlier values.
                if (employmentDTO.getOccupation() != null && !isBlankId(employmentDTO.getOccupation().getId())) {
                    employment.setOccupation((Occupation) dao.getOccupationDAO().findById(employmentDTO.getOccupation().getId()));
                }

                if (employmentDTO.getOccupationPosition() != null  && !isBlankId(employmentDTO.getOccupationPosition().getId())) {
                    employment.setOccupationPosition((JobPosition) dao.getJobPositionDAO().findById(employmentDTO.getOccupationPosition().getId()));
                }

                if (employmentDTO.getOccupationStatus() != null && !isBlankId(employmentDTO.getOccupationStatus().getId())) {
                    employment.setOccupationStatus((OccupationStatus) dao.getOccupationStatusDAO().findById(employmentDTO.getOccupationStatus().getId()));
                }

                employment = (Employment) dao.getEmploymentDAO().saveOrUpdate(employment);


                // The returned DTO is rebuilt from the saved entity, so it includes the employer
                // lookup and the current payslip.
                employmentDTO = populateEmploymentDTO(employment);
                return employmentDTO;

            }
        } catch (DataAccessException dae) {
            // Only data access failures are translated; the validation exceptions thrown above
            // pass through unchanged.
            LOGGER.error("Save  employment failed", dae);
            throw new FlexiFinValidationException("system.db.save", new String[] { "PayrollDeductionClientMasterDataService",
                    String.valueOf(partyRoleId) });
        }

    }

    /**
     * Ends an employment now with the delete_employment termination reason. It returns the plain
     * mapped DTO, without the employer lookup or payslip that populateEmploymentDTO adds.
     */
    @Override
    public EmploymentDTO expireEmployment(Long employmentId) {
        Employment employment = (Employment) dao.getEmploymentDAO().findById(employmentId);
        if(employment == null) {
            throw new MasterdataSystemException("system.db.entityNotFound",
                                                                 Employment.class.getSimpleName(),
                                                                 employmentId);
        }
        TerminationReason tr = dao.getTerminationReasonDAO().findTerminationReasonByName("delete_employment");
        employment.setTerminationReason(tr);
        employment.setToDate(new DateTime());
        Employment saved = (Employment)dao.getEmploymentDAO().merge(employment);
        return mapper.map(saved, EmploymentDTO.class);
       
    }

    /**
     * Removes custom fields whose definition is flagged deleted from the loaded collection, then
     * builds the full DTO for the loan's current employment.
     */
    @Override
    public EmploymentDTO fetchCurrentActiveEmploymentByApplicationId(Long applicationId) {
        Employment employment = fetchCurrentEmploymentByApplicationId(applicationId);
        for (Iterator i = employment.getCustomFields().iterator(); i.hasNext();) {
            CustomField customFields = (CustomField) i.next();
            if (customFields.getCustomFieldDefinition().getDeleted().equals(true)) {
                i.remove();
            }
        }
        return populateEmploymentDTO(employment);
    }
    
    private Employment fetchCurrentEmploymentByApplicationId(Long applicationId) {
        

        // Resolves the loan's employer id and client, finds that client's Employee role through
        // its party, and returns the active employment between them. A blank employer id on the
        // loan is a validation error.
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) dao
                .getPayrollDeductionLoanDAO().findById(applicationId);
        
        Long employerId = payrollDeductionLoan.getEmployerId();
        if(isBlankId(employerId)) {            
            throw new MasterdataValidationException("validation.masterdata.no.employment", new String[]{});
        }

        /* TODO refactor common functionality between services */
        Client client = payrollDeductionLoan.getClient();
        // The Hibernate filter customField_deletedCustomField is enabled on the current session
        // before the employment is fetched, so it applies to filtered collections loaded in this
        // session from then on.
        Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
        // TODO Enable custom filter through employmentDAO

        dao.getEmploymentDAO().getSessionFactory().getCurrentSession().enableFilter("customField_deletedCustomField");

        return dao.getEmploymentDAO().fetchCurrentActiveEmploymentByEmployeeAndEmployerId(employee, employerId); 
    }

    /**
     * Only stores the employer id on the loan and returns it unchanged; no employment is created
     * or checked.
     */
    @Override
    public Long updateEmploymentForPayrollDeductionLoan(Long applicationId, Long employerId){
        dao.getPayrollDeductionLoanDAO().updateEmployerId(applicationId, employerId);
        return employerId;
    }

    /**
     * Finds the client's Employee role through its party and builds the full DTO for its active
     * employment with the given employer.
     */
    @Override
    public EmploymentDTO fetchCurrentActiveEmploymentByClientIdAndEmployerId(Long clientId, Long employerId) {
        PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
        return populateEmploymentDTO(dao.getEmploymentDAO().fetchCurrentActiveEmploymentByEmployeeAndEmployerId(employee, employerId));
    }

    /** This is a helper method to deal with double employer
     * lookup as a workaround where we need a flat id to
     * save a domain entity.
     *
     * @param employmentDTO
     * @return id of the employer or divisionEmployer in case of
     *         double lookup
     */
    private Long fetchEmployerIdFromEmployment(EmploymentDTO employmentDTO) {
        // Given a lookup with id 5 and a division lookup with id 12, this returns 12. With no
        // division lookup, or one with a null id, it returns 5.
        if (employmentDTO.getEmployerLookup().getDivisionEmployerLookup() != null
                && employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId() != null) {
            return employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId();
        } else {
            return employmentDTO.getEmployerLookup().getId();
        }
    }

    /**
     * Fills each transfer object in place with the party's addresses, its email addresses and only
     * its contact numbers of type cell, compared case-insensitively, and returns the same list.
     * The address and email lookups run outside the try. Failures while reading contact numbers,
     * including a missing party, are logged and leave that entry's contact numbers unset.
     */
    @Override
    public List<ClientContactDetailTO> fetchClientContactDetails(List<ClientContactDetailTO> clientContactDetailTOList) {
        Long partyId;

        for (ClientContactDetailTO clientContactDetailTO1 : clientContactDetailTOList) {
            partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(clientContactDetailTO1.getClientId());

            // add address details from client
            clientContactDetailTO1.setAddress(super.fetchListAddress(partyId));

            // add email address details from client
            clientContactDetailTO1.setEmailAddresses(super.fetchListEmailAddress(partyId));

            try {
                Party party = (Party) dao.getPartyDAO().findById(partyId);
                if (party != null) {
                    // Works on a copy of the party's contact number links. Each PartyContactNumber
                    // link is mapped, not the ContactNumber inside it.
                    List<PartyContactNumber> partyContactNumberList = new ArrayList<PartyContactNumber>(party.getPartyContactNumbers());
                    List<ContactNumberDTO> contactNumberListDTOs = new ArrayList<ContactNumberDTO>();
                    for (PartyContactNumber contactNumber : partyContactNumberList) {
                        ContactNumber contactNumber1 = contactNumber.getContactNumber();
                        if (contactNumber1.getContactNumberType().getName().equalsIgnoreCase("cell")) {
                            contactNumberListDTOs.add(mapper.map(contactNumber, ContactNumberDTO.class));
                        }
                    }
                    clientContactDetailTO1.setContactNumbers(contactNumberListDTOs);
                } else {
                    throw new MasterdataBusinessException("party " + partyId + " not found");
                }
            }catch(Exception e) {
                // The exception itself is not passed to the logger, so only the client id is
                // recorded.
                LOGGER.error("Exception occured in fetching contact details for ClientId "+clientContactDetailTO1.getClientId());
            }
            
        }
        return clientContactDetailTOList;

    }
    
}
