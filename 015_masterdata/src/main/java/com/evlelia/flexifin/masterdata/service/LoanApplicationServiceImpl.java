/*
 * Serves loan application master data: it loads payroll deduction loans and maps them to DTOs with
 * agent, client, guarantor, decisions, disbursement details, lending trading entity and
 * employment, and it saves or merges applications and their child records (disbursement details,
 * decisions, recoveries, credit references). Workflow delegate methods take a params map keyed by
 * "accountApplicationId" and return small string maps that steer a process. The blacklist and
 * employer-code checks reject an application by routing through updateApplicationApprovalStatus.
 * Data access goes through the inherited dao lookup and the injected DAO fields, and entity/DTO
 * conversion goes through the inherited mapper. Two outside services are called: decisioning,
 * through Transport with XStream-serialised facts, and accounting, through AccountingClient for
 * refinance lines.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.collect.Sets;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.TypeListReply;
import com.evlelia.flexifin.decisioning.domain.facts.ApplicationStatusFact;
import com.evlelia.flexifin.decisioning.domain.facts.ClientFact;
import com.evlelia.flexifin.decisioning.domain.facts.ProductFact;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.dao.BankAccountDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.DeductionArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.DisbursementDetailDAO;
import com.evlelia.flexifin.masterdata.dao.LendingArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.LoanApplicationDAO;
import com.evlelia.flexifin.masterdata.dao.PayrollDeductionLoanDAO;
import com.evlelia.flexifin.masterdata.dao.TradingEntityDAO;
import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.EmployerDeductionCode;
import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.LendingArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.application.ApplicationApprovalStatus;
import com.evlelia.flexifin.masterdata.domain.application.ApplicationDecision;
import com.evlelia.flexifin.masterdata.domain.application.ApplicationDecisionReason;
import com.evlelia.flexifin.masterdata.domain.application.ApplicationStatusReason;
import com.evlelia.flexifin.masterdata.domain.application.CreditReference;
import com.evlelia.flexifin.masterdata.domain.application.DisbursementDetail;
import com.evlelia.flexifin.masterdata.domain.application.LoanApplication;
import com.evlelia.flexifin.masterdata.domain.application.LoanDurationType;
import com.evlelia.flexifin.masterdata.domain.application.PayrollDeductionLoan;
import com.evlelia.flexifin.masterdata.domain.application.Recovery;
import com.evlelia.flexifin.masterdata.domain.application.RecoveryResults;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.Client;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employee;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationDecisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationDecisionReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BreakDownItemType;
import com.evlelia.flexifin.masterdata.shared.dto.CreditReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementDetailDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementOptionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanDurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RefinanceBreakdownDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SpecialDisbursementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ApplicationApprovalStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.util.ExecutionTimer;
import com.thoughtworks.xstream.XStream;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring applies this to every public method, so the findById, merge and save steps inside one
 * method commit or roll back together on the masterdata transaction manager. The workflow checks
 * below catch their own errors, so the rejecting status update they then make still belongs to the
 * caller's transaction.
 */
@Transactional("masterdataTransactionManager")
public class LoanApplicationServiceImpl extends ServiceImplBase implements LoanApplicationService {

	/**
	 * The logger is named after the runtime class. The many isDebugEnabled guards in
	 * fetchLoanApplication use it to bracket each fetch and map step, which makes slow steps
	 * visible in debug logs.
	 */
	private Logger log = LoggerFactory
			.getLogger(this.getClass().getName());
	/**
	 * This one XStream instance is shared by every call on this service. checkLoanApplication uses
	 * it both to serialise the fact list sent to decisioning and to read back the TypeListReply,
	 * so both directions use the same Transport configuration.
	 */
	private XStream xStream = Transport.createXStream();
	

    /**
     * This name is compared with DisbursementType names. A detail whose type has this name stores
     * a refinance line id in its detail field. fetchDisbursementDetailList uses that id to decide
     * which rows to return and to rebuild the amount breakdown.
     */
    public static final String REFINANCE_DISBURSEMENT_TYPE = "Refinance";

    /**
     * This is the injected loan DAO that the later methods use directly. Several earlier methods
     * instead declare a local variable of the same name taken from
     * dao.getPayrollDeductionLoanDAO(), and that local shadows this field within those methods.
     */
    @Qualifier("payrollDeductionLoanDAO")
	@Autowired
    private PayrollDeductionLoanDAO payrollDeductionLoanDAO;

    /**
     * The injected LoanApplicationDAO is used by updateLoanApplicationLastUpdated and
     * fetchListLoanApplicationByAgentList. Other methods fetch the same kind of DAO from the
     * lookup instead.
     */
    @Qualifier("loanApplicationDAO")
    @Autowired
    LoanApplicationDAO loanApplicationDAO;

    /**
     * fetchLoanApplication uses this to resolve the bank behind an EFT disbursement option, whose
     * option id is treated as a bank account id.
     */
    @Qualifier("bankAccountDAO")
    @Autowired
    BankAccountDAO bankAccountDAO;
    
    /**
     * Trading entities are loaded through this by the id of the party role at the "from" side of a
     * lending arrangement relationship, and also directly by id.
     */
    @Qualifier("tradingEntityDAO")
    @Autowired
    TradingEntityDAO tradingEntityDAO;
    
    /**
     * Lending arrangement relationships link a loan, through its stored relationship id, to the
     * trading entity that lends.
     */
    @Qualifier("lendingArrangementRelationshipDAO")
    @Autowired
    LendingArrangementRelationshipDAO lendingArrangementRelationshipDAO;

	public LoanApplicationServiceImpl(DAOLookup daoLookup,
			FlexifinMapper mapper) {
		super(daoLookup, mapper);
	}

    /**
     * Builds the full application view. Sequence: load the loan, map its scalar fields, add the
     * agent, optionally the client, the guarantor if present, the decisions, the disbursement
     * details with rebuilt options, the lending trading entity, and finally the current
     * employment. If no loan exists for the id, the method returns an empty AccountApplicationDTO
     * rather than null, so callers must check the id to tell a miss apart.
     */
    @Override
    public AccountApplicationDTO fetchLoanApplication(long loanApplicationId,  boolean include_client) {
        if(log.isDebugEnabled())
            log.debug("**start fetchLoanApplication");

        if(log.isDebugEnabled())
            log.debug("**start db fetch LoanApplication");
        // This local DAO shadows the injected field of the same name. The lookup and the mapping
        // that follows read only from the loan instance loaded here.
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) payrollDeductionLoanDAO.findById(loanApplicationId);
        if(log.isDebugEnabled())
            log.debug("**end db fetch LoanApplication");

        // The DTO starts out empty and is replaced by the mapped one only when a loan is found.
        // This is what gives a missing id its empty-DTO result.
        AccountApplicationDTO accountApplicationDTO = new AccountApplicationDTO();

        if(payrollDeductionLoan!=null) {
            if(log.isDebugEnabled())
                log.debug("**start map LoanApplication");
            accountApplicationDTO = mapper.map(payrollDeductionLoan, AccountApplicationDTO.class);
            if(log.isDebugEnabled())
                log.debug("**end map LoanApplication");

            if(log.isDebugEnabled())
                log.debug("**start map Agent");
            AgentDTO agentDTO = mapper.map(payrollDeductionLoan.getAgent(), AgentDTO.class);
            accountApplicationDTO.setAgent(agentDTO);
            if(log.isDebugEnabled())
                log.debug("**end map Agent");

            // The client is added only when the caller asks for it and the loan's client has a
            // party. When include_client is false, the DTO keeps whatever client the mapper
            // produced from the loan.
            if (include_client) {

                if(log.isDebugEnabled())
                    log.debug("**start include client");
                if(payrollDeductionLoan != null && payrollDeductionLoan.getClient() != null && payrollDeductionLoan.getClient().getParty() != null) {

                    if(log.isDebugEnabled())
                        log.debug("**start map client");
                    PayrollDeductionClientDTO clientDTO = mapper.map(payrollDeductionLoan.getClient(), PayrollDeductionClientDTO.class);
                    if(log.isDebugEnabled())
                        log.debug("**end map client");

                    if(log.isDebugEnabled())
                        log.debug("**start fetch employer");

                    accountApplicationDTO.setClient(clientDTO);
                    if(log.isDebugEnabled())
                        log.debug("**end include client");


                }
            }
            // The guarantor is mapped only when it exists and has a party, which matches the rule
            // for the client above. Otherwise the mapped DTO's guarantor is left as the mapper
            // produced it.
            if (payrollDeductionLoan.getGuarantor() != null && payrollDeductionLoan.getGuarantor().getParty() != null) {
                if(log.isDebugEnabled())
                    log.debug("**start include guarantor");

                GuarantorDTO coDebtorDTO = mapper.map(payrollDeductionLoan.getGuarantor(), GuarantorDTO.class);
                accountApplicationDTO.setGuarantor(coDebtorDTO);

                if (log.isDebugEnabled())
                    log.debug("**end include guarantor");
            }

            if (log.isDebugEnabled())
                log.debug("**start include application decisions");

            // Decisions are mapped as a list through MapUtils with the shared mapper, so a loan
            // with no decisions yields whatever mapList returns for an empty collection.
            List<ApplicationDecisionDTO> applicationDecisionDTOs = MapUtils.mapList(payrollDeductionLoan.getApplicationDecisions(), ApplicationDecisionDTO.class, mapper);
            accountApplicationDTO.setApplicationDecisions(applicationDecisionDTOs);

            if (log.isDebugEnabled())
                log.debug("**end include application decisions");


            if (log.isDebugEnabled())
                log.debug("**start include disbursements");

            // The entity keeps the disbursement option as flat columns (option id, option name,
            // amount), so each DTO gets a newly built DisbursementOptionDTO. This mirrors
            // replaceDisbursementDetails and saveDisbursementDetail, which flatten the option back
            // into those columns.
            List<DisbursementDetailDTO> disbursementDetails = new ArrayList<DisbursementDetailDTO>();
            for (DisbursementDetail disbursementDetail : payrollDeductionLoan.getDisbursementDetails()) {
                DisbursementDetailDTO disbursementDetailDTO = mapper.map(disbursementDetail, DisbursementDetailDTO.class);
                // set DisbursementOption
                DisbursementOptionDTO disbursementOption = new DisbursementOptionDTO();
                disbursementOption.setId(disbursementDetail.getOptionId());
                disbursementOption.setName(disbursementDetail.getOptionName());
                disbursementOption.setAmount(disbursementDetail.getAmount());
                // For EFT details only, the option id is read as a bank account id. Example: an
                // EFT detail with option id 42 loads bank account 42, and if that account has a
                // branch with a bank, the bank's id goes onto the option. Any missing link leaves
                // bankId unset without an error.
                if (disbursementDetail.getDisbursementType().getId() == DisbursementTypeEnum.EFT.getIndex()) {
                    BankAccount bankAccount = (BankAccount) bankAccountDAO.findById(disbursementDetail.getOptionId());
                    if (bankAccount != null && bankAccount.getBankBranch() != null && bankAccount.getBankBranch().getBank() != null) {
                        disbursementOption.setBankId(bankAccount.getBankBranch().getBank().getId());
                    }
                }
                disbursementDetailDTO.setDisbursementOption(disbursementOption);

                disbursementDetails.add(disbursementDetailDTO);
            }
            accountApplicationDTO.setDisbursementDetails(disbursementDetails);

            if (log.isDebugEnabled())
                log.debug("**end include disbursements");

            // Trading Entity

            accountApplicationDTO = populateAccountApplicationDTOWithTradingEntity(accountApplicationDTO, payrollDeductionLoan);

            //employment details
            if(payrollDeductionLoan !=null && payrollDeductionLoan.getClient() != null  &&  payrollDeductionLoan.getClient().getParty() != null && payrollDeductionLoan.getEmployerId()!=null) {
                // Employment is resolved only when the client has a party and the loan carries an
                // employer id. The employee is found by the client's party id, and then the
                // currently active employment between that employee and the loan's employer is
                // looked up.
                Client client = payrollDeductionLoan.getClient();
                Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
                Employment employment = dao.getEmploymentDAO().fetchCurrentActiveEmploymentByEmployeeAndEmployerId(employee , payrollDeductionLoan.getEmployerId());
                accountApplicationDTO.setEmployment(populateEmploymentDTO(employment));
            }

        }
        if(log.isDebugEnabled())
            log.debug("**end fetchLoanApplication");

        return accountApplicationDTO;
    }


    /**
     * Turns an employment into a DTO with an employer lookup. If the employer is a division whose
     * parent organisation is also an employer, the lookup describes the parent and nests the
     * division inside it. Otherwise it describes the employer alone. The employment passed in is
     * dereferenced directly, so callers must supply one that exists.
     */
    private EmploymentDTO populateEmploymentDTO(Employment employment) {
        EmploymentDTO employmentDTO = null;
        Employer employer = null ;
        EmployerLookupDTO employerLookup = new EmployerLookupDTO();

            employmentDTO = mapper.map(employment, EmploymentDTO.class);
            // The employer is the party role on the "from" side of the employment relationship. It
            // is loaded sparse by its id.
            employer = dao.getEmployerDAO().fetchEmployerByIdSparse(employment.getPartyRoleFrom().getId());
            // Looking up a division with the employer's party id shows whether this employer is a
            // division of a larger organisation.
            Division division = dao.getDivisionDAO().fetchEntityByPartyId(employer.getParty().getId());
            Employer parentEmployer  = null  ;
            if(division !=null && division.getParentOrganisation()!=null){
                parentEmployer = dao.getEmployerDAO().fetchEntityByPartyId(division.getParentOrganisation().getParty().getId());
            }
            // This branch runs only when the division's parent organisation resolves to an
            // employer. That parent becomes the top-level lookup, and the division appears in
            // divisionEmployerLookup.
            if (parentEmployer!=null) {
                employerLookup.setId(parentEmployer.getId());
                employerLookup.setName(division.getParentOrganisation().getOrganisation().getName());
                if (parentEmployer.getFromDate() != null)
                    employerLookup.setStartDate(parentEmployer.getFromDate().toLocalDate());

                // The nested lookup carries the division employer's own id, organisation name and
                // from-date. The UI can then show both levels.
                employerLookup.setDivisionEmployerLookup(new EmployerLookupDTO());
                employerLookup.getDivisionEmployerLookup().setId(employer.getId());
                employerLookup.getDivisionEmployerLookup().setName(((Organisation)employer.getParty()).getName());
                if (employer.getFromDate() != null)
                    employerLookup.getDivisionEmployerLookup().setStartDate(employer.getFromDate().toLocalDate());


                // take the start date from the current deduction arrangement's code, if there is one
                if (parentEmployer != null) {
                    if (log.isDebugEnabled())
                        log.debug("**start fetch deduction arrangement");

                    // The current deduction arrangement is looked up for the parent employer, not
                    // for the division. If it has an employer deduction code, that code's start
                    // date overwrites the parent's from-date set a few lines earlier.
                    DeductionArrangementRelationshipDAO darDAO = dao.getDeductionArrangementRelationshipDAO();
                    DeductionArrangementRelationship dar = darDAO.getCurrent(parentEmployer.getId());
                    if (dar != null) {
                        EmployerDeductionCode code = dar.getEmployerDeductionCode();
                        if (code != null) {
                            employerLookup.setStartDate(code.getStartDate());
                        }
                    }

                    if (log.isDebugEnabled())
                        log.debug("**end fetch deduction arrangement");
                }
            } else {
                // A plain employer with no parent fills the lookup directly. The employer's party
                // is cast to Organisation for its name, so this path expects an
                // organisation-backed employer.
                employerLookup.setId(employer.getId());
                employerLookup.setName(((Organisation)employer.getParty()).getName());
                if (employer.getFromDate() != null) employerLookup.setStartDate(employer.getFromDate().toLocalDate());
            }
        employmentDTO.setEmployerLookup(employerLookup);
        return employmentDTO;
    }

    /**
     * Returns only what the mapper produces from the loan entity. Unlike fetchLoanApplication, it
     * adds no separately mapped agent, client, guarantor, disbursement options, trading entity or
     * employment.
     */
    @Override
    public AccountApplicationDTO fetchLoanApplicationWithOutChildObjects(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) payrollDeductionLoanDAO.findById(loanApplicationId);
        return mapper.map(payrollDeductionLoan, AccountApplicationDTO.class);

    }

	/**
	 * Resolves the lender through this chain: the loan's lending arrangement relationship id, then
	 * the relationship, then its "from" party role, then the trading entity with that role id.
	 * When the loan has no relationship id, it sets an empty TradingEntityDTO, so callers never
	 * see a null lending trading entity. It returns the same DTO instance it was given.
	 */
	private AccountApplicationDTO populateAccountApplicationDTOWithTradingEntity(
			AccountApplicationDTO accountApplicationDTO,
			PayrollDeductionLoan payrollDeductionLoan) {
        if(payrollDeductionLoan.getLendingArrangementRelationshipId() !=null){
		    LendingArrangementRelationship lendingArrangementRelationship = (LendingArrangementRelationship) lendingArrangementRelationshipDAO.findById(payrollDeductionLoan.getLendingArrangementRelationshipId());
		    PartyRole partyRole = lendingArrangementRelationship.getPartyRoleFrom();
		    TradingEntity tradingEntity = (TradingEntity) tradingEntityDAO.findById(partyRole.getId());
            TradingEntityDTO tradingEntityDTO = mapper.map(tradingEntity, TradingEntityDTO.class);
            accountApplicationDTO.setLendingTradingEntity(tradingEntityDTO);
        }else{
            accountApplicationDTO.setLendingTradingEntity(new TradingEntityDTO());
	    }
		return accountApplicationDTO;
	}
	
	
	

    /**
     * Returns the employer id stored on the loan, or null when no loan has this id. The
     * ExecutionTimer is created with the method name and this service's logger.
     */
    @Override
    public Long fetchEmployerIdByLoanApplication(long loanApplicationId) {
        ExecutionTimer timer = new ExecutionTimer("fetchEmployerIdByLoanApplication", log);
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) dao
				.getPayrollDeductionLoanDAO().findById(loanApplicationId);
        return (payrollDeductionLoan == null) ? null : payrollDeductionLoan.getEmployerId();
    }

    /**
     * Reads the employer id straight from the loaded loan, so the caller must pass the id of an
     * existing application.
     */
    public Long fetchEmployerIdByLoanApplicationNew(long loanApplicationId) {
        ExecutionTimer timer = new ExecutionTimer("fetchEmployerIdByLoanApplicationNew", log);
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) dao
                .getPayrollDeductionLoanDAO().findById(loanApplicationId);
        return payrollDeductionLoan.getEmployerId();
    }


	/**
	 * The client comes from a dedicated DAO query rather than from a loaded loan. The result is
	 * null when there is no client or the client has no party. The timer records the fetch and the
	 * mapping as separate checkpoints, then logs them together.
	 */
	@Override
    public PayrollDeductionClientDTO fetchLoanApplicationClient(long loanApplicationId) {
        PayrollDeductionClient loanClient = null;
        PayrollDeductionClientDTO clientDTO = null;

        ExecutionTimer timer = new ExecutionTimer("fetchLoanApplicationClient", log);
        loanClient = dao.getPayrollDeductionLoanDAO().fetchPayrollDeductionClient(loanApplicationId);
        timer.time("fetchPayrollDeductionClient");
        if (loanClient != null) {
            if (loanClient != null && loanClient.getParty() != null) {
                clientDTO = mapper.map(loanClient, PayrollDeductionClientDTO.class);
                timer.time("map loanClient");
            }
        }
        timer.logTimes();
        return clientDTO;
    }

    /**
     * The caller passes a client party-role id, but bank accounts hang off the generic party, so
     * the id is first translated to a party id. A DataException from the lookup becomes a
     * MasterdataSystemException carrying the party id.
     */
    @Override
    public List<BankAccountDTO> fetchLoanApplicationClientBankAccounts(long clientId) {

        // translate client part role id to generic party id
        long partyId = dao.getPartyRoleDAO().findPartyIdByPartyRoleId(clientId);

        List<BankAccount> bankAccounts = null;
        try {
            bankAccounts = dao.getBankAccountDAO().findPartyBankAccounts(partyId);
        } catch (DataException e) {
            throw new MasterdataSystemException("system.db.find","PartyBankAccounts" , partyId);

        }

        List<BankAccountDTO> bankAccountDTOs = new ArrayList<BankAccountDTO>();
        // Each account is mapped one by one into a new list. An empty account list therefore gives
        // an empty DTO list.
        for(BankAccount bankAccount : bankAccounts) {
            bankAccountDTOs.add(mapper.map(bankAccount, BankAccountDTO.class));

        }

        return bankAccountDTOs;
    }

    /**
     * The Joda DateTime is converted to java.util.Date for the DAO update, so the date must not be
     * null.
     */
    @Override
    public void updateLoanApplicationLastUpdated(long loanApplicationId, DateTime date) {
        loanApplicationDAO.setLoanApplicationLastUpdated(loanApplicationId, date.toDate());
    }

    /**
     * The flag is written directly by the DAO against the loan id. No entity is loaded here, so
     * nothing is mapped or checked first.
     */
    @Override
    public void updateLoanApplicationGuarantorRequired(long loanApplicationId, Boolean guarantorRequired) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        payrollDeductionLoanDAO.setLoanApplicationGuarantorRequired(loanApplicationId, guarantorRequired);
    }

    /**
     * Returns the DAO's process-details map unchanged. Its keys and values are defined by the DAO
     * query.
     */
    @Override
    public Map<String, Object> fetchProcessDetails(long payrolldeductionLoanId) {
        return dao.getPayrollDeductionLoanDAO().fetchProcessDetails(payrolldeductionLoanId);
    }

    /**
     * This is the same kind of map as fetchProcessDetails, taken from a DAO query that also covers
     * the work item.
     */
    @Override
    public Map<String, Object> fetchProcessDetailsIncludingWorkItem(long payrolldeductionLoanId) {
        return dao.getPayrollDeductionLoanDAO().fetchProcessDetailsIncludingWorkItem(payrolldeductionLoanId);
    }

    /**
     * These single-value getters (client, outlet, agent and guarantor ids, and the
     * guarantor-required flag) all delegate to one DAO query each and return its result unchanged.
     */
    @Override
    public Long fetchLoanApplicationClientId(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();

        Long id = payrollDeductionLoanDAO.fetchLoanApplicationClientId(loanApplicationId);

        return id;

    }


    @Override
    public Long fetchLoanApplicationOutletId(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        Long id = payrollDeductionLoanDAO.fetchLoanApplicationOutletId(loanApplicationId);
        return id;
    }

    @Override
    public Long fetchLoanApplicationAgentId(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        Long id = payrollDeductionLoanDAO.fetchLoanApplicationAgentId(loanApplicationId);
        return id;
    }

    @Override
    public Long fetchLoanApplicationGuarantorId(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        Long id = payrollDeductionLoanDAO.fetchLoanApplicationGuarantorId(loanApplicationId);
        return id;
    }

    @Override
    public Boolean fetchLoanApplicationGuarantorRequired(long loanApplicationId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        Boolean required = payrollDeductionLoanDAO.fetchLoanApplicationGuarantorRequired(loanApplicationId);
        return required;
    }


    /**
     * Saves a whole application from its DTO. The DTO is mapped to an entity, and references
     * (agent, client, guarantor, outlet, loan duration type) are replaced with loaded entities.
     * Decisions are linked back to the loan. A blank id means insert and any other id means merge,
     * and both paths reject a contract number already used by another loan. The saved entity is
     * then remapped and given its lending trading entity.
     */
    @Override
    public AccountApplicationDTO saveLoanApplication(AccountApplicationDTO accountApplicationDTO) {
        PayrollDeductionLoan payrollDeductionLoan = mapper.map(accountApplicationDTO, PayrollDeductionLoan.class);


        AgentDTO agentDTO = accountApplicationDTO.getAgent();
        // The agent is swapped for a loaded entity only when the DTO carries an id. Otherwise the
        // agent stays as the mapper built it from the DTO.
        if (!isBlankId(agentDTO)) {
            Agent agent = (Agent)dao.getAgentDAO().findById(agentDTO.getId());
            payrollDeductionLoan.setAgent(agent);
        }

        PayrollDeductionClientDTO clientDTO = accountApplicationDTO.getClient();
        // Client and guarantor are resolved whenever their DTOs are present, using the DTO id for
        // the lookup.
        if(clientDTO !=null) {
            PayrollDeductionClient client = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientDTO.getId());
            payrollDeductionLoan.setClient(client);
        }

        GuarantorDTO coDebtorDTO = accountApplicationDTO.getGuarantor();
        if(coDebtorDTO != null) {
            Guarantor coDebtor = (Guarantor) dao.getGuarantorDAO().findById(coDebtorDTO.getId());
            payrollDeductionLoan.setGuarantor(coDebtor);
        }

        OutletDTO outletDTO = accountApplicationDTO.getOutlet();
        // A blank outlet id clears the outlet. Otherwise the mapped outlet is replaced with the
        // stored one.
        if (isBlankId(outletDTO)) {
            payrollDeductionLoan.setOutlet(null);
        } else {
            Outlet outlet = (Outlet)dao.getOutletDAO().findById(outletDTO.getId());
            payrollDeductionLoan.setOutlet(outlet);
        }

        LoanDurationDTO loanDuration = accountApplicationDTO.getLoanDuration();
        // The duration type is replaced with a stored lookup only when both the duration and a
        // non-blank type id are given. The mapped LoanDuration keeps the other duration fields.
        if(loanDuration!=null &&  !isBlankId(loanDuration.getLoanDurationType().getId())) {
            payrollDeductionLoan.getLoanDuration().setLoanDurationType((LoanDurationType) dao.getLoanDurationTypeDAO().findById(loanDuration.getLoanDurationType().getId()));
        }

        // ApplicationDecisions
        if (accountApplicationDTO.getApplicationDecisions().size()>0) {
            // Each mapped decision gets its loan set so that the child rows refer to this loan.
            // The set replaces the loan's decisions only when the DTO lists at least one decision.
            List<ApplicationDecision>  applicationDecisions = MapUtils.mapList(accountApplicationDTO.getApplicationDecisions(), ApplicationDecision.class, mapper);
            for (ApplicationDecision applicationDecision : applicationDecisions) {
                applicationDecision.setLoanApplication(payrollDeductionLoan);
            }
            payrollDeductionLoan.setApplicationDecisions(Sets.newHashSet(applicationDecisions));
        }

        // For a new application, the duplicate check passes -1 as the id to exclude, so any
        // existing loan with the same contract number counts as a duplicate.
        if ( isBlankId(accountApplicationDTO.getId()) ) {
            // check uniqueness of the contract number
            if (dao.getPayrollDeductionLoanDAO().isDuplicateContractNumber(payrollDeductionLoan.getContractNumber(), -1L)) {
                throw new MasterdataValidationException("validation.loan.application.contract.number.duplicate", new String[0]);
            }
            payrollDeductionLoan = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().save(payrollDeductionLoan);
        } else {
            // For an existing application, the loan's own id is excluded, so resaving a loan with
            // its unchanged contract number passes the check.
            if (dao.getPayrollDeductionLoanDAO().isDuplicateContractNumber(payrollDeductionLoan.getContractNumber(), payrollDeductionLoan.getId())) {
                throw new MasterdataValidationException("validation.loan.application.contract.number.duplicate", new String[0]);
            }

            // The stored copy supplies fields the DTO does not carry. The lending arrangement
            // relationship id is always copied over. The employer id is copied only when the DTO's
            // is blank. Without this step, the merge would overwrite both with the mapper's
            // values.
            PayrollDeductionLoan payrollDeductionLoan1 = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().findById(accountApplicationDTO.getId());
            payrollDeductionLoan.setLendingArrangementRelationshipId(payrollDeductionLoan1.getLendingArrangementRelationshipId());
            if(isBlankId(payrollDeductionLoan.getEmployerId())){
                payrollDeductionLoan.setEmployerId(payrollDeductionLoan1.getEmployerId());
            }

            // The merged result is used for remapping below, so the returned DTO reflects the
            // persisted state, including generated values.
            payrollDeductionLoan = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().merge(payrollDeductionLoan);
        }


        accountApplicationDTO = mapper.map(payrollDeductionLoan, AccountApplicationDTO.class);
        // The freshly mapped DTO has no lending trading entity, so it is resolved again from the
        // loan's relationship id. A new loan normally has no relationship id and gets an empty
        // TradingEntityDTO.
        accountApplicationDTO = populateAccountApplicationDTOWithTradingEntity(accountApplicationDTO, payrollDeductionLoan);


        return accountApplicationDTO;
    }

    /**
     * Builds name-only DTOs. With their ids null, the public overload resolves status and reason
     * by name. The workflow delegates use this with names such as "cancelled" and "rejected".
     */
    private void updateApplicationApprovalStatus(long loanApplicationId, String statusName, String reasonName, String reasonText) {
        ApplicationApprovalStatusDTO statusDTO = new ApplicationApprovalStatusDTO();
        statusDTO.setName(statusName);
        ApplicationStatusReasonDTO reasonDTO = new ApplicationStatusReasonDTO();
        reasonDTO.setName(reasonName);
        updateApplicationApprovalStatus(loanApplicationId, statusDTO, reasonDTO, reasonText);
    }

    /**
     * Updates the approval status and status reason of the loan application with the given id.
     * Status and reason are looked up by id, or by name when no id is given.
     * @param loanApplicationId
     * @param applicationApprovalStatusDTO
     * @param applicationStatusReasonDTO
     * @param statusReasonText
     */
    @Override
	public void updateApplicationApprovalStatus(long loanApplicationId, ApplicationApprovalStatusDTO applicationApprovalStatusDTO , ApplicationStatusReasonDTO applicationStatusReasonDTO,String statusReasonText) {

        // Both lookups are mandatory. A null DTO is rejected before any database access.
        if (applicationApprovalStatusDTO == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"ApplicationApprovalStatus"});

        if (applicationStatusReasonDTO == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"ApplicationStatusReason"});


        ApplicationApprovalStatus applicationApprovalStatus = null;
        ApplicationStatusReason applicationStatusReason = null;

        // An id takes precedence over a name. The name is used only when the id is null, and it
        // must then be non-empty.
        if (applicationApprovalStatusDTO.getId() != null) {
            applicationApprovalStatus = (ApplicationApprovalStatus) dao.getApplicationApprovalStatusDAO().findById(applicationApprovalStatusDTO.getId());
        } else {
            if (applicationApprovalStatusDTO.getName() == null || applicationApprovalStatusDTO.getName().isEmpty())
                throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"ApplicationApprovalStatus"});
            applicationApprovalStatus = dao.getApplicationApprovalStatusDAO().findApplicationApprovalStatusByName(applicationApprovalStatusDTO.getName());
        }
        // A lookup that finds nothing, whether by id or by name, is reported with both the id and
        // the name. Callers can then see which input they supplied.
        if (applicationApprovalStatus == null) {
            throw new MasterdataValidationException("validation.input.invalidlookupvalue",
                    "ApplicationApprovalStatus", applicationApprovalStatusDTO.getId(), applicationApprovalStatusDTO.getName());
        }


        // The reason is resolved with the same id-first, name-second rule as the status. For the
        // name path it uses findLookupByName.
        if (applicationStatusReasonDTO.getId() != null) {
            applicationStatusReason = (ApplicationStatusReason) dao.getApplicationStatusReasonDAO().findById(applicationStatusReasonDTO.getId());
        } else {
            if (applicationStatusReasonDTO.getName() == null || applicationStatusReasonDTO.getName().isEmpty())
                throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"ApplicationApprovalStatus"});
            applicationStatusReason = dao.getApplicationStatusReasonDAO().findLookupByName(applicationStatusReasonDTO.getName());
        }
        if (applicationStatusReason == null) {
            throw new MasterdataValidationException("validation.input.invalidlookupvalue",
                    "ApplicationStatusReason", applicationStatusReasonDTO.getId(), applicationStatusReasonDTO.getName());
        }


        // The loan is loaded only after both lookups succeed, so an invalid status or reason fails
        // before the loan is touched. A missing loan raises a system exception.
        LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);
        if (loanApplication == null) {
            throw new MasterdataSystemException("system.db.entityNotFound", "LoanApplication", loanApplicationId);
        }

        if (loanApplication != null) {
            // All three fields are overwritten together. A null reasonText is passed straight
            // through, so callers that supply none (for example a blacklisted rejection) set it to
            // null.
            loanApplication.setApplicationApprovalStatus(applicationApprovalStatus);
            loanApplication.setApplicationStatusReason(applicationStatusReason);
            loanApplication.setApplicationStatusReasonText(statusReasonText);

            dao.getLoanApplicationDAO().merge(loanApplication);
        }

    }

    // Workflow delegate methods

    public Map<String,Object> cancelApplicationDelegateMethod(String processInstanceId, String eventName, Map<String,Object> params) {
        // This workflow delegate cancels the application. The id comes from params as a Long, and
        // the reason name defaults to "cancelled_underwriting". It can be overridden through
        // "underwritingCancelReason", read with toString so the value may be of any type. The
        // optional free text is cast to String.
        Long applicationId  = (Long)params.get("accountApplicationId");
        String reasonName = "cancelled_underwriting";
        if (params.containsKey("underwritingCancelReason")) {
            reasonName = params.get("underwritingCancelReason").toString();
        }

        String underwritingCancelReasonText = null;
        if (params.containsKey("underwritingCancelReasonText")) {
            underwritingCancelReasonText = (String)params.get("underwritingCancelReasonText");
        }

        updateApplicationApprovalStatus(applicationId, "cancelled", reasonName, underwritingCancelReasonText);

        // just return some map from this map of parameters to continue process
        Map<String,Object> result = new HashMap<String,Object>(1);
        // The process only needs some output map to continue. This fixed entry carries no meaning
        // for the status change, which has already been written above.
        result.put("somevar", "somevalue");

        return result;
    }

    /**
     * Both the loan and the client must exist, and either missing one raises a validation
     * exception. The loaded client is then set and the loan merged.
     */
    @Override
    public void setClient(long payrollDeductionLoanId, long clientId) {
        PayrollDeductionLoanDAO payrollDeductionLoanDAO = dao.getPayrollDeductionLoanDAO();
        PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) payrollDeductionLoanDAO.findById(payrollDeductionLoanId);
        if (payrollDeductionLoan == null) {
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"loanApplication"});
        }

        PayrollDeductionClient payrollDeductionClient = (PayrollDeductionClient) dao.getPayrollDeductionClientDAO().findById(clientId);
        if (payrollDeductionClient == null) {
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"client"});
        }

        payrollDeductionLoan.setClient(payrollDeductionClient);

        payrollDeductionLoanDAO.merge(payrollDeductionLoan);
    }

    /**
     * The outlet is written by a direct DAO update on the loan id, with no existence check or
     * entity load in this method.
     */
    @Override
    public void setOutlet(long loanApplicationId, long outletId) {
        LoanApplicationDAO loanApplicationDAO = dao.getLoanApplicationDAO();
        loanApplicationDAO.updateOutletForLoanApplication(loanApplicationId, outletId);
    }

    /**
     * Like setOutlet, this is a direct DAO update. updateLoanApplicationClient and setClient
     * differ in how much they check first.
     */
    @Override
    public void setAgent(long loanApplicationId, long agentId) {
        dao.getLoanApplicationDAO().updateAgentForLoanApplication(loanApplicationId, agentId);
    }

    /**
     * Linking an account also sets the approval status to the one named by
     * ApplicationApprovalStatusEnum.APPROVED. Storing an account id therefore always marks the
     * application approved.
     */
    @Override
    public void setAccountId(long loanApplicationId, long accountId) {
        LoanApplicationDAO loanApplicationDAO = dao.getLoanApplicationDAO();
        LoanApplication loanApplication = (LoanApplication) loanApplicationDAO.findById(loanApplicationId);

        loanApplication.setAccountId(accountId);
        loanApplication.setApplicationApprovalStatus(dao.getApplicationApprovalStatusDAO().findLookupByName(ApplicationApprovalStatusEnum.APPROVED.getName()));
        loanApplicationDAO.merge(loanApplication);
    }

    /**
     * Replaces every disbursement detail of a loan. The order matters: the loan is given a new
     * empty set, the existing rows are bulk-deleted, then each DTO is mapped, saved and added to
     * that set, and finally the loan is merged. Refinance details also push waived lines to the
     * accounting service before they are saved.
     */
    @Override
    public void replaceDisbursementDetails(long loanApplicationId, List<DisbursementDetailDTO> disbursementDetailDTOs) {
        DisbursementDetailDAO disbursementDetailDAO = dao.getDisbursementDetailDAO();

        LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);
        Set<DisbursementDetail> disbursementDetails = new HashSet<>();
        loanApplication.setDisbursementDetails(disbursementDetails);

        // delete from db
        disbursementDetailDAO.deleteForLoanApplication(loanApplicationId);

        // insert new
        for (DisbursementDetailDTO dis : disbursementDetailDTOs) {
            DisbursementDetail disbursementDetail = mapper.map(dis, DisbursementDetail.class);

            // The refinance check compares the mapped type's name with
            // REFINANCE_DISBURSEMENT_TYPE, so every incoming detail must carry a disbursement type
            // with a name.
            if (disbursementDetail.getDisbursementType().getName().equals(REFINANCE_DISBURSEMENT_TYPE)) {
                log.debug("Refinance Disbursement type selected.");
                List<Long> refinanceLinesToWaive = new ArrayList<Long>();
                for (RefinanceBreakdownDTO breakdownEntry : dis.getDisbursementOption().getAmountBreakdown()) {
                    disbursementDetail.setDetail(breakdownEntry.getRefinanceLineId().toString());
                    // A line is waived only when it is both allowed to be waived and marked
                    // waived. Lines marked waived but not waivable are not sent.
                    if (breakdownEntry.getCanWaive() && breakdownEntry.getWaived()) {
                        refinanceLinesToWaive.add(breakdownEntry.getRefinanceLineId());
                        log.debug("Refinance line : " + breakdownEntry.getRefinanceLineId() + " marked as waived.");
                    }
                }
                log.debug(refinanceLinesToWaive.size() + " refinance lines to waive");

                // The accounting service is called once per refinance detail, and only if some
                // line is to be waived. Each call uses a new client with a random session id. The
                // call happens before this detail is saved.
                if (!refinanceLinesToWaive.isEmpty()) {
                    log.debug("Calling accounting service to mark refinance line as waived");
                    AccountingClient accountingClient = new AccountingClient(java.util.UUID.randomUUID().toString());
                    accountingClient.markRefinanceLinesAsWaived(refinanceLinesToWaive);
                    log.debug("Accounting service call complete");
                }
            }

            // set DisbursementOption
            if (dis.getDisbursementOption()!=null) {
                disbursementDetail.setOptionId(dis.getDisbursementOption().getId());
                disbursementDetail.setOptionName(dis.getDisbursementOption().getName());
            }

            // The back-reference and the addition to the new set keep both sides consistent before
            // the save and the final merge.
            disbursementDetail.setLoanApplication(loanApplication);
            disbursementDetails.add(disbursementDetail);
            disbursementDetailDAO.save(disbursementDetail);
        }

        dao.getLoanApplicationDAO().merge(loanApplication);
    }

    /**
     * A detail with a blank id is attached to the loan: its loan is set, it is added to the loan's
     * collection, the loan is merged, and then the detail is saved. A detail with an id is merged
     * on its own, and the loanApplicationId argument is not used on that path. Hibernate failures
     * become a MasterdataSystemException carrying the DTO id.
     */
    @Override
    public DisbursementDetailDTO saveDisbursementDetail(long loanApplicationId, DisbursementDetailDTO disbursementDetailDTO) {

        if (disbursementDetailDTO == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"DisbursementDetail"});

        DisbursementDetailDAO disbursementDetailDAO = dao.getDisbursementDetailDAO();

        DisbursementDetail disbursementDetail = mapper.map(disbursementDetailDTO, DisbursementDetail.class);
        // set DisbursementOption
        if (disbursementDetailDTO.getDisbursementOption()!=null) {
            disbursementDetail.setOptionId(disbursementDetailDTO.getDisbursementOption().getId());
            disbursementDetail.setOptionName(disbursementDetailDTO.getDisbursementOption().getName());
        }

        try {
            if (isBlankId(disbursementDetail.getId())) {
                LoanApplicationDAO loanApplicationDAO = dao.getLoanApplicationDAO();
                LoanApplication loanApplication = (LoanApplication) loanApplicationDAO.findById(loanApplicationId);

                disbursementDetail.setLoanApplication(loanApplication);
                loanApplication.getDisbursementDetails().add(disbursementDetail);
                loanApplicationDAO.merge(loanApplication);

                disbursementDetail = (DisbursementDetail) disbursementDetailDAO.save(disbursementDetail);
            } else {
                disbursementDetail = (DisbursementDetail) disbursementDetailDAO.merge(disbursementDetail);
            }

            disbursementDetailDTO = mapper.map(disbursementDetail, DisbursementDetailDTO.class);
            return disbursementDetailDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "disbursementDetailDTO.id", disbursementDetailDTO.getId());
        }


    }

    /**
     * Returns null when no detail has this id. Otherwise the option DTO is created if the mapper
     * left it null, then filled from the flat option id, name and amount columns.
     */
    @Override
    public DisbursementDetailDTO fetchDisbursementDetail(long disbursementDetailId) {

        try {
            DisbursementDetail disbursementDetail = (DisbursementDetail) dao.getDisbursementDetailDAO().findById(disbursementDetailId);
            DisbursementDetailDTO disbursementDetailDTO = null;
            if (disbursementDetail != null) {
                disbursementDetailDTO = mapper.map(disbursementDetail, DisbursementDetailDTO.class);
                if (disbursementDetailDTO.getDisbursementOption() == null) {
                    disbursementDetailDTO.setDisbursementOption(new DisbursementOptionDTO());
                }
                disbursementDetailDTO.getDisbursementOption().setId(disbursementDetail.getOptionId());
                disbursementDetailDTO.getDisbursementOption().setName(disbursementDetail.getOptionName());
                disbursementDetailDTO.getDisbursementOption().setAmount(disbursementDetail.getAmount());
            }

            return disbursementDetailDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", disbursementDetailId);
        }
    }

    /**
     * Returns the loan's details with rebuilt options, but filtered by type and detail field.
     * Refinance rows are kept only when they hold a line id, and they get a breakdown from
     * accounting. Other rows are kept only when their detail is null. Example: a refinance row
     * with a null detail, or an EFT row with any detail set, is left out.
     */
    @Override
    public List<DisbursementDetailDTO> fetchDisbursementDetailList(long loanApplicationId) {
        try {
            LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);

            Set<DisbursementDetail> disbursementDetailSet = loanApplication.getDisbursementDetails();
            List<DisbursementDetailDTO> disbursementDetailDTOs = new ArrayList<>();
            for (DisbursementDetail detail : disbursementDetailSet) {
                DisbursementDetailDTO dto = mapper.map(detail, DisbursementDetailDTO.class);
                dto.setDisbursementOption(new DisbursementOptionDTO());
                dto.getDisbursementOption().setId(detail.getOptionId());
                dto.getDisbursementOption().setName(detail.getOptionName());
                dto.getDisbursementOption().setAmount(detail.getAmount());

                if (dto.getDisbursementType().getName().equals(REFINANCE_DISBURSEMENT_TYPE) && detail.getDetail()!=null) {
                    dto.getDisbursementOption().setAmountBreakdown(buildRefinanceBreakdownForLoanApplication(detail));
                    disbursementDetailDTOs.add(dto);
                } else if (!dto.getDisbursementType().getName().equals(REFINANCE_DISBURSEMENT_TYPE) && detail.getDetail()==null) {
                    disbursementDetailDTOs.add(dto);
                }
            }

            return disbursementDetailDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e,"system.db.find", "DisbursementDetails");
        }
    }

    /**
     * Builds the breakdown shown for a refinance disbursement. The stored detail string is parsed
     * as a long refinance line id, so it must be numeric. Its sibling lines come from the
     * accounting service through a client with a random session id. Each line becomes one entry
     * with its waived flags, id and amount.
     */
    private List<RefinanceBreakdownDTO> buildRefinanceBreakdownForLoanApplication(DisbursementDetail detail) {
        List<RefinanceBreakdownDTO> breakdownList = new ArrayList<>();

        // Fetch refinance line data from the accounting service
        log.debug("Fetching Refinance information to build breakdown");
        AccountingClient client = new AccountingClient(java.util.UUID.randomUUID().toString());
        List <RefinanceLineDTO>refinanceLines = client.fetchRefinanceLineSiblings(Long.parseLong(detail.getDetail()));
        for (RefinanceLineDTO refinanceLine : refinanceLines) {
            RefinanceBreakdownDTO breakdown = new RefinanceBreakdownDTO();
            breakdown.setWaived(refinanceLine.isWaived());
            breakdown.setCanWaive(refinanceLine.isCanWaive());
            breakdown.setRefinanceLineId(refinanceLine.getId());
            breakdown.setAmount(refinanceLine.getAmount());

            // A line described exactly as "Admin" gets item type 1 with that description. Any
            // other description is grouped as type 2 "Balance".
            if (refinanceLine.getDescription().equals("Admin")) {
                breakdown.setType(new BreakDownItemType(1l, refinanceLine.getDescription()));
            } else {
                breakdown.setType(new BreakDownItemType( 2l, "Balance"));
            }

            breakdownList.add(breakdown);
        }
        log.debug("Account call complete");
        return breakdownList;
    }

    /**
     * Deletion requires the detail to exist, the loan to exist, and the detail to be in that
     * loan's collection. A detail belonging to another loan therefore raises a business exception
     * instead of being deleted.
     */
    @Override
    public void deleteDisbursementDetail(Long loanApplicationId, long disbursementDetailId) {
        try {
            DisbursementDetail disbursementDetail = (DisbursementDetail) dao.getDisbursementDetailDAO().findById(disbursementDetailId);
            if (disbursementDetail == null) {
                throw new MasterdataBusinessException("Error while deleting DisbursementDetail - DisbursementDetail with ID " + disbursementDetailId + " doesn't exist");
            }

            LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);
            if (loanApplication == null) {
                throw new MasterdataSystemException("system.db.parentEntityNotFound", "LoanApplication", loanApplicationId);
            }

            boolean found = false;
            for (Iterator<DisbursementDetail> it = loanApplication.getDisbursementDetails().iterator(); it.hasNext();)
            {
                DisbursementDetail detail = it.next();
                // The match is made by id while iterating. The iterator removes the entry from the
                // loan's collection before the row is deleted, which keeps the in-memory set in
                // step with the database.
                if (detail.getId() == disbursementDetailId) {
                    it.remove();
                    dao.getDisbursementDetailDAO().delete(disbursementDetail);
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new MasterdataBusinessException("Error while deleting DisbursementDetail - DisbursementDetail with ID " + disbursementDetailId + " doesn't exist for " + loanApplicationId);
            }
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "Error while deleting " + disbursementDetailId + "'s DisbursementDetail");
        }
    }

    //ApplicationDecision
    @Override
    public void addApplicationDecision(long loanApplicationId, ApplicationDecisionDTO applicationDecision) {
        // The loan must exist. The decision is mapped, given its loan, and each of its reasons is
        // pointed back at the decision so the reason rows refer to it. The decision is then saved
        // through its own DAO rather than through the loan's collection.
        try {
            LoanApplication loanApplication = (LoanApplication)dao.getLoanApplicationDAO().findById(loanApplicationId);
            if (loanApplication == null) {
                throw new MasterdataSystemException("system.db.parentEntityNotFound", "LoanApplication", loanApplicationId );
            }

            ApplicationDecision applicationDecisionEnt = mapper.map(applicationDecision, ApplicationDecision.class);
            applicationDecisionEnt.setLoanApplication(loanApplication);

            for (ApplicationDecisionReason adc : applicationDecisionEnt.getApplicationDecisionReasons()) {
                adc.setApplicationDecision(applicationDecisionEnt);
            }

            dao.getApplicationDecisionDAO().save(applicationDecisionEnt);

        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.addChild", "loanApplicationId", loanApplicationId, "ApplicationDecision", applicationDecision.getId());
        }
    }

    /**
     * Workflow delegate that puts the fixed string "true" under "auditRequired" for every call,
     * whatever the params hold.
     */
    @Override
    public Map<String,Object> auditRequired(String processInstanceId, String eventName, Map<String,Object> params) {
        Long applicationId  = (Long)params.get("accountApplicationId");
        // put dummy in there
        int randomNumber = (int)(Math.random()*5);
        Map<String,Object> result = new HashMap<String,Object>(1);
        result.put("auditRequired","true" );

        return result;
    }



    /**
     * Workflow delegate for the blacklist step. It starts with "blacklisted" = "false", loads the
     * loan, takes the client's person, and checks that person's id number against the blacklist.
     * Any exception switches the result to "true" with the reason "rejection_due_to_error". A
     * positive hit sets the reason "rejected_blacklisted". In both cases the application is then
     * set to "rejected".
     */
    @Override
    public Map<String,Object> checkBlacklist(String processInstanceId, String eventName, Map<String,Object> params) {

    	//default result is allow account to be created
    	Map<String,Object> result = new HashMap<String,Object>(1);
        result.put("blacklisted","false" );

        Long applicationId  = (Long)params.get("accountApplicationId");

        boolean blacklisted = false;

        String reasonName = null;
        String rejectReasonText = null;

        //check against the blacklist to see if client is blacklisted
		try {

            // get client to know who we are checking here
            PayrollDeductionLoan loanApplication = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().findById(applicationId);
            if (null == loanApplication) {
                log.error("AccountApplication not found: {}", applicationId);
                throw new FlexiFinBusinessException("accountApplication.invalid", new String[]{String.valueOf(applicationId)});
            }

            Person client = null;
            PayrollDeductionClient pdc =loanApplication.getClient();
            if (pdc !=null) {
            	// The client's party is cast to Person. A non-person party throws
            	// ClassCastException, which the generic catch below turns into an error rejection.
            	client = (Person)pdc.getParty();
            }
            if (null == client) {
                log.error("client not found: {}");
                throw new FlexiFinBusinessException("validation.input.nullorempty", new String[]{"client"});
            }

            // check the client's id number against the blacklist
            blacklisted = dao.getBlackListDAO().isPersonBlacklisted(client.getIdNumber());

        } catch (FlexiFinException fe) {
            log.error("Could not check for blacklisting, rejecting application", fe);
            result.put("blacklisted", "true");

            reasonName = "rejection_due_to_error";
            // For FlexiFin errors, the text is a timestamp in brackets followed by the error code
            // and the error variables rendered through Arrays.toString, for example "[<now>] Error
            // occurred during blacklist check: <code> ERRORS:[a, b]".
            rejectReasonText = String.format("[" + new DateTime().toString() + "] Error occurred during blacklist check:  " + fe.getErrorCode() + " ERRORS:%s", Arrays.toString(fe.getErrorVars()));
        } catch (Exception e) {
            log.error("Could not check for blacklisting, rejecting application", e);
            result.put("blacklisted", "true");

            reasonName = "rejection_due_to_error";
            rejectReasonText = String.format("[" + new DateTime().toString() + "]  Error occurred during blacklist check: " + e.getMessage());
        }

        // A confirmed blacklist hit replaces any error reason and clears the reason text. The
        // status update then records only the "rejected_blacklisted" reason.
        if (blacklisted) {
            result.put("blacklisted", "true");

            reasonName = "rejected_blacklisted";
            rejectReasonText = null;
        }

        // The rejection branch runs when either a catch or the blacklist hit has stored the
        // literal "true" under "blacklisted".
        if (result.get("blacklisted")=="true") {
            // if client blacklisted, need to update status of loan account to rejected, with reason
            try {
                // A failed status update is logged and swallowed. The workflow therefore still
                // receives "blacklisted" = "true" even if the stored status did not change.
                updateApplicationApprovalStatus(applicationId, "rejected", reasonName, rejectReasonText);
            } catch(Exception fe) {
                log.error("Rejecting application but failed to update application status to rejected - blacklisted: "+blacklisted+", reason: "+rejectReasonText, fe);
            }
        }

        return result;

    }


    /**
     * Workflow delegate for decisioning. It builds facts from the loan, asks the decision service,
     * and records one ApplicationDecision whose reasons are the returned notes. It returns
     * "decisionResult" as "accept" or "reject". A FlexiFinException from any of these steps
     * instead records a decision with the single reason "no response from decisioning service" and
     * returns "reject". Other exceptions are not caught here.
     */
    @Override
    public Map<String,Object> evaluateApplication(String processInstanceId, String eventName, Map<String,Object> params) {
        Long applicationId  = (Long)params.get("accountApplicationId");

        // call service to check decision to approve
        ApplicationStatusFact applicationStatusResponse;
        try {
            PayrollDeductionLoan loanApplication = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().findById(applicationId);

            if (null == loanApplication) {
                log.error("AccountApplication not found: {}", applicationId);
                throw new FlexiFinBusinessException("accountApplication.invalid", new String[]{String.valueOf(applicationId)});
            }
            ArrayList<Fact> facts = createEvaluationFacts(loanApplication);
            applicationStatusResponse = checkLoanApplication(facts);

            ApplicationDecisionDTO applicationDecisionDTO = new ApplicationDecisionDTO();
            // The decision's approved flag and date come from this evaluation. The date is the
            // current time, not a time reported by the decision service.
            applicationDecisionDTO.setApproved(applicationStatusResponse.isApproved());
            applicationDecisionDTO.setDecisionDate(new DateTime());

            // Currently just translate application status response notes into ap decision reason
            for (String note: applicationStatusResponse.getNotes()) {
                // Each note in the response becomes one decision reason, so the number of reasons
                // stored equals the number of notes returned.
                ApplicationDecisionReasonDTO decisionReason =   new ApplicationDecisionReasonDTO();
                decisionReason.setReason(note);
                applicationDecisionDTO.getApplicationDecisionReasons().add(decisionReason);
            }

            // The decision is persisted through addApplicationDecision. A missing loan or a
            // Hibernate error there surfaces as a MasterdataSystemException.
            addApplicationDecision(applicationId, applicationDecisionDTO);

            log.info("Decisioning call was successful");
        } catch (FlexiFinException e) {
            log.error("Error from service", e);
            // The fallback fact has approved set to false, so the result map below reports
            // "reject" on this path.
            applicationStatusResponse = new ApplicationStatusFact();
            applicationStatusResponse.setApproved(false);

            ApplicationDecisionDTO applicationDecisionDTO = new ApplicationDecisionDTO();
            applicationDecisionDTO.setDecisionDate(new DateTime());

            ApplicationDecisionReasonDTO decisionReason =   new ApplicationDecisionReasonDTO();
            decisionReason.setReason("no response from decisioning service");
            applicationDecisionDTO.getApplicationDecisionReasons().add(decisionReason);
            addApplicationDecision(applicationId, applicationDecisionDTO);
        }

        // just return some dummy result map decision result to ouput variable
        Map<String,Object> result = new HashMap<String,Object>(1);
        // The output comes solely from the response fact. A fallback from checkLoanApplication,
        // where the service did not answer, also maps to "reject".
        if (applicationStatusResponse.isApproved()) {
            result.put("decisionResult","accept" );
        } else {
            result.put("decisionResult","reject" );
        }



        return result;
    }

    /**
     * Builds the fact list in the order client, product, application status. Client facts are
     * filled only when the loan has a client. Age, dependants, employer name and gross salary are
     * filled only when that client's party is a Person. The status fact is preset to approved so
     * that the rules start from approval.
     */
    private ArrayList<Fact> createEvaluationFacts(PayrollDeductionLoan loanApplication) {
        ClientFact clientFact = new ClientFact();
        ProductFact productFact = new ProductFact();
        ApplicationStatusFact applicationStatusFact = new ApplicationStatusFact();
        PayrollDeductionClient client = loanApplication.getClient();
        if (client != null) {
            Party clientParty = client.getParty();
            // hasBankAccount is true only when the party's account collection is non-null and
            // non-empty.
            boolean hasBankAccount = clientParty.getBankAccounts() != null
                    && !clientParty.getBankAccounts().isEmpty();
            if (clientParty instanceof Person) {
                Person clientPerson = (Person) clientParty;
                LocalDate birthDate = clientPerson.getBirthDate();
                if (birthDate != null) {
                    // Age is the number of whole years from the birth date to today. Example:
                    // someone 30 years and 11 months old gets 30. A missing birth date leaves the
                    // age unset.
                    clientFact.setAge(new Period(birthDate, new LocalDate()).getYears());

                }
                // Null dependants become 0, so the rules always receive a number.
                clientFact.setDependants(clientPerson.getDependants() == null ? 0 : clientPerson.getDependants());
                // The employer party is found from the client's party id through the employment
                // DAO. A Person employer is named as "first last" and any other party is read as
                // an Organisation name. No employer gives an empty string.
                long employerPartyId = dao.getEmploymentDAO().getEmployerPartyId(client.getParty().getId());
                Party employer = (Party) dao.getPartyDAO().findById(employerPartyId);
                String employerName = null;
                if (employer != null) {
                    if (employer instanceof Person) {
                        employerName = ((Person) employer).getFirstName() + " "
                                + ((Person) employer).getLastName();
                    } else {
                        employerName = ((Organisation) employer).getName();
                    }
                }
                clientFact.setEmployerName(employerName == null ? "" : employerName);
                clientFact.setGrossSalary(dao.getEmploymentDAO().getGrossSalary(
                        dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId())));
            }
            clientFact.setHasBankAccount(hasBankAccount);
        }
        // Each amount maps null or zero to 0 and otherwise passes the stored value through, so the
        // facts never carry nulls. Example: a null disbursement amount becomes 0 and 5000 stays
        // 5000.
        productFact.setDisbursementAmount(loanApplication.getDisbursementAmount() == null ||
                loanApplication.getDisbursementAmount().equals(0l)? 0l : loanApplication.getDisbursementAmount());
        productFact.setInstalmentAmount(loanApplication.getInstallmentAmount() == null ||
                loanApplication.getInstallmentAmount().equals(0l) ? 0l : loanApplication.getInstallmentAmount());
        productFact.setLoanCapitalAmount(loanApplication.getLoanAmount() == null ||
                loanApplication.getLoanAmount().equals(0l) ? 0l : loanApplication.getLoanAmount());
        // The loan period takes the same null-or-zero-to-0 treatment. It checks both the
        // LoanDuration object and its duration value.
        productFact.setLoanPeriod(loanApplication.getLoanDuration() == null ||
                loanApplication.getLoanDuration().getDuration() == null ||
                loanApplication.getLoanDuration().getDuration().equals(0) ?
                0 : loanApplication.getLoanDuration().getDuration());
        productFact.setTotalRepaymentAmount(loanApplication.getTotalPayable() == null ||
                loanApplication.getTotalPayable().equals(0l) ? 0l : loanApplication.getTotalPayable());
        applicationStatusFact.setApproved(true);
        ArrayList<Fact> facts = new ArrayList<Fact>();
        facts.add(clientFact);
        facts.add(productFact);
        facts.add(applicationStatusFact);
        return facts;
    }

    /**
     * Sends the facts to the decision service and returns its first ApplicationStatusFact. Each
     * call opens a new Transport session named with a random UUID, sends a "checkLoanApplication"
     * request on the "DecisionDroolsService" choreography with the facts as XStream XML, and
     * closes the session afterwards.
     */
    private ApplicationStatusFact checkLoanApplication(ArrayList<Fact> facts) {
        String sessionId = String.format("LoanApplicationService_%s", java.util.UUID.randomUUID().toString());
        Transport decisionServiceClient = new Transport();
        decisionServiceClient.initSession(sessionId);

        ServiceRequest req = new ServiceRequest(sessionId, "checkLoanApplication");
        req.setChoreography("DecisionDroolsService");
        req.setParameter("facts", xStream.toXML(facts));

        DataResponse dataResponse = decisionServiceClient.makeDataRequest(req);
        String data = dataResponse != null ? dataResponse.getData() : null;
        // Every step guards against null: no response, no data, no reply, or an empty value list
        // all leave the result null. A non-empty list has its first element cast to
        // ApplicationStatusFact.
        TypeListReply reply = data != null ? (TypeListReply) xStream.fromXML(data) : null;
        ApplicationStatusFact applicationStatusResponse = reply != null &&
                reply.getVal() != null &&
                !reply.getVal().isEmpty() ? (ApplicationStatusFact) reply.getVal().get(0) : null;
        // When the service gave nothing usable, a declined fact is substituted with the reason "no
        // response from decisioning service". Callers therefore always get a fact back.
        if (applicationStatusResponse == null) {
            applicationStatusResponse = new ApplicationStatusFact();
            applicationStatusResponse.setApproved(false);
            applicationStatusResponse.setReason("no response from decisioning service");
        }

        // The session is closed after the reply has been turned into a fact, so the reply is fully
        // read before the transport session ends.
        decisionServiceClient.closeSession(sessionId);
        return applicationStatusResponse;
    }

    /**
     * This workflow step reports "accountCreated" = "true" for every call. The account itself is
     * linked elsewhere, through setAccountId.
     */
    @Override
    public Map<String, Object> createAccount(String processInstanceId, String eventName, Map<String, Object> params) {
        Long applicationId  = (Long)params.get("accountApplicationId");

        // just return some map from this map of parameters to continue process
        Map<String,Object> result = new HashMap<String,Object>(1);



        result.put("accountCreated","true" );


        return result;
    }

    /**
     * This workflow step reports "applicationCanceled" = "true" without changing any status.
     * cancelApplicationDelegateMethod is the path that writes the "cancelled" status.
     */
    @Override
    public Map<String, Object> cancelApplication(String processInstanceId, String eventName, Map<String, Object> params) {
        Long applicationId  = (Long)params.get("accountApplicationId");

        // just return some map from this map of parameters to continue process
        Map<String,Object> result = new HashMap<String,Object>(1);
        result.put("applicationCanceled", "true");

        return result;
    }


    //Recovery

    @Override
    public RecoveryDTO fetchRecovery(long recoveryId) {
        // A missing recovery raises a validation exception with the "system.db.find" key. The loan
        // is reduced to a DTO holding only its id, so the response does not carry the whole
        // application.
        try {
            Recovery recovery = (Recovery) dao.getRecoveryDAO().findById(recoveryId);
            if (recovery == null) {
                throw new MasterdataValidationException("system.db.find", new String[]{"recovery"});
            }
            RecoveryDTO recoveryDTO = mapper.map(recovery, RecoveryDTO.class);

            // Add in Loan application id only
            LoanApplicationDTO loanApplicationDTO = new LoanApplicationDTO();
            loanApplicationDTO.setId(recovery.getLoanApplication().getId());
            recoveryDTO.setLoanApplication(loanApplicationDTO);

            return recoveryDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.find", "recovery");
        }
    }

    /**
     * The loan must exist. Its recovery collection is mapped as a list through MapUtils.
     */
    @Override
    public List<RecoveryDTO> fetchRecoveryList(long loanApplicationId) {
        try {
            LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);
            if (loanApplication == null) {
                throw new MasterdataValidationException("system.db.find", new String[]{"loanApplication"});
            }
            List<RecoveryDTO> recoveryDTOs = MapUtils.mapList(loanApplication.getRecovery(), RecoveryDTO.class, mapper);
            return recoveryDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.find", "recovery");
        }
    }

    /**
     * Starting a recovery moves the loan to the approval status named "recovery". The recovery is
     * added to the loan's collection, which is created if it is null, linked back to the loan and
     * stamped with the current time as its from-date. The loan is merged first and the recovery
     * saved after, and the saved recovery is what gets returned.
     */
    @Override
    public RecoveryDTO saveRecovery(RecoveryDTO recoveryDTO) {
        try {
            LoanApplicationDAO loanApplicationDAO = dao.getLoanApplicationDAO();
            LoanApplication loanApplication  = (LoanApplication) loanApplicationDAO.findById(recoveryDTO.getLoanApplication().getId());
            if (loanApplication == null) {
                throw new MasterdataValidationException("system.db.find", new String[]{"loanApplication"});
            }
            ApplicationApprovalStatus recoveryStatus = dao.getApplicationApprovalStatusDAO().findApplicationApprovalStatusByName("recovery");
            loanApplication.setApplicationApprovalStatus(recoveryStatus);
            Set<Recovery> recoveries = loanApplication.getRecovery();
            if (recoveries == null) {
                recoveries = new HashSet<>();
            }
            Recovery recovery = mapper.map(recoveryDTO, Recovery.class);
            recoveries.add(recovery);
            loanApplication.setRecovery(recoveries);
            recovery.setLoanApplication(loanApplication);
            loanApplication.setRecovery(recoveries);
            recovery.setFromDate(new DateTime());
            loanApplicationDAO.merge(loanApplication);

            recovery = (Recovery)dao.getRecoveryDAO().save(recovery);
            return mapper.map(recovery, RecoveryDTO.class);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "recovery");
        }
    }

    /**
     * Updating a recovery copies only the results lookup, both notes and a to-date of now onto the
     * stored recovery. Other DTO fields are ignored. A DTO without results clears the stored
     * results.
     */
    @Override
    public RecoveryDTO updateRecovery(RecoveryDTO recoveryDTO) {
        try {

            Recovery recovery  = (Recovery) dao.getRecoveryDAO().findById(recoveryDTO.getId());
            if (recovery == null) {
                throw new MasterdataValidationException("system.db.find", new String[]{"recovery"});
            }
            RecoveryResults recoveryResults = null;
            if (recoveryDTO.getRecoveryResults() != null) {
                recoveryResults = (RecoveryResults) dao.getRecoveryResultsDAO().findById(recoveryDTO.getRecoveryResults().getId());
            }

            recovery.setRecoveryResults(recoveryResults);
            recovery.setRecoveryNote(recoveryDTO.getRecoveryNote());
            recovery.setRecoveryResultsNote(recoveryDTO.getRecoveryResultsNote());
            recovery.setToDate(new DateTime());

            recovery = (Recovery)dao.getRecoveryDAO().merge(recovery);
            return mapper.map(recovery, RecoveryDTO.class);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.find", "recovery");
        }
    }

    //CreditReference

    @Override
    public List<CreditReferenceDTO> fetchListCreditReference(Long applicationId) {
        // Credit references are found through a parent-id query on the LoanApplication class, then
        // mapped as a list.
        try {
            List<CreditReference> creditReferences = dao.getCreditReferenceDAO().findByParentId(LoanApplication.class, applicationId);
            List<CreditReferenceDTO> creditReferenceDTOs = MapUtils.mapList(creditReferences, CreditReferenceDTO.class, mapper);
            return creditReferenceDTOs;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.find", "CreditReferences");
        }
    }

    /**
     * Returns null when no reference has this id, rather than raising an error.
     */
    @Override
    public CreditReferenceDTO fetchCreditReference(Long creditReferenceId) {
        try {
            CreditReference creditReference = (CreditReference) dao.getCreditReferenceDAO().findById(creditReferenceId);
            CreditReferenceDTO creditReferenceDTO = null;
            if (creditReference != null) {
                creditReferenceDTO = mapper.map(creditReference, CreditReferenceDTO.class);
            }
            return creditReferenceDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.find", CreditReference.class.getSimpleName());
        }
    }

    /**
     * The loan must exist. A blank id means save, and the new generated id is returned. Any other
     * id means merge, and the DTO's own id is returned.
     */
    @Override
    public Long saveCreditReference(Long applicationId, CreditReferenceDTO creditReferenceDTO) {
        if (creditReferenceDTO == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"CreditReference"});

        LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(applicationId);
        if (loanApplication == null) {
            throw new MasterdataSystemException("system.db.parentEntityNotFound", "LoanApplication", applicationId, "CreditReference", creditReferenceDTO.getId());
        }

        CreditReference creditReference = mapper.map(creditReferenceDTO, CreditReference.class);
        creditReference.setLoanApplication(loanApplication);

        Long id = creditReference.getId();
        try {
            if (isBlankId(id)) {
                id = ((CreditReference) dao.getCreditReferenceDAO().save(creditReference)).getId();
            } else {
                dao.getCreditReferenceDAO().merge(creditReference);
            }
            return id;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "CreditReference", creditReferenceDTO.getId());
        }
    }

    /**
     * Both ids are required. The client is then written by a direct DAO update, unlike setClient,
     * which first loads and checks both entities.
     */
    @Override
    public void updateLoanApplicationClient(Long applicationId, Long clientId) {
        if (applicationId == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"applicationId"});
        if (clientId == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"clientId"});

        try {
            dao.getPayrollDeductionLoanDAO().setLoanApplicationClient(applicationId, clientId);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.update", "Client", clientId);
        }
    }

    /**
     * A missing reference raises a system exception before any delete is attempted. Hibernate
     * errors are wrapped with the reference id.
     */
    @Override
    public void deleteCreditReference(Long creditReferenceId) {
        try {
            CreditReference creditReference = (CreditReference) dao.getCreditReferenceDAO().findById(creditReferenceId);
            if (creditReference == null) {
                throw new MasterdataSystemException("system.db.entityNotFound", CreditReference.class.getSimpleName(), creditReferenceId);
            }
            dao.getCreditReferenceDAO().delete(creditReference);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.delete", CreditReference.class.getSimpleName(), creditReferenceId);
        }
    }


    /**
     * Workflow delegate that checks whether the employer deduction code is still valid. It starts
     * with "employerCodeValidity" = "true" and follows this chain: loan, client, the loan's
     * employer, the employer's current deduction arrangement, and that arrangement's code. A
     * missing link or any exception sets "false" with "rejection_due_to_error". An expired code
     * sets "false" with "origination_employer_code_expired". In both cases the application is then
     * marked "rejected".
     */
    @Override
    public Map<String,Object> checkEmployerDeductionCodeExpiry(String processInstanceId, String eventName, Map<String,Object> params) {

        // default result is allow account to be created
        Map<String,Object> result = new HashMap<String,Object>(1);
        result.put("employerCodeValidity","true" );

        Long applicationId  = (Long)params.get("accountApplicationId");

        boolean expired = false;

        String reasonName = null;
        String rejectReasonText = null;

        //check the employer's current deduction arrangement to see if its employer code is expired
        try {

            // fetch payroll deduction loan
            PayrollDeductionLoan loanApplication = (PayrollDeductionLoan) dao.getPayrollDeductionLoanDAO().findById(applicationId);
            if (loanApplication == null) {
                throw new MasterdataSystemException("system.db.entityNotFound", "PayrollDeductionLoan", applicationId);
            }

            PayrollDeductionClient client = loanApplication.getClient();
            if (client == null) {
                throw new MasterdataBusinessException("business.application.origination.missingItem", "client", "PayrollLoanApplication", applicationId);
            }

            // fetch employer
            Employer employer = dao.getEmployerDAO().findByIdCacheable(loanApplication.getEmployerId());
            // The employer comes from the cacheable lookup by the employer id stored on the loan,
            // not from the client's employment records.
            if (employer == null) {
                throw new MasterdataSystemException("system.db.entityNotFound", "Employer", loanApplication.getEmployerId());
            }


            // need to get deduction arrangement relationship and its employer deduction code to check if is expired
            DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getCurrent(employer.getId());
            // Only the current deduction arrangement counts here. Unlike
            // updateLendingEntityForPayrollDeductionLoan, there is no fallback to one still being
            // processed.
            if (dar == null) {
                throw new MasterdataBusinessException("business.application.origination.missingRelationship", "DeductionArrangement", "Employer", employer.getId());
            }

            if (dar.getEmployerDeductionCode() == null) {
                throw new MasterdataBusinessException("business.application.origination.missingItem", "EmployerDeductionCode", "DeductionArrangementRelationship", dar.getId());
            }

            // Expiry is decided by the code DAO from the code's id alone.
            expired = dao.getEmployerDeductionCodeDAO().isEmployerDeductionCodeExpired(dar.getEmployerDeductionCode().getId());

        } catch (FlexiFinException fe) {
            log.error("Could not check for expiry, rejecting application", fe);
            result.put("employerCodeValidity", "false");

            reasonName = "rejection_due_to_error";
            // The error text follows the same shape as in checkBlacklist: a bracketed timestamp,
            // then the error code, then the error variables from Arrays.toString.
            rejectReasonText = String.format("[" + new DateTime().toString() + "]  Flexifin error occurred during code expiry check:   " + fe.getErrorCode() + " ERRORS:%s", Arrays.toString(fe.getErrorVars()));
        } catch (Exception e) {
            log.error("Could not check for expiry, rejecting application", e);
            result.put("employerCodeValidity", "false");

            reasonName = "rejection_due_to_error";
            rejectReasonText = String.format("[" + new DateTime().toString() + "]  Unexpected error occurred during code expiry check:   " + e.getMessage());
        }

        // An expired code replaces any earlier reason and clears the reason text, so only the
        // expiry reason is stored.
        if (expired) {
            result.put("employerCodeValidity", "false");

            reasonName = "origination_employer_code_expired";
            rejectReasonText = null;
        }

        // The rejection branch runs when either a catch or the expiry check stored the literal
        // "false".
        if (result.get("employerCodeValidity")=="false") {
            // if code expired or check failed, need to update status of loan account to rejected, with reason
            try {
                // As in checkBlacklist, a failed status update is only logged. The workflow still
                // receives "employerCodeValidity" = "false".
                updateApplicationApprovalStatus(applicationId, "rejected", reasonName, rejectReasonText);
            } catch(Exception fe) {
                log.error("Rejecting application but failed to update application status to rejected - expired: " + expired + ", reason: " + rejectReasonText, fe);
            }
        }

        return result;
    }


    /**
     * The application id must not be blank. The credit bureau status id is passed to the DAO
     * update without its own check.
     */
    @Override
    public void updateCreditBureauStatus(long applicationId, long creditBureauStatusId) {
        if (isBlankId(applicationId))
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"LoanApplication"});

        dao.getLoanApplicationDAO().updateCreditBureauStatus(applicationId, creditBureauStatusId);
    }

    /**
     * Lists a client's loans and, for each DTO with a selected product id, fetches that product
     * from the loan product service. One service client with a random session id serves the whole
     * loop, which makes one remote call per application that has a product.
     */
    @Override
    public List<AccountApplicationDTO> fetchListLoanApplicationByClient(long clientId) {
        if (isBlankId(clientId))
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"Client"});

        List<PayrollDeductionLoan> applications = payrollDeductionLoanDAO.findByClientId(clientId);
        List<AccountApplicationDTO> dtos = MapUtils.mapList(applications, AccountApplicationDTO.class, mapper);

        LoanProductServiceClient client = new LoanProductServiceClient(java.util.UUID.randomUUID().toString());
        for (AccountApplicationDTO dto : dtos) {
            if (dto.getSelectedProductId() != null) {
                dto.setLoanProduct(client.fetchLoanProduct(dto.getSelectedProductId()));
            }
        }

        if (dtos == null) {
        	 dtos = new ArrayList<AccountApplicationDTO>();
        }
        
        return dtos;
    }

    /**
     * Agents must be non-null. Both dates are converted to midnight at the start of their day
     * before the query, so startDate and endDate must both be given. Each result's agent is mapped
     * separately onto its DTO.
     */
    @Override
    public List<AccountApplicationDTO> fetchListLoanApplicationByAgentList(List<Long> agentIds, LocalDate startDate, LocalDate endDate) {
        List<AccountApplicationDTO> dtos = new ArrayList<AccountApplicationDTO>();
        if (agentIds == null)
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"Agents"});

        List<LoanApplication> ents = loanApplicationDAO.findByAgentIdList(agentIds, startDate.toDateTimeAtStartOfDay(), endDate.toDateTimeAtStartOfDay());
        for (LoanApplication ent : ents) {
            AccountApplicationDTO dto = mapper.map(ent, AccountApplicationDTO.class);
            dto.setAgent(mapper.map(ent.getAgent(), AgentDTO.class));
            dtos.add(dto);
        }
        return dtos;
    }

	/**
	 * Returns the DAO's loan amount as a BigInteger. A Hibernate error is wrapped with the
	 * application id.
	 */
	@Override
	public BigInteger fetchLoanAmount(Long applicationId) {
		try {
			return dao.getLoanApplicationDAO().fetchLoanAmount(applicationId);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.exist", applicationId);
		}
	}

	/**
	 * Existence checks for loans and clients delegate to each DAO's exist query. Only Hibernate
	 * errors are turned into system exceptions.
	 */
	@Override
	public boolean existingLoanApplication(Long applicationId) {
		try {
			return dao.getLoanApplicationDAO().exist(applicationId);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.exist", "LoanApplication", applicationId);
		}
	}

	@Override
	public boolean existingClient(Long clientId) {
		try {
			return dao.getPayrollDeductionClientDAO().exist(clientId);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.exist", "Client", clientId);
		}
	}
	
	/**
	 * Both ID-check statuses are written together by one DAO update on the loan id.
	 */
	@Override
	public void updateIdCheckStatus(Long applicationId, String clientIDStatus,
			String guarantorIDStatus) {
		dao.getPayrollDeductionLoanDAO().updateIdCheckStatus(applicationId, clientIDStatus, guarantorIDStatus);
	}

	/**
	 * Sets the loan's lender. The loan must have an employer. The employer's current deduction
	 * arrangement is used, falling back to the one currently processing. The lending arrangement
	 * between that arrangement and the given trading entity must exist, and its id, not the
	 * trading entity's id, is stored on the loan. If the employer has no arrangement at all,
	 * nothing changes and no error is raised.
	 */
	@Override
	public void updateLendingEntityForPayrollDeductionLoan(
			long loanApplicationId, TradingEntityDTO tradingEntityDTO) {
	
		PayrollDeductionLoan payrollDeductionLoan = (PayrollDeductionLoan) payrollDeductionLoanDAO.findById(loanApplicationId);
		Long employerId = payrollDeductionLoan.getEmployerId();
		if(employerId==null){
			throw new MasterdataValidationException("validation.masterdata.noemployer", new String[0]);
		}
		DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().getCurrent(employerId);
		if(dar ==null){
			dar = dao.getDeductionArrangementRelationshipDAO().getCurrentProcessing(employerId);
		}
		if(dar!=null){
			LendingArrangementRelationship lendingArrangementRelationship = lendingArrangementRelationshipDAO.fetchListLendingArrangementByDeductionArrangementRelationshipNTradingEntity(dar.getId(), tradingEntityDTO.getId());
			if(lendingArrangementRelationship==null){
				throw new FlexiFinBusinessException("Lending Arrangement Relationship Entity Id is required to update Payroll Loan Application", new String[0]);
			}
			// Storing the relationship id lets populateAccountApplicationDTOWithTradingEntity and
			// fetchTradingEntityByPayrollDeductionLoan resolve the trading entity later by walking
			// the relationship.
			payrollDeductionLoan.setLendingArrangementRelationshipId(lendingArrangementRelationship.getId());
			payrollDeductionLoanDAO.saveOrUpdate(payrollDeductionLoan);
		}
	}

    /**
     * A missing trading entity raises a system exception instead of returning null.
     */
    @Override
    public TradingEntityDTO fetchTradingEntityById(long tradingEntityId) {
        TradingEntity tradingEntity = (TradingEntity) tradingEntityDAO.findById(tradingEntityId);
        if (tradingEntity == null) {
            throw new MasterdataSystemException("system.db.entityNotFound", "TradingEntity", tradingEntityId);
        }

        return mapper.map(tradingEntity, TradingEntityDTO.class);
    }

    /**
     * The DAO's fetchLendingTradingEntityId result is treated as a lending arrangement
     * relationship id. The relationship's "from" party role id is then used to load the trading
     * entity, and each missing step raises a system exception.
     */
    @Override
    public TradingEntityDTO fetchTradingEntityByPayrollDeductionLoan(long payrollDeductionLoanId) {
        Long larId = payrollDeductionLoanDAO.fetchLendingTradingEntityId(payrollDeductionLoanId);

        if (larId == null) {
            throw new MasterdataSystemException("system.db.entityNotFound", "LendingArrangementRelationship", larId);
        }

        LendingArrangementRelationship lar = lendingArrangementRelationshipDAO.findByIdCacheable(larId);
        if (lar == null) {
            throw new MasterdataSystemException("system.db.entityNotFound", "LendingArrangementRelationship", larId);
        }

        TradingEntity tradingEntity = (TradingEntity) tradingEntityDAO.findById(lar.getPartyRoleFrom().getId());
        if (tradingEntity == null) {
            throw new MasterdataSystemException("system.db.entityNotFound", "TradingEntity", lar.getPartyRoleFrom().getId());
        }

        return mapper.map(tradingEntity, TradingEntityDTO.class);
    }

    /**
     * Takes the loan's disbursement detail of the SpecialDisbursement type together with the loan
     * itself, and combines them into one DTO.
     */
    @Override
    public SpecialDisbursementDTO fetchSpecialDisbursement(long loanApplicationId) {

        DisbursementDetail disbursementDetail = dao.getDisbursementDetailDAO().fetchSpecialDisbursementDetailByLoanApplicationId(loanApplicationId, DisbursementTypeEnum.SpecialDisbursement.getIndex());
        LoanApplication loanApplication = (LoanApplication) dao.getLoanApplicationDAO().findById(loanApplicationId);

        return buildSpecialDisbursementDTO(disbursementDetail, loanApplication);
    }

    /**
     * Covers special disbursements across all loans. Each DTO takes its product id from the loan
     * that owns that detail.
     */
    @Override
    public List<SpecialDisbursementDTO> fetchListSpecialDisbursement() {

        List<DisbursementDetail> disbursementDetailList = dao.getDisbursementDetailDAO().fetchSpecialDisbursementDetail(DisbursementTypeEnum.SpecialDisbursement.getIndex());
        List<SpecialDisbursementDTO> specialDisbursementDTOs = new ArrayList<SpecialDisbursementDTO>();

        for (DisbursementDetail disbursementDetail : disbursementDetailList) {
            specialDisbursementDTOs.add(buildSpecialDisbursementDTO(disbursementDetail, disbursementDetail.getLoanApplication()));
        }

        return specialDisbursementDTOs;
    }

    /**
     * The DTO carries the detail's amount, type id and id, plus the loan's selected product id.
     * Both arguments must be non-null.
     */
    public SpecialDisbursementDTO buildSpecialDisbursementDTO(DisbursementDetail disbursementDetail, LoanApplication loanApplication) {
        SpecialDisbursementDTO specialDisbursementDTO = new SpecialDisbursementDTO();
        specialDisbursementDTO.setAmount(disbursementDetail.getAmount());
        specialDisbursementDTO.setProductId(loanApplication.getSelectedProductId());
        specialDisbursementDTO.setDisbursementTypeId(disbursementDetail.getDisbursementType().getId());
        specialDisbursementDTO.setId(disbursementDetail.getId());

        return specialDisbursementDTO;
    }
    
    /**
     * Maps an account id back to the owning loan's id. If no loan is linked to that account, a
     * system exception is raised instead of returning null.
     */
    @Override
	public Long fetchLoanApplicationIdByAccountId(long accountId) {
        PayrollDeductionLoan payrollDeductionLoan = payrollDeductionLoanDAO.findByAccountId(accountId);
        
        if(payrollDeductionLoan ==null){
        	 throw new MasterdataSystemException("system.db.entityNotFound", "PayrollDeductionLoan");
        }
        return payrollDeductionLoan.getId();
	}
    
    @Override
    public AccountApplicationDTO fetchLoanApplicationByAccountId(Long accountId){
    	// Fetches the client, guarantor, trading entity, employment and agent, but no disbursement details or decisions
    	 PayrollDeductionLoan payrollDeductionLoan = payrollDeductionLoanDAO.findByAccountId(accountId);
    	 
    	 // As in fetchLoanApplication, a missing loan yields an empty DTO rather than null.
    	 AccountApplicationDTO accountApplicationDTO = new AccountApplicationDTO();
         if(payrollDeductionLoan!=null) {
      accountApplicationDTO = mapper.map(payrollDeductionLoan, AccountApplicationDTO.class);
      PayrollDeductionClientDTO clientDTO = null; 
      if((payrollDeductionLoan!= null && payrollDeductionLoan.getClient() != null  &&  payrollDeductionLoan.getClient().getParty() != null)){
              clientDTO = mapper.map(payrollDeductionLoan.getClient(), PayrollDeductionClientDTO.class);

	          accountApplicationDTO.setClient(clientDTO);
	        }
      
      if (payrollDeductionLoan.getGuarantor() != null && payrollDeductionLoan.getGuarantor().getParty() != null) {
          if(log.isDebugEnabled())
              log.debug("**start include guarantor");
          GuarantorDTO coDebtorDTO = mapper.map(payrollDeductionLoan.getGuarantor(), GuarantorDTO.class);
          accountApplicationDTO.setGuarantor(coDebtorDTO);
          if(log.isDebugEnabled())
              log.debug("**end include guarantor");
      }
       
      // Trading Entity
      accountApplicationDTO = populateAccountApplicationDTOWithTradingEntity(accountApplicationDTO, payrollDeductionLoan);
      
      //employment details
      if(payrollDeductionLoan!=null && payrollDeductionLoan.getClient()!=null && payrollDeductionLoan.getClient().getParty() != null && payrollDeductionLoan.getEmployerId() != null){
          // Employment is resolved with the same rule as fetchLoanApplication: only when the
          // client has a party and the loan has an employer id. populateEmploymentDTO builds the
          // employer lookup.
          Client client = payrollDeductionLoan.getClient();
          Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(client.getParty().getId());
          Employment employment = dao.getEmploymentDAO().fetchCurrentActiveEmploymentByEmployeeAndEmployerId(employee , payrollDeductionLoan.getEmployerId());
          accountApplicationDTO.setEmployment(populateEmploymentDTO(employment));
      }
      
      // The agent is added only when it exists and has a party. This is stricter than
      // fetchLoanApplication, which maps the agent unconditionally.
      if(payrollDeductionLoan!=null && payrollDeductionLoan.getAgent() != null  &&  payrollDeductionLoan.getAgent().getParty() != null){
	          AgentDTO agentDTO = mapper.map(payrollDeductionLoan.getAgent(), AgentDTO.class);
	          accountApplicationDTO.setAgent(agentDTO);
	          
      } 
    	   
         }
        
        if(log.isDebugEnabled())
              log.debug("**end fetchLoanApplication");
           
        return accountApplicationDTO;
    }
    
    /**
     * Matches each employer response line to a loan for the given employer, and changes the lines
     * of the set passed in before returning that same set. The first loan returned for a line
     * supplies the account id, the client's names, id number and client id, and the outlet name if
     * there is an outlet. The line is then marked "Matched". Lines with no loan are marked
     * "UnMatched".
     */
    @Override
    public Set<EmployerResponseBatchLineTO> fetchLoanApplicationAndClient(Set<EmployerResponseBatchLineTO> employerResponseBatchLineSet,Long employerId){
    	
    	PayrollDeductionLoan payrollDeductionLoan = null;
    	List<PayrollDeductionLoan> payrollDeductionLoanList = null; 
    	PayrollDeductionClient payrollDeductionClient = null; 
    	for(EmployerResponseBatchLineTO employerResponseBatchLineTO : employerResponseBatchLineSet){
    		 payrollDeductionLoanList = payrollDeductionLoanDAO.fetchLoanApplicationByCriteria(employerResponseBatchLineTO,employerId);
    		 if(payrollDeductionLoanList!=null && !payrollDeductionLoanList.isEmpty()){ 
    			 payrollDeductionLoan = payrollDeductionLoanList.get(0);
        		 employerResponseBatchLineTO.setAccountId(payrollDeductionLoan.getAccountId().toString());
        		 payrollDeductionClient = payrollDeductionLoan.getClient();
        		 // The client's party is read as a Person to copy names and id number, so a
        		 // matched loan must have a client backed by a person.
        		 Person person = (Person)payrollDeductionClient.getParty();
        		 employerResponseBatchLineTO.setFirstName(person.getFirstName());
        		 employerResponseBatchLineTO.setLastName(person.getLastName());
        		 employerResponseBatchLineTO.setIdentityNumber(person.getIdNumber());
    			 employerResponseBatchLineTO.setMatchedStatus("Matched");
    			 employerResponseBatchLineTO.setClientId(payrollDeductionClient.getId().toString());
    			 if(payrollDeductionLoan.getOutlet() !=null){
	    			 Organisation org = payrollDeductionLoan.getOutlet().getOrganisation();
	    				employerResponseBatchLineTO.setOutlet(org.getName());
    			 }
    		 }else{
    			 employerResponseBatchLineTO.setMatchedStatus("UnMatched");
    		 }
    	}
    	
    	return employerResponseBatchLineSet;
    }
    

}
