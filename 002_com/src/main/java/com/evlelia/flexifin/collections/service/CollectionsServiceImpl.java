/*
 * Moves loan accounts into collections and keeps collection cases, their per-debtor collection
 * instances and the matching workflow processes in step. Account details from the accounting
 * service feed startCollectionCase, which reuses or creates a case and then either raises the
 * severity of an open primary instance or creates a new instance and starts a workflow process for
 * it. Later status changes on cases or instances are mirrored onto those processes, either by
 * cancelling them or by running suspend and activate jobs on a small thread pool. An instance's
 * new status can in turn settle its case's status. Severity comes from days in arrears measured
 * against thresholds in the global variable table, and workflow callbacks read case and instance
 * ids back out of each process context's object references.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.collections.dao.CollectionCaseDAO;
import com.evlelia.flexifin.collections.dao.CollectionGlobalVariableDAO;
import com.evlelia.flexifin.collections.dao.CollectionInstanceDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptDAO;
import com.evlelia.flexifin.collections.dao.PromiseToPayDAO;
import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.domain.CollectionGlobalVariable;
import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItem;
import com.evlelia.flexifin.collections.domain.ContactAttemptType;
import com.evlelia.flexifin.collections.domain.PromiseToPay;
import com.evlelia.flexifin.collections.exception.CollectionsSystemException;
import com.evlelia.flexifin.collections.shared.CollectionsConstants;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseSearchCriteriaDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionInstanceDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionsClientDetailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptTypeDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionEscalationReviewResultEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.collections.shared.service.CollectionsService;
import com.evlelia.flexifin.collections.util.MapDomainToDto;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.client.GuarantorServiceClient;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.client.PartyRoleServiceClient;
import com.evlelia.flexifin.masterdata.client.PayrollDeductionClientClient;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientContactDetailTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction settings run each public method in a transaction from the named
 * collections transaction manager rather than a default one.
 */
@Transactional(value = "collectionsTransactionManager")
public class CollectionsServiceImpl extends PingServiceImpl implements
		CollectionsService {

	/**
	 * getClass() is the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Dozer mapper for the straight domain-to-DTO copies in the fetch methods and for
	 * DTO-to-domain mapping in saveCollectionInstance; the qualifier picks the
	 * collections-specific mapper bean.
	 */
	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;

	/**
	 * Mapper used where a plain Dozer copy is not used here: for a single saved instance, and for
	 * case lists that need the trading entity map.
	 */
	@Autowired
	@Qualifier("mapDomainToDto")
	private MapDomainToDto mapDomainToDto;

	@Autowired
	@Qualifier("collectionCaseDAO")
	private CollectionCaseDAO collectionCaseDAO;

	@Autowired
	@Qualifier("collectionInstanceDAO")
	private CollectionInstanceDAO collectionInstanceDAO;

	/**
	 * Reads named rows of the global variable table, which supply both the day thresholds in
	 * identifyCollectionType and the wait times passed to new workflow processes.
	 */
	@Autowired
	@Qualifier("collectionGlobalVariableDAO")
	CollectionGlobalVariableDAO collectionGlobalVariableDAO;

	@Autowired
	@Qualifier("contactAttemptDAO")
	private ContactAttemptDAO contactAttemptDAO;

	/**
	 * Promise-to-pay records decide escalation in finalizeCollectionCaseAndInstance and give the
	 * promised date shown by fetchCollectionInstance.
	 */
	@Autowired
	@Qualifier("promiseToPayDAO")
	private PromiseToPayDAO promiseToPayDAO;

	/**
	 * Sends one account into collections at a fixed severity instead of one derived from its
	 * arrears; submitExemptCollectionCase uses it to force EXEMPT. Unlike the batch entry points,
	 * an exception from startCollectionCase is not caught here and reaches the caller. The id is
	 * wrapped in a one-element list because the accounting client fetches detail by id list, and
	 * each returned detail is processed, so zero results means nothing happens.
	 */
	public void submitAccountForCollectionWithSeverity(Long accountId,
			CollectionInstanceSeverityEnum collectionInstanceSeverity) {
		log.debug("Start submitAccountForCollectionWithSeverity");
		List<Long> accountIds = new ArrayList<Long>();
		accountIds.add(accountId);
		// Each remote client in this class is built with a fresh random UUID string.
		AccountingClient accountingClient = new AccountingClient(
				UUID.randomUUID().toString());
		List<CollectionAccountDetailDTO> collectionAccountDetailDTOList = accountingClient
				.fetchCollectionAccountDetail(accountIds);
		for (CollectionAccountDetailDTO collectionAccountDetailDTO : collectionAccountDetailDTOList) {
			startCollectionCase(collectionAccountDetailDTO,
					collectionInstanceSeverity);
		}
		log.debug("End submitAccountForCollectionWithSeverity");
	}

	/**
	 * Batch entry point that fetches accounting detail for all ids in one call and then starts
	 * each account on its own. A null or empty list is logged as 0 accounts and returns without
	 * calling accounting. One account's failure is logged with its id and the loop goes on with
	 * the rest.
	 */
	public void submitAccountsForCollection(List<Long> accountIds) {
		// The size is guarded, so a null list logs 0 instead of throwing.
		log.info("Sending " + (accountIds != null ? accountIds.size() : 0)
				+ " accounts to collections");
		if ((accountIds != null) && (!accountIds.isEmpty())) {
			AccountingClient accountingClient = new AccountingClient(
					UUID.randomUUID().toString());
			List<CollectionAccountDetailDTO> collectionAccountDetailDTOList = accountingClient
					.fetchCollectionAccountDetail(accountIds);
			for (CollectionAccountDetailDTO collectionAccountDetailDTO : collectionAccountDetailDTOList) {
				try {
					// A null severity lets startCollectionCase derive it from the arrears start
					// date.
					startCollectionCase(collectionAccountDetailDTO, null);
				} catch (Exception e) {
					log.error("AccountId {} could not be sent to collections ",
							collectionAccountDetailDTO.getAccountId());
				}

			}
		}
	}

	/**
	 * Same per-account loop as submitAccountsForCollection, for callers that already hold the
	 * accounting detail, so no accounting call is made. A null or empty list does nothing.
	 */
	public void sendAccountsToCollections(
			List<CollectionAccountDetailDTO> collectionAccountDetailDTOList) {
		if ((collectionAccountDetailDTOList != null)
				&& (!collectionAccountDetailDTOList.isEmpty())) {
			for (CollectionAccountDetailDTO collectionAccountDetailDTO : collectionAccountDetailDTOList) {
				try {
					log.info("AccountId in sendAccountsToCollections : "
							+ collectionAccountDetailDTO.getAccountId());
					startCollectionCase(collectionAccountDetailDTO, null);
				} catch (Exception e) {
					log.error("AccountId {} could not be sent to collections ",
							collectionAccountDetailDTO.getAccountId());
				}

			}
		}
	}

	/**
	 * Core of every submit path. The order matters: severity is settled first, then the case is
	 * found or created, then the primary instance is adjusted or created, because creating an
	 * instance needs a saved case with an id and a concrete severity.
	 */
	private void startCollectionCase(
			CollectionAccountDetailDTO collectionAccountDetailDTO,
			CollectionInstanceSeverityEnum collectionInstanceSeverity) {
		log.info("Start startCollectionCase");
		List<CollectionCase> collectionCaseList = null;
		CollectionCase collectionCase = null;
		// With no explicit severity, an account with an arrears start date is graded by
		// identifyCollectionType and one without is EXEMPT. For example, a detail with a null
		// arrears date never reaches the threshold lookup.
		if (collectionInstanceSeverity == null) {
			if (collectionAccountDetailDTO.getArrearsStartDate() != null) {
				collectionInstanceSeverity = identifyCollectionType(collectionAccountDetailDTO
						.getArrearsStartDate());
			} else {
				collectionInstanceSeverity = CollectionInstanceSeverityEnum.EXEMPT;
			}
		}
		// Only cases with IN_PROGRESS status are looked up. When several match, the first in DAO
		// order is used, so a second IN_PROGRESS case for the same account is not touched.
		collectionCaseList = collectionCaseDAO
				.getListCollectionCaseByAccountIdAndStatus(collectionAccountDetailDTO
						.getAccountId(), CollectionCaseStatusEnum.IN_PROGRESS);
		// If Collection Case which Is all ready In Progress / On Hold
		if ((collectionCaseList != null) && (!collectionCaseList.isEmpty())) {
			log
					.info("-------------------Collection Case which Is all ready In  Progress / On Hold ");
			collectionCase = collectionCaseList.get(0);
		} else {
			log.info("-------------------Creating Collection Case for account  : "
					+ collectionAccountDetailDTO.getAccountId());
			// A new case is created IN_PROGRESS and saved before the instance step, which reads
			// its generated id.
			collectionCase = createCollectionCaseForAccountId(
					collectionAccountDetailDTO,
					CollectionCaseStatusEnum.IN_PROGRESS);
		}
		// Only the PRIMARY debtor is handled here; guarantor instances come from
		// startCollectionsWorkflowForCoDebtor.
		CollectionInstance collectionInstance = fetchInProgressOrOnHoldCollectionInstance(
				collectionCase, "PRIMARY");
		if (collectionInstance != null) {
			CollectionInstanceSeverityEnum currentCollectionInstanceSeverity = collectionInstance
					.getCollectionInstanceSeverity();
			// On resubmission severity can only rise, compared by enum index. For example, an open
			// instance at index 1 submitted again at index 3 is raised to 3 and merged, while a
			// lower or equal index leaves it as is. No new process starts in this branch, so the
			// running process keeps the severity variable it already had.
			if (currentCollectionInstanceSeverity.getIndex() < collectionInstanceSeverity
					.getIndex()) {
				collectionInstance
						.setCollectionInstanceSeverity(collectionInstanceSeverity);
				collectionInstanceDAO.merge(collectionInstance);
			}
		} else {
			// With no open PRIMARY instance, a new one is saved and gets its own workflow process.
			createCollectionInstanceAndStartWorkflow(collectionCase,
					collectionInstanceSeverity,
					"PRIMARY");
		}
		log.info("collectionCase Id:" + collectionCase.getId());
		log.info("End startCollectionCase");
	}

	/**
	 * Builds and saves an instance for one debtor of the case and starts its workflow process. A
	 * debtorType of PRIMARY copies the debtor names already stored on the case. Any other value,
	 * null included, treats the debtor as the guarantor and fetches the guarantor's person from
	 * master data, so the case must hold a guarantor party role id for that path.
	 */
	private void createCollectionInstanceAndStartWorkflow(
			CollectionCase collectionCase,
			CollectionInstanceSeverityEnum collectionInstanceSeverity,
			String debtorType) {
		log.info("Start createCollectionInstance");
		log.debug("Start createCollectionInstance");
		log.debug(" collectionInstanceSeverityLevel:-------------->"
				+ collectionInstanceSeverity);
		Long clientId = null;
		GuarantorServiceClient guarantorServiceClient = null;
		Long loanAccountId = null;
		long accountId = collectionCase.getAccountId();
		long collectionCaseId = collectionCase.getId();
		loanAccountId = collectionCase.getLoanApplicationId();
		Long employerId = collectionCase.getEmployerId();
		log.debug("loanAccountId:" + loanAccountId);
		log.debug("accountId:" + accountId);
		log.debug("clientId:" + clientId);
		log.debug("collectionCaseId:" + collectionCaseId);
		CollectionInstance collectionInstance = new CollectionInstance();
		// Liability percentage and liability amount are both set to a fixed 100.0 for every
		// instance created here.
		collectionInstance
				.setDebtorLiabilityPercentage(100.0);
		if ((debtorType != null)
				&& (debtorType
						.equals("PRIMARY"))) {
			// The primary debtor's party role id becomes the instance's debtor id and, later, the
			// client reference of its process.
			clientId = collectionCase.getPrimaryDebtorPartyRoleId();
			collectionInstance.setDebtorFirstName(collectionCase
					.getPrimaryDebtorFirstName());
			collectionInstance.setDebtorLastName(collectionCase
					.getPrimaryDebtorLastName());
		} else {
			// For a guarantor, both the party role id and the names come from the guarantor
			// record, since the case stores no guarantor name.
			clientId = collectionCase.getGuarantorPartyRoleId();
			guarantorServiceClient = new GuarantorServiceClient(
					UUID.randomUUID().toString());
			GuarantorDTO guarantorDTO = guarantorServiceClient
					.fetchGuarantor(clientId);
			collectionInstance.setDebtorFirstName(guarantorDTO.getPerson()
					.getFirstName());
			collectionInstance.setDebtorLastName(guarantorDTO.getPerson()
					.getLastName());
		}
		collectionInstance.setDebtorPartyRoleId(clientId);
		collectionInstance.setDebtorType(debtorType);
		collectionInstance
				.setDebtorLiabilityAmount(100.0);
		collectionInstance.setCollectionInstanceSeverity(collectionInstanceSeverity);
		collectionInstance
				.setCollectionInstanceStatus(CollectionInstanceStatusEnum.IN_PROGRESS);
		collectionInstance.setStartDate(new DateTime());
		collectionInstance.setCollectionCase(collectionCase);
		// The first save assigns the instance id, which
		// startCollectionsWorkflowWithProvidedSeverity reads for its object references. The second
		// save stores the process instance id returned by that start, so the instance id is only
		// read after it exists.
		collectionInstance = collectionInstanceDAO.save(collectionInstance);
		String processInstanceId = startCollectionsWorkflowWithProvidedSeverity(
				collectionInstance, collectionInstanceSeverity);
		collectionInstance.setWorkflowProcessInstanceId(processInstanceId);
		collectionInstanceDAO.save(collectionInstance);
		log.debug("End createCollectionInstance");

		log.info("End createCollectionInstance");
	}

	/**
	 * Starts the collections process for one instance and returns its process instance id. The
	 * initial variables are the global wait times, the debtor type, a promise-to-pay flag set to
	 * the NO constant and, for the case workflow, the severity name. A process context is created
	 * for the new process and seven object references are attached to it: case, instance, account,
	 * loan application, debtor client, employer and trading entity. Callbacks such as
	 * finalizeCollectionCaseAndInstance later read the case and instance ids back from these
	 * references.
	 */
	private String startCollectionsWorkflowWithProvidedSeverity(
			CollectionInstance collectionInstance,
			CollectionInstanceSeverityEnum collectionInstanceSeverity) {
		log.debug("Start startCollectionsWorkflowWithProvidedSeverity ");
		String processInstanceId = null;
		// The Workflow client is closed in the finally block whether the process start succeeds or
		// throws.
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try {
			ObjectReferenceDTO ref = null;
			ProcessContextDTO processContextDTO = null;
			List<ObjectReferenceDTO> objectReferences = null;
			Map<String, Object> initialParams = new HashMap<String, Object>();
			// Global wait times go in first, so the debtor type and promise-to-pay entries put
			// after them would win if a key ever coincided.
			initialParams = populateGlobalVariablesInWorkflow(initialParams);
			initialParams.put(
					CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_DEBTOR_TYPE,
					collectionInstance.getDebtorType());
			initialParams
					.put(
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY,
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_STATUS_NO);
			if (collectionInstanceSeverity
					.equals("UNDEFINED")) {
				processInstanceId = workflow
						.createProcess(
								CollectionsConstants.WORKFLOW_IDENTIFY_COLLECTION_INSTANCE_SEVERITY,
								initialParams);
				log
						.debug("processInstanceId in  submitAccountForCollection"
								+ processInstanceId);
				processContextDTO = workflow
						.createProcessContext(processInstanceId);
			} else {
				// The severity reaches the process as its name string, the same form that
				// finalizeCollectionCaseAndInstance and increaseSeverityOfExistingCollectionCases
				// write later.
				initialParams
						.put(
								CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_SEVERITY,
								collectionInstanceSeverity.getName());
				processInstanceId = workflow.createProcess(
						CollectionsConstants.COLLECTION_CASE_WORKFLOW_NAME,
						initialParams);
				log
						.debug("processInstanceId in  COLLECTION_CASE_WORKFLOW_NAME"
								+ processInstanceId);
				processContextDTO = workflow
						.createProcessContext(processInstanceId);
			}
			objectReferences = new ArrayList<ObjectReferenceDTO>();
			// Each reference passes the same constant as its name and as its third argument. The
			// lookups by name elsewhere in this class, such as getNamedReference and the scan in
			// finalizeCollectionCaseAndInstance, rely on these names.
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE,
					collectionInstance.getCollectionCase().getId(),
					CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE);
			objectReferences.add(ref);
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE,
					collectionInstance.getId(),
					CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE);
			objectReferences.add(ref);
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_ID,
					collectionInstance.getCollectionCase().getAccountId(),
					CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_ID);
			objectReferences.add(ref);
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_APPLICATION,
					collectionInstance.getCollectionCase()
							.getLoanApplicationId(),
					CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_APPLICATION);
			objectReferences.add(ref);
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_CLIENT_ID,
					collectionInstance.getDebtorPartyRoleId(),
					CollectionsConstants.OBJECT_REF_NAME_CLIENT_ID);
			objectReferences.add(ref);

			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_EMPLOYER_ID,
					collectionInstance.getCollectionCase().getEmployerId(),
					CollectionsConstants.OBJECT_REF_NAME_EMPLOYER_ID);
			objectReferences.add(ref);

			// The entity id comes from the case and stays null when the loan application had no
			// lending trading entity.
			ref = new ObjectReferenceDTO(
					CollectionsConstants.OBJECT_REF_NAME_ENTITY_ID,
					collectionInstance.getCollectionCase().getEntityId(),
					CollectionsConstants.OBJECT_REF_NAME_ENTITY_ID);
			objectReferences.add(ref);
			// All seven references are attached in one call after they are built.
			workflow.addObjectReferences(processContextDTO.getId(),
					objectReferences);
		} finally {
			workflow.close();
		}
		log.debug("End startCollectionsWorkflowWithProvidedSeverity ");
		return processInstanceId;
	}

	/**
	 * Builds a new case from two sources. The loan application in master data gives the debtor
	 * identity, guarantor, employer, trading entity, outlet and loan amount. The accounting detail
	 * gives the balances, arrears, loan cycle, recency and legacy number. The application's client
	 * must carry a person, and its employment an employer lookup, because both are dereferenced
	 * without checks.
	 */
	private CollectionCase createCollectionCaseForAccountId(
			CollectionAccountDetailDTO collectionAccountDetailDTO,
			CollectionCaseStatusEnum collectionCaseStatus) {
		LoanApplicationClient payrollLoanApplicationServiceClient = new LoanApplicationClient(
				UUID.randomUUID().toString());
		AccountApplicationDTO accountApplicationDTO = payrollLoanApplicationServiceClient
				.fetchLoanApplicationByAccountId(collectionAccountDetailDTO
						.getAccountId());
		PersonDTO debtor = accountApplicationDTO.getClient().getPerson();
		PayrollDeductionClientDTO payrollDeductionClientDTO = accountApplicationDTO
				.getClient();
		CollectionCase collectionCase = new CollectionCase();
		collectionCase.setCollectionStartDate(new LocalDate());
		collectionCase.setCollectionCaseStatus(collectionCaseStatus);
		collectionCase
				.setReviewPending(CollectionsConstants.COLLECTION_CASE_REVIEW_PENDING_NO);
		collectionCase.setPrimaryDebtorFirstName(debtor.getFirstName());
		collectionCase.setPrimaryDebtorLastName(debtor.getLastName());
		collectionCase
				.setPrimaryDebtorPartyRoleId(payrollDeductionClientDTO.getId());
		collectionCase.setBirthDate(debtor.getBirthDate());
		// A non-empty ID number is preferred; otherwise the passport number is stored, even when
		// that is null as well.
		if ((debtor.getIdNumber() != null) && (!debtor.getIdNumber().isEmpty())) {
			collectionCase.setIdPassportNumber(debtor.getIdNumber());
		} else {
			collectionCase.setIdPassportNumber(debtor.getPassportNumber());
		}
		PartyRoleServiceClient partyRoleServiceClient = new PartyRoleServiceClient(
				UUID.randomUUID().toString());
		List<AddressDTO> addressDTOs = partyRoleServiceClient
				.fetchAddresses(payrollDeductionClientDTO.getId());
		log.debug(" addressDTOs  :  " + addressDTOs + "  : size : "
				+ (addressDTOs != null ? addressDTOs.size() : 0));
		// Only the first address returned is used for region, city and suburb, and with no
		// addresses these three stay unset. When an address is present, its region, city and
		// suburb must all be non-null.
		if ((addressDTOs != null) && !(addressDTOs.isEmpty())) {
			collectionCase.setRegionId(addressDTOs.get(0).getRegion().getId());
			collectionCase.setCityId(addressDTOs.get(0).getCity().getId());
			collectionCase.setSuburbId(addressDTOs.get(0).getSuburb().getId());
		}
		// Guarantor, trading entity and outlet are optional on the application, and when absent
		// the case field is left unset. A case without a guarantor id never gets a guarantor
		// instance from startCollectionsWorkflowForCoDebtor.
		if (accountApplicationDTO.getGuarantor() != null) {
			collectionCase.setGuarantorPartyRoleId(accountApplicationDTO
					.getGuarantor().getId());
		}
		collectionCase.setEmployerId(fetchEmployerIdFromEmployment(accountApplicationDTO
				.getEmployment()));
		collectionCase.setLoanApplicationId(accountApplicationDTO.getId());
		if (accountApplicationDTO.getLendingTradingEntity() != null) {
			collectionCase.setEntityId(accountApplicationDTO
					.getLendingTradingEntity().getId());
		}
		if (accountApplicationDTO.getOutlet() != null) {
			collectionCase.setBranchId(accountApplicationDTO.getOutlet().getId());
		}

		collectionCase.setAccountId(collectionAccountDetailDTO.getAccountId());
		// The loan issue year field receives the account activation date as given by accounting.
		collectionCase.setLoanIssueYear(collectionAccountDetailDTO
				.getAccountActivationDate());
		collectionCase.setLoanAmount(accountApplicationDTO.getLoanAmount());
		collectionCase.setOutstandingLoanAmount(collectionAccountDetailDTO
				.getOutstandingBalance());
		collectionCase.setArrearsAmount(collectionAccountDetailDTO
				.getArrearsAmount());
		collectionCase.setArrearsFromDate(collectionAccountDetailDTO
				.getArrearsStartDate());
		// The loan cycle is narrowed with intValue and set only when accounting supplies one.
		if (collectionAccountDetailDTO.getLoanCycle() != null) {
			collectionCase.setLoanCycle(collectionAccountDetailDTO.getLoanCycle()
					.intValue());
		}
		collectionCase.setRecency(collectionAccountDetailDTO.getRecency());
		collectionCase.setLegacyAccountNumber(collectionAccountDetailDTO
				.getLegacyAccountNumber());
		// The saved entity is returned so that the caller works with the generated id.
		collectionCase = collectionCaseDAO.save(collectionCase);
		return collectionCase;
	}

	/**
	 * Single-account submit with the severity derived from arrears. As in
	 * submitAccountForCollectionWithSeverity, a failure propagates to the caller instead of being
	 * logged and skipped.
	 */
	public void submitAccountForCollection(Long accountId) {
		log.debug("Start submitAccountForCollection");
		List<Long> accountIds = new ArrayList<Long>();
		accountIds.add(accountId);
		AccountingClient accountingClient = new AccountingClient(
				UUID.randomUUID().toString());
		List<CollectionAccountDetailDTO> collectionAccountDetailDTOList = accountingClient
				.fetchCollectionAccountDetail(accountIds);
		for (CollectionAccountDetailDTO collectionAccountDetailDTO : collectionAccountDetailDTOList) {
			startCollectionCase(collectionAccountDetailDTO, null);
		}
		log.debug("End submitAccountForCollection");
	}

	/**
	 * The division employer's id wins when the division lookup exists and has an id; otherwise the
	 * top-level employer lookup id is returned, which may itself be null. Both employmentDTO and
	 * its employer lookup must be non-null.
	 */
	private Long fetchEmployerIdFromEmployment(EmploymentDTO employmentDTO) {
		if ((employmentDTO.getEmployerLookup().getDivisionEmployerLookup() != null)
				&& (employmentDTO.getEmployerLookup()
						.getDivisionEmployerLookup().getId() != null)) {
			return employmentDTO.getEmployerLookup()
					.getDivisionEmployerLookup().getId();
		}
		return employmentDTO.getEmployerLookup().getId();
	}

	/**
	 * Workflow callback that opens a guarantor instance, always at PRELEGAL severity, for the case
	 * behind a running process. A case without a guarantor party role id is left alone. If the
	 * guarantor already has an open instance, its severity is raised to PRELEGAL only when lower,
	 * as in startCollectionCase; otherwise a new GUARANTOR instance and process are created. The
	 * params map is returned as received, so this callback leaves the process variables unchanged.
	 */
	public Map<String, Object> startCollectionsWorkflowForCoDebtor(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
		log.debug("Inside createCollectionInstanceForCoDebtor Start");
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			CollectionInstanceSeverityEnum collectionInstanceSeverity = CollectionInstanceSeverityEnum.PRELEGAL;
			ProcessContextDTO collectionsProcessContextDTO = workflow
					.fetchProcessContextByProcessInstance(processInstanceId);
			Long collectionCaseId = null;
			// getNamedReference is dereferenced directly, so the process context must carry a
			// collection-case reference.
			collectionCaseId = collectionsProcessContextDTO
					.getNamedReference(
							CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE)
					.getObjectId();
			CollectionCase collectionCase = collectionCaseDAO
					.findById(collectionCaseId);
			if (collectionCase.getGuarantorPartyRoleId() != null) {
				CollectionInstance collectionInstance = fetchInProgressOrOnHoldCollectionInstance(
						collectionCase, "GUARANTOR");
				if (collectionInstance != null) {
					CollectionInstanceSeverityEnum currentCollectionInstanceSeverity = collectionInstance
							.getCollectionInstanceSeverity();
					if (currentCollectionInstanceSeverity.getIndex() < collectionInstanceSeverity
							.getIndex()) {
						collectionInstance
								.setCollectionInstanceSeverity(collectionInstanceSeverity);
						collectionInstanceDAO.merge(collectionInstance);
					}
				} else {
					createCollectionInstanceAndStartWorkflow(collectionCase,
							collectionInstanceSeverity,
							"GUARANTOR");
				}
			}
		} finally {
			if (workflow != null) {
				workflow.close();
			}
		}
		log.debug("Inside createCollectionInstanceForCoDebtor  -- End");
		return params;
	}

	/**
	 * Adds the global wait times to a variable map, creating the map when it is null, and returns
	 * it. The DAO receives the wanted names as one string of quoted, comma-separated names. Names
	 * match case-insensitively, a name with no row leaves its key out of the map, and values are
	 * put as stored, without parsing.
	 */
	public Map<String, Object> populateGlobalVariablesInWorkflow(
			Map<String, Object> initialParams) {
		if (initialParams == null) {
			initialParams = new HashMap<String, Object>();
		}
		List<CollectionGlobalVariable> collectionGlobalVariableList = collectionGlobalVariableDAO
				.fetchCollectionGlobalVariableByVariableNames("'promise_to_pay_wait_time', 'letter_sent_wait_time', 'phone_wait_time', 'visit_wait_time'");
		for (CollectionGlobalVariable variable : collectionGlobalVariableList) {
			if (variable
					.getVariableName()
					.equalsIgnoreCase(
							"promise_to_pay_wait_time")) {
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_WAIT_TIME,
								variable.getVariableValue());
			} else if (variable
					.getVariableName()
					.equalsIgnoreCase(
							"letter_sent_wait_time")) {
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_LETTER_SENT_WAIT_TIME,
								variable.getVariableValue());
			} else if (variable
					.getVariableName()
					.equalsIgnoreCase(
							"phone_wait_time")) {
				// phone_wait_time fans out to three keys, for debtor, reference and co-debtor
				// phone waits, so all three phone steps share one configured value.
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_DEBTOR_WAIT_TIME,
								variable.getVariableValue());
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_REFERENCE_WAIT_TIME,
								variable.getVariableValue());
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_CODEBTOR_WAIT_TIME,
								variable.getVariableValue());
			} else if (variable
					.getVariableName()
					.equalsIgnoreCase(
							"visit_wait_time")) {
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_VISIT_WAIT_TIME,
								variable.getVariableValue());
			}
		}
		return initialParams;
	}

	/**
	 * Workflow callback that re-grades an instance at the end of a cycle and writes the outcome
	 * into the process variables it returns. Case and instance ids are found by scanning all
	 * object references by name, and if a name appears twice the later reference wins. If a
	 * reference is absent, its id stays null for the lookups below.
	 */
	public Map<String, Object> finalizeCollectionCaseAndInstance(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
		log.debug("Inside finalizeCollectionCaseAndInstance  -- Start");
		Long collectionCaseId = null;
		Long collectionInstanceId = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try {
			ProcessContextDTO collectionsProcessContextDTO = workflow
					.fetchProcessContextByProcessInstance(processInstanceId);
			List<ObjectReferenceDTO> objectReferences = collectionsProcessContextDTO
					.getObjectReferences();
			for (ObjectReferenceDTO object : objectReferences) {
				if (object
						.getName()
						.equals(
								CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE)) {
					collectionCaseId = object.getObjectId();
				} else if (object
						.getName()
						.equals(
								CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE)) {
					collectionInstanceId = object.getObjectId();
				}
			}
			CollectionCase collectionCase = collectionCaseDAO
					.findById(collectionCaseId);
			log.debug("Collection Case  : " + collectionCase);
			CollectionInstance collectionInstance = collectionInstanceDAO
					.findById(collectionInstanceId);
			log.debug("collectionInstance  : " + collectionInstance);
			List<ContactAttemptLineItem> contactAttemptLineItemList = null;
			CollectionInstanceSeverityEnum collectionInstanceSeverity = null;
			List<PromiseToPay> promiseToPayList = promiseToPayDAO
					.fetchPromiseToPayByCollectionInstance(collectionInstanceId);
			// Two or more promise-to-pay records for the instance mean PRELEGAL whatever the days
			// in arrears. Fewer mean the severity is recomputed from the case's arrears start
			// date; for example, one promise record with arrears starting today is graded purely
			// by the thresholds.
			if ((promiseToPayList != null) && promiseToPayList.size() >= 2) {
				collectionInstanceSeverity = CollectionInstanceSeverityEnum.PRELEGAL;
			} else {
				collectionInstanceSeverity = identifyCollectionType(collectionCase
						.getArrearsFromDate());
			}

			log.debug("collectionInstanceSeverity  : "
					+ collectionInstanceSeverity);
			// The new severity is set on the loaded instance; no explicit DAO save follows in this
			// method.
			collectionInstance
					.setCollectionInstanceSeverity(collectionInstanceSeverity);

			// The returned params reset the promise-to-pay flag to NO, carry the new severity name
			// and mark the case status variable as in progress.
			params.put(
					CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY,
					CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_STATUS_NO);
			params
					.put(
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_SEVERITY,
							collectionInstanceSeverity.getName());
			params
					.put(
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_CASE_STATUS,
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_CASE_STATUS_INPROGRESS);
		} finally {
			workflow.close();
		}
		log.debug("Inside finalizeCollectionCaseAndInstance  -- End");
		return params;
	}

	/**
	 * Unlike the public overload that takes a DTO, this one never changes instance statuses. The
	 * case is merged with its new status, and only for SUCCESSFUL or FAILURE is every instance's
	 * workflow process cancelled; HOLD and IN_PROGRESS change the case row alone.
	 */
	private void updateCollectionCaseStatus(
			CollectionCase collectionCase,
			CollectionCaseStatusEnum collectionCaseStatus) {
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			ExecutorService executor = Executors.newFixedThreadPool(2);
			SubProcesses subProcesses = null;
			collectionCase.setCollectionCaseStatus(collectionCaseStatus);
			collectionCaseDAO.merge(collectionCase);
			if ((CollectionCaseStatusEnum.SUCCESSFUL == collectionCaseStatus)
					|| (CollectionCaseStatusEnum.FAILURE == collectionCaseStatus)) {
				List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
						.findByCollectionCase(collectionCase);
				for (CollectionInstance collectionInstance : collectionInstanceList) {
					workflow.cancelProcess(collectionInstance
							.getWorkflowProcessInstanceId());
				}
			}
		} finally {
			if (workflow != null) {
				workflow.close();
			}
		}
	}

	private void updateCollectionInstanceStatus(
			CollectionInstance collectionInstance,
			CollectionInstanceStatusEnum collectionInstanceStatus) {
		// Merges only when the status actually differs, so repeating the same status causes no
		// write.
		if (collectionInstance.getCollectionInstanceStatus() != collectionInstanceStatus) {
			collectionInstance
					.setCollectionInstanceStatus(collectionInstanceStatus);
			collectionInstance = collectionInstanceDAO
					.merge(collectionInstance);
		}
	}

	/**
	 * Whole days from the account's arrears date, taken from the accounting client's account
	 * detail, to today, or 0 when there is no arrears date. For example, an arrears date ten days
	 * back gives 10, and a date in the future gives a negative count.
	 */
	private int calculateDaysInArrears(Long accountId) {
		LocalDate currentDate = new LocalDate();
		int daysInArrears = 0;
		AccountDetailDTO accountDetailDTO;
		AccountingClient accountingClient = null;
		accountingClient = new AccountingClient(UUID.randomUUID().toString());
		accountDetailDTO = accountingClient.getAccountDetail(accountId);
		LocalDate arrearsStartDate = accountDetailDTO.getArrearsDate();
		if (arrearsStartDate != null) {
			Days d = Days.daysBetween(arrearsStartDate, currentDate);
			daysInArrears = d.getDays();
		}
		return daysInArrears;
	}

	/**
	 * Applies a supervisor's review outcome to a case and clears its review-pending flag. The
	 * result string is compared case-insensitively with the Decline value. On Decline, each held
	 * instance gets an activate job for its process and is set to IN_PROGRESS, and if at least one
	 * was held the case returns to IN_PROGRESS. Any other result cancels the processes of held
	 * instances without changing their stored status, and the case is set to HOLD.
	 */
	public void applyReviewEscalationResult(
			CollectionCaseDTO collectionCaseDTO, String reviewEscalationResult) {
		log.debug("Inside applyReviewEscalationResult Start");
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			List<CollectionInstance> collectionInstanceList = null;
			CollectionCase collectionCase = collectionCaseDAO
					.findById(collectionCaseDTO.getId());
			String level = null;
			// A pool of two threads runs the activate jobs, so with three held instances the third
			// job waits for a free thread.
			ExecutorService executor = Executors.newFixedThreadPool(2);
			SubProcesses subProcesses = null;
			collectionCase
					.setReviewPending(CollectionsConstants.COLLECTION_CASE_REVIEW_PENDING_NO);
			CollectionCaseStatusEnum collectionCaseStatus = CollectionCaseStatusEnum.HOLD;
			collectionInstanceList = collectionInstanceDAO
					.findByCollectionCase(collectionCase);
			if (CollectionEscalationReviewResultEnum.Decline.getValue()
					.equalsIgnoreCase(reviewEscalationResult)) {
				for (CollectionInstance collectionInstance : collectionInstanceList) {
					if (CollectionInstanceStatusEnum.HOLD == collectionInstance
							.getCollectionInstanceStatus()) {
						collectionCaseStatus = CollectionCaseStatusEnum.IN_PROGRESS;
						level = fetchSubProcessLevel(collectionInstance);
						subProcesses = new SubProcesses(workflow,
								collectionInstance.getWorkflowProcessInstanceId(),
								level,
								CollectionsConstants.SUB_PROCESS_ACTIVATE);
						executor.execute(subProcesses);
						updateCollectionInstanceStatus(collectionInstance,
								CollectionInstanceStatusEnum.IN_PROGRESS);
					}
				}
			} else {
				for (CollectionInstance collectionInstance : collectionInstanceList) {
					if (CollectionInstanceStatusEnum.HOLD == collectionInstance
							.getCollectionInstanceStatus()) {
						workflow.cancelProcess(collectionInstance
								.getWorkflowProcessInstanceId());
					}
				}
			}
			// Waits, with a practically unbounded timeout, for every queued job. The jobs use this
			// method's Workflow, which the finally block closes, and the case status is only
			// written once they are done.
			MoreExecutors.shutdownAndAwaitTermination(executor, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			// The private overload is used, so a HOLD result leaves instance statuses as set
			// above.
			updateCollectionCaseStatus(collectionCase, collectionCaseStatus);
		} finally {
			workflow.close();
		}
		log.debug("Inside applyReviewEscalationResult End");
	}

	private String fetchSubProcessLevel(CollectionInstance collectionInstance) {
		String level = CollectionsConstants.SUB_PROCESS_LEVEL2; // subprocessLevel
																// will always
																// be level2 now
		return level;
	}

	/**
	 * Saves an instance from a DTO. Dozer builds the entity, then the case is reloaded by id so
	 * the instance points at the stored case rather than a mapped copy, and the status is copied
	 * explicitly. The DTO must carry a case with an id. The result is remapped from the saved
	 * entity, so generated values such as the id appear in it.
	 */
	public CollectionInstanceDTO saveCollectionInstance(
			CollectionInstanceDTO collectionInstanceDTO) {
		log.debug("Inside saveContactAttempt--started");
		CollectionInstance collectionInstance = mapper.map(
				collectionInstanceDTO, CollectionInstance.class);
		CollectionCase collectionCase = collectionCaseDAO
				.findById(collectionInstanceDTO.getCollectionCase().getId());
		collectionInstance.setCollectionCase(collectionCase);
		collectionInstance
				.setCollectionInstanceStatus(collectionInstanceDTO
						.getCollectionInstanceStatus());
		collectionInstance = collectionInstanceDAO.save(collectionInstance);
		collectionInstanceDTO = mapDomainToDto
				.mapCollectionInstance(collectionInstance);
		return collectionInstanceDTO;
	}

	/**
	 * Loads one case as a DTO. An unknown id raises FlexiFinSystemException with the
	 * entityNotFound key and the entity name and id as arguments. The arrears amount is re-fetched
	 * from accounting as of today and replaces the mapped value.
	 */
	public CollectionCaseDTO fetchCollectionCase(Long collectionCaseId) {
		CollectionCase collectionCase = collectionCaseDAO
				.findById(collectionCaseId);
		if (collectionCase == null) {
			throw new FlexiFinSystemException("system.db.entityNotFound",
					new Object[] { "collectionCase", collectionCaseId });
		}
		CollectionCaseDTO collectionCaseDTO = mapper.map(collectionCase,
				CollectionCaseDTO.class);
		AccountingClient accountingClient = null;
		accountingClient = new AccountingClient(UUID.randomUUID().toString());
		Long arrearsAmount = accountingClient.fetchArrearsAmountByAccountId(
				collectionCase.getAccountId(), new LocalDate());
		collectionCaseDTO.setArrearsAmount(arrearsAmount);
		// The lending trading entity is fetched only for a non-null, non-zero entity id, so a case
		// stored with 0 gets no remote lookup.
		if ((collectionCase.getEntityId() != null)
				&& (collectionCase.getEntityId() != 0L)) {
			TradingEntityServiceClient tradingEntityServiceClient;
			tradingEntityServiceClient = new TradingEntityServiceClient(
					UUID.randomUUID().toString());
			collectionCaseDTO
					.setLendingTradingEntity(tradingEntityServiceClient
							.fetchTradingEntity(collectionCase.getEntityId()));
		}
		return collectionCaseDTO;
	}

	/**
	 * Closes the account's open cases as SUCCESSFUL through closeCollectionCases.
	 */
	public void closeSuccessfulCollectionCase(Long loanAccountId) {
		closeCollectionCases(loanAccountId, CollectionCaseStatusEnum.SUCCESSFUL);
	}

	/**
	 * Closes the account's open cases as FAILURE through closeCollectionCases.
	 */
	public void abortCollectionCase(Long loanAccountId) {
		closeCollectionCases(loanAccountId, CollectionCaseStatusEnum.FAILURE);
	}

	/**
	 * Submits the account at EXEMPT severity; an open primary instance is raised to EXEMPT only
	 * when its current index is lower.
	 */
	public void submitExemptCollectionCase(Long loanAccountId) {
		submitAccountForCollectionWithSeverity(loanAccountId, CollectionInstanceSeverityEnum.EXEMPT);
	}

	/** The account's open cases closed with that status: their instances with them, their workflow processes cancelled. */
	private void closeCollectionCases(Long loanAccountId, CollectionCaseStatusEnum collectionCaseStatus) {
		// Cases already SUCCESSFUL or FAILURE are skipped, so a second close call changes nothing.
		// Each remaining case goes through the public status update with a DTO holding only id and
		// status, which also sets every instance to the matching status and cancels its process.
		for (CollectionCase collectionCase : collectionCaseDAO.getListCollectionCaseByAccountIdAndStatus(loanAccountId, null)) {
			if (collectionCase.getCollectionCaseStatus() != CollectionCaseStatusEnum.SUCCESSFUL
					&& collectionCase.getCollectionCaseStatus() != CollectionCaseStatusEnum.FAILURE) {
				CollectionCaseDTO collectionCaseDTO = new CollectionCaseDTO();
				collectionCaseDTO.setId(collectionCase.getId());
				collectionCaseDTO.setCollectionCaseStatus(collectionCaseStatus);
				updateCollectionCaseStatus(collectionCaseDTO);
			}
		}
	}

	/**
	 * Loads one instance as a DTO enriched with live data: the date of the first promise-to-pay
	 * found with status false, the lending trading entity of its case when the entity id is
	 * non-null and non-zero, and the case's arrears amount from accounting as of today. The id
	 * must exist, since the loaded entity is dereferenced without a check.
	 */
	public CollectionInstanceDTO fetchCollectionInstance(
			Long collectionInstanceId) {
		TradingEntityServiceClient tradingEntityServiceClient;
		CollectionCaseDTO collectionCaseDTO = null;
		CollectionInstance collectionInstance = collectionInstanceDAO
				.findById(collectionInstanceId);
		CollectionInstanceDTO collectionInstanceDTO = mapper.map(
				collectionInstance, CollectionInstanceDTO.class);
		List<PromiseToPay> promiseToPayList = promiseToPayDAO
				.fetchPromiseToPayByCollectionInstanceAndStatus(
						collectionInstance.getId(), false);
		if ((promiseToPayList != null) && !(promiseToPayList.isEmpty())) {
			PromiseToPay promiseToPay = promiseToPayList.get(0);
			collectionInstanceDTO.setPromiseToPayDate(promiseToPay
					.getPromiseToPayDate());
		}
		if ((collectionInstance.getCollectionCase().getEntityId() != null)
				&& (collectionInstance.getCollectionCase().getEntityId() != 0L)) {
			tradingEntityServiceClient = new TradingEntityServiceClient(
					UUID.randomUUID().toString());
			collectionInstanceDTO
					.getCollectionCase()
					.setLendingTradingEntity(
							tradingEntityServiceClient
									.fetchTradingEntity(collectionInstance
											.getCollectionCase().getEntityId()));
		}
		AccountingClient accountingClient = new AccountingClient(UUID
				.randomUUID().toString());
		Long arrearsAmount = accountingClient.fetchArrearsAmountByAccountId(
				collectionInstance.getCollectionCase().getAccountId(),
				new LocalDate());
		collectionInstanceDTO.getCollectionCase().setArrearsAmount(
				arrearsAmount);
		return collectionInstanceDTO;
	}

	/**
	 * Converts contact attempts to DTOs that carry only the id and the type's name and
	 * description; no other fields are copied. A null or empty input gives an empty list, never
	 * null. Each attempt must have a type.
	 */
	public List<ContactAttemptDTO> populateContactAttemptDTOList(
			List<ContactAttempt> contactAttemptList) {
		List<ContactAttemptDTO> contactAttemptDTOList = new ArrayList<ContactAttemptDTO>();
		ContactAttemptDTO contactAttemptDTO = null;
		ContactAttemptType contactAttemptType = null;
		ContactAttemptTypeDTO contactAttemptTypeDTO = null;
		if ((contactAttemptList != null) && !(contactAttemptList.isEmpty())) {
			for (ContactAttempt contactAttempt : contactAttemptList) {
				contactAttemptDTO = new ContactAttemptDTO();
				contactAttemptDTO.setId(contactAttempt.getId());
				contactAttemptType = contactAttempt.getContactAttemptType();
				contactAttemptTypeDTO = new ContactAttemptTypeDTO();
				contactAttemptTypeDTO.setName(contactAttemptType.getName());
				contactAttemptTypeDTO.setDescription(contactAttemptType
						.getDescription());
				contactAttemptDTO.setContactAttemptType(contactAttemptTypeDTO);
				contactAttemptDTOList.add(contactAttemptDTO);
			}
		}
		return contactAttemptDTOList;
	}

	/**
	 * All instances of one case, each mapped with Dozer through MapUtil.
	 */
	public List<CollectionInstanceDTO> fetchCollectionInstanceList(
			Long collectionCaseId) {
		CollectionCase collectionCase = collectionCaseDAO
				.findById(collectionCaseId);
		List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
				.findByCollectionCase(collectionCase);
		List<CollectionInstanceDTO> collectionInstanceDTOList = MapUtil
				.mapList(collectionInstanceList, CollectionInstanceDTO.class,
						mapper);
		return collectionInstanceDTOList;
	}

	/**
	 * Every instance in the table mapped to DTOs, with no paging or filter.
	 */
	public List<CollectionInstanceDTO> fetchAllCollectionInstanceList() {
		List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
				.findAll();
		List<CollectionInstanceDTO> collectionInstanceDTOList = MapUtil
				.mapList(collectionInstanceList, CollectionInstanceDTO.class,
						mapper);
		return collectionInstanceDTOList;
	}

	/**
	 * One page of cases matching the criteria, starting at batchStartNumber. The full trading
	 * entity map is fetched once per call and handed to the mapper, instead of one remote lookup
	 * per case.
	 */
	public List<CollectionCaseDTO> fetchCollectionCaseList(
			CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO,
			Integer batchStartNumber) {
		TradingEntityServiceClient tradingEntityServiceClient;
		List<CollectionCase> collectionCaseList = collectionCaseDAO
				.getListCollectionCase(collectionCaseSearchCriteriaDTO,
						batchStartNumber);
		List<CollectionCaseDTO> collectionCaseDTOList = new ArrayList<CollectionCaseDTO>();
		tradingEntityServiceClient = new TradingEntityServiceClient(UUID
				.randomUUID().toString());
		Map<Long, TradingEntityDTO> tradingEntityDTOMap = tradingEntityServiceClient
				.fetchTradingEntityMap();
		collectionCaseDTOList = mapDomainToDto.mapCollectionCaseList(
				collectionCaseList, false, tradingEntityDTOMap);
		return collectionCaseDTOList;
	}

	/**
	 * Changes a case's status, drives its instances and their processes to match, and returns the
	 * case id. The old status is captured before the update, and instances change only on a real
	 * transition. To SUCCESSFUL or FAILURE, each instance takes the same-named status and its
	 * process is cancelled; to HOLD, each is held and a suspend job queued; from HOLD to
	 * IN_PROGRESS, each resumes with an activate job. Setting the same status again, or
	 * IN_PROGRESS from anything but HOLD, writes only the case row.
	 */
	public Long updateCollectionCaseStatus(CollectionCaseDTO collectionCaseDTO) {
		log.debug("Start updateCollectionCaseStatus");
		List<CollectionInstance> collectionInstanceList = null;
		CollectionCase collectionCase = collectionCaseDAO
				.findById(collectionCaseDTO.getId());
		CollectionCaseStatusEnum oldCollectionCaseStatus = collectionCase
				.getCollectionCaseStatus();
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			ExecutorService executor = Executors.newFixedThreadPool(2);
			SubProcesses subProcesses = null;
			CollectionCaseStatusEnum newCollectionCaseStatus = collectionCaseDTO
					.getCollectionCaseStatus();
			collectionCase.setCollectionCaseStatus(newCollectionCaseStatus);
			collectionCaseDAO.update(collectionCase);
			collectionInstanceList = collectionInstanceDAO
					.findByCollectionCase(collectionCase);
			if ((collectionInstanceList != null)
					&& !(collectionInstanceList.isEmpty())) {
				if (((CollectionCaseStatusEnum.SUCCESSFUL == newCollectionCaseStatus) || (CollectionCaseStatusEnum.FAILURE == newCollectionCaseStatus))
						&& (oldCollectionCaseStatus != newCollectionCaseStatus)) {
					for (CollectionInstance collectionInstance : collectionInstanceList) {
						// Instance statuses are looked up by the case status name, so these
						// transitions rely on both enums sharing the names SUCCESSFUL, FAILURE,
						// HOLD and IN_PROGRESS.
						updateCollectionInstanceStatus(
								collectionInstance,
								CollectionInstanceStatusEnum
										.getEnumByString(newCollectionCaseStatus
												.getName()));
						workflow.cancelProcess(collectionInstance
								.getWorkflowProcessInstanceId());
					}
				} else if ((CollectionCaseStatusEnum.HOLD == newCollectionCaseStatus)
						&& (oldCollectionCaseStatus != newCollectionCaseStatus)) {
					for (CollectionInstance collectionInstance : collectionInstanceList) {
						updateCollectionInstanceStatus(
								collectionInstance,
								CollectionInstanceStatusEnum
										.getEnumByString(newCollectionCaseStatus
												.getName()));
						String level = fetchSubProcessLevel(collectionInstance);
						subProcesses = new SubProcesses(workflow,
								collectionInstance.getWorkflowProcessInstanceId(),
								level, CollectionsConstants.SUB_PROCESS_SUSPEND);
						// For example, a case with two instances moving from IN_PROGRESS to HOLD
						// queues two suspend jobs, one per thread of the pool.
						executor.execute(subProcesses);
					}
				} else if ((CollectionCaseStatusEnum.IN_PROGRESS == newCollectionCaseStatus)
						&& (oldCollectionCaseStatus != newCollectionCaseStatus)
						&& (CollectionCaseStatusEnum.HOLD == oldCollectionCaseStatus)) {
					for (CollectionInstance collectionInstance : collectionInstanceList) {
						updateCollectionInstanceStatus(
								collectionInstance,
								CollectionInstanceStatusEnum
										.getEnumByString(newCollectionCaseStatus
												.getName()));
						String level = fetchSubProcessLevel(collectionInstance);
						subProcesses = new SubProcesses(workflow,
								collectionInstance.getWorkflowProcessInstanceId(),
								level,
								CollectionsConstants.SUB_PROCESS_ACTIVATE);
						executor.execute(subProcesses);
					}
				}
				// The wait sits inside the non-empty branch and covers exactly the jobs queued
				// above, before the Workflow is closed in finally.
				MoreExecutors.shutdownAndAwaitTermination(executor, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			}
		} finally {
			workflow.close();
		}
		log.debug("End updateCollectionCaseStatus");
		return collectionCase.getId();
	}

	/**
	 * Changes one instance's status, mirrors it onto that instance's process, then derives the
	 * case status from all instances of the case, and returns the instance id. The instance row is
	 * updated first, and everything else runs only when the status actually changed. SUCCESSFUL
	 * and FAILURE cancel the process, HOLD queues a suspend job, and IN_PROGRESS coming from HOLD
	 * queues an activate job; IN_PROGRESS from any other status touches no process.
	 */
	public Long updateCollectionInstanceStatus(
			CollectionInstanceDTO collectionInstanceDTO) {
		log.debug("Start updateCollectionInstanceStatus");
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			ExecutorService executor = Executors.newFixedThreadPool(2);
			SubProcesses subProcesses = null;
			CollectionInstance collectionInstance = collectionInstanceDAO
					.findById(collectionInstanceDTO.getId());
			CollectionInstanceStatusEnum oldCollectionInstanceStatus = collectionInstance
					.getCollectionInstanceStatus();
			CollectionInstanceStatusEnum newCollectionInstanceStatus = collectionInstanceDTO
					.getCollectionInstanceStatus();
			boolean isCollectionCaseStatusUpdateRequired = true;
			collectionInstance
					.setCollectionInstanceStatus(newCollectionInstanceStatus);
			collectionInstanceDAO.update(collectionInstance);
			if (oldCollectionInstanceStatus != newCollectionInstanceStatus) {
				if ((CollectionInstanceStatusEnum.SUCCESSFUL == newCollectionInstanceStatus)
						|| (CollectionInstanceStatusEnum.FAILURE == newCollectionInstanceStatus)) {
					workflow.cancelProcess(collectionInstance
							.getWorkflowProcessInstanceId());
				} else if (CollectionInstanceStatusEnum.HOLD == newCollectionInstanceStatus) {
					String level = fetchSubProcessLevel(collectionInstance);
					subProcesses = new SubProcesses(workflow,
							collectionInstance.getWorkflowProcessInstanceId(),
							level, CollectionsConstants.SUB_PROCESS_SUSPEND);
					executor.execute(subProcesses);
				} else if ((CollectionInstanceStatusEnum.IN_PROGRESS == newCollectionInstanceStatus)
						&& (CollectionInstanceStatusEnum.HOLD == oldCollectionInstanceStatus)) {
					String level = fetchSubProcessLevel(collectionInstance);
					subProcesses = new SubProcesses(workflow,
							collectionInstance.getWorkflowProcessInstanceId(),
							level, CollectionsConstants.SUB_PROCESS_ACTIVATE);
					executor.execute(subProcesses);
				}
				// The queued job finishes before the case is re-derived and before finally closes
				// the Workflow it uses.
				MoreExecutors.shutdownAndAwaitTermination(executor, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
				// Derive the case status from the states of all its instances
				CollectionCase collectionCase = collectionInstance
						.getCollectionCase();
				List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
						.findByCollectionCase(collectionCase);
				// A successful instance settles the whole case: every other instance still
				// IN_PROGRESS or HOLD has its process cancelled and is marked SUCCESSFUL too, and
				// the case becomes SUCCESSFUL. For example, a primary marked SUCCESSFUL while the
				// guarantor instance is IN_PROGRESS ends with both SUCCESSFUL and the guarantor's
				// process cancelled.
				if (CollectionInstanceStatusEnum.SUCCESSFUL == newCollectionInstanceStatus) {
					if (collectionInstanceList.size() == 1) {
						collectionCase
								.setCollectionCaseStatus(CollectionCaseStatusEnum.SUCCESSFUL);
					} else {
						for (CollectionInstance collectionInstance1 : collectionInstanceList) {
							if ((collectionInstance.getId() != collectionInstance1
									.getId())
									&& ((CollectionInstanceStatusEnum.IN_PROGRESS == collectionInstance1
											.getCollectionInstanceStatus()) || (CollectionInstanceStatusEnum.HOLD == collectionInstance1
											.getCollectionInstanceStatus()))) {
								workflow.cancelProcess(collectionInstance1
										.getWorkflowProcessInstanceId());

								updateCollectionInstanceStatus(
										collectionInstance1,
										CollectionInstanceStatusEnum.SUCCESSFUL);
							}
						}
						collectionCase
								.setCollectionCaseStatus(CollectionCaseStatusEnum.SUCCESSFUL);
					}
				} else if (CollectionInstanceStatusEnum.FAILURE == newCollectionInstanceStatus) {
					// A failed instance fails the case only when no instance in the case's list is
					// still IN_PROGRESS or HOLD. For example, a primary set to FAILURE while the
					// guarantor is still IN_PROGRESS leaves the case status as it was, and the
					// case fails later when the guarantor instance fails too.
					if (collectionInstanceList.size() == 1) {
						isCollectionCaseStatusUpdateRequired = true;
					} else {
						for (CollectionInstance collectionInstance1 : collectionInstanceList) {
							if ((CollectionInstanceStatusEnum.IN_PROGRESS == collectionInstance1
									.getCollectionInstanceStatus())
									|| (CollectionInstanceStatusEnum.HOLD == collectionInstance1
											.getCollectionInstanceStatus())) {
								isCollectionCaseStatusUpdateRequired = false;
								break;
							}
						}
					}
					if (isCollectionCaseStatusUpdateRequired) {
						collectionCase
								.setCollectionCaseStatus(CollectionCaseStatusEnum.FAILURE);
					}
				} else if (CollectionInstanceStatusEnum.HOLD == newCollectionInstanceStatus) {
					// A held instance holds the case only when no instance is still IN_PROGRESS;
					// another held instance does not block it.
					if (collectionInstanceList.size() == 1) {
						isCollectionCaseStatusUpdateRequired = true;
					} else {
						for (CollectionInstance collectionInstance1 : collectionInstanceList) {
							if ((CollectionInstanceStatusEnum.IN_PROGRESS == collectionInstance1
									.getCollectionInstanceStatus())) {
								isCollectionCaseStatusUpdateRequired = false;
								break;
							}
						}
					}

					if (isCollectionCaseStatusUpdateRequired) {
						collectionCase
								.setCollectionCaseStatus(CollectionCaseStatusEnum.HOLD);
					}
				} else if (CollectionInstanceStatusEnum.IN_PROGRESS == newCollectionInstanceStatus) {
					// Any instance returning to IN_PROGRESS puts the case back to IN_PROGRESS,
					// whatever the other instances are.
					collectionCase
							.setCollectionCaseStatus(CollectionCaseStatusEnum.IN_PROGRESS);
				}
				// The case row is written once with the status the branch settled on; a branch
				// that kept the old status still writes the unchanged case.
				collectionCaseDAO.update(collectionCase);
			}
			log.debug("End updateCollectionInstanceStatus");
			return collectionInstance.getId();
		} finally {
			workflow.close();
		}
	}

	/**
	 * Raises a case for supervisor review. When the case is not yet pending review, with null
	 * counting as not pending, it is flagged pending, each IN_PROGRESS instance gets a suspend job
	 * and is set to HOLD, an ExceptionCollectionsProcess is started with the case and instance ids
	 * as variables, four references are attached to its context, and the case is set to HOLD. A
	 * case already pending review is left untouched, so a second report starts no second exception
	 * process.
	 */
	private void initiateReportToSupervisor(Long collectionInstanceId,
			CollectionCase collectionCase) {
		ObjectReferenceDTO ref = null;
		Workflow workflow = null;
		try {
			List<ObjectReferenceDTO> objectReferences = null;
			ExecutorService executor = Executors.newFixedThreadPool(2);
			SubProcesses subProcesses = null;
			List<CollectionInstance> collectionInstanceList = null;
			if ((collectionCase.getReviewPending() == null)
					|| !(collectionCase.getReviewPending())) {
				collectionCase.setReviewPending(Boolean.TRUE);
				collectionInstanceList = collectionCase
						.getCollectionInstanceList();
				for (CollectionInstance collectionInstance : collectionInstanceList) {
					if (CollectionInstanceStatusEnum.IN_PROGRESS == collectionInstance
							.getCollectionInstanceStatus()) {
						// A Workflow client is created inside the loop for each IN_PROGRESS
						// instance, and the last one created is the one that starts the exception
						// process below.
						workflow = new Workflow(UUID.randomUUID().toString());
						String level = fetchSubProcessLevel(collectionInstance);
						subProcesses = new SubProcesses(workflow,
								collectionInstance.getWorkflowProcessInstanceId(),
								level, CollectionsConstants.SUB_PROCESS_SUSPEND);
						executor.execute(subProcesses);
						collectionInstance
								.setCollectionInstanceStatus(CollectionInstanceStatusEnum.HOLD);
					}
				}
				collectionCase.setCollectionInstanceList(collectionInstanceList);
				MoreExecutors.shutdownAndAwaitTermination(executor, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
				Map<String, Object> initialParams = new HashMap<String, Object>();
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_CASE_ID,
								collectionCase.getId());
				initialParams
						.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_ID,
								collectionInstanceId);
				String processInstanceId = workflow.createProcess(
						"ExceptionCollectionsProcess", initialParams);
				ProcessContextDTO exceptionProcessContextDTO = workflow
						.createProcessContext(processInstanceId);
				objectReferences = new ArrayList<ObjectReferenceDTO>();
				ref = new ObjectReferenceDTO(
						CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE,
						collectionCase.getId(),
						CollectionsConstants.OBJECT_REF_NAME_COLLECTION_CASE);
				objectReferences.add(ref);
				ref = new ObjectReferenceDTO(
						CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE,
						collectionInstanceId,
						CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE);
				objectReferences.add(ref);
				ref = new ObjectReferenceDTO(
						CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_ID,
						collectionCase.getAccountId(),
						CollectionsConstants.OBJECT_REF_NAME_ACCOUNT_ID);
				objectReferences.add(ref);

				// The client reference is the primary debtor's party role id, whichever instance
				// triggered the review.
				ref = new ObjectReferenceDTO(
						CollectionsConstants.OBJECT_REF_NAME_CLIENT_ID,
						collectionCase.getPrimaryDebtorPartyRoleId(),
						CollectionsConstants.OBJECT_REF_NAME_CLIENT_ID);
				objectReferences.add(ref);
				workflow.addObjectReferences(exceptionProcessContextDTO.getId(),
						objectReferences);
				updateCollectionCaseStatus(collectionCase,
						CollectionCaseStatusEnum.HOLD);
			}
		} finally {
			if (workflow != null) {
				workflow.close();
			}
		}
	}

	/**
	 * Grades arrears by whole days since the start date against five global variables read on each
	 * call. Ranges are tested in order, preventative, then coersive, then prelegal, and the first
	 * match wins; if none matches, the result stays EXEMPT. A null start date gives EXEMPT without
	 * reading the thresholds. A threshold with no row stays 0, and a non-numeric value makes
	 * parseInt throw.
	 */
	private CollectionInstanceSeverityEnum identifyCollectionType(
			LocalDate arrearsStartDate) {
		log.debug("Start identifyCollectionType");
		CollectionInstanceSeverityEnum collectionInstanceSeverityLevel = CollectionInstanceSeverityEnum.EXEMPT;
		LocalDate currentDate = new LocalDate();
		int daysInArrears = 0;
		int preventativeDaysInArrearsLowerLimit = 0;
		int preventativeDaysInArrearsHigherLimit = 0;
		int coersiveDaysInArrearsLowerLimit = 0;
		int coersiveDaysInArrearsHigherLimit = 0;
		int preLegalDaysInArrearsHigherLimit = 0;
		if (arrearsStartDate == null) {
			collectionInstanceSeverityLevel = CollectionInstanceSeverityEnum.EXEMPT;
		} else {
			Days d = Days.daysBetween(arrearsStartDate, currentDate);
			daysInArrears = d.getDays();
			List<CollectionGlobalVariable> collectionGlobalVariableList;
			collectionGlobalVariableList = collectionGlobalVariableDAO
					.fetchCollectionGlobalVariableByVariableNames("'preventative_days_in_arrears_lower_limit', 'preventative_days_in_arrears_higher_limit', 'coersive_days_in_arrears_lower_limit', 'coersive_days_in_arrears_higher_limit', 'prelegal_days_in_arrears_lower_limit'");
			for (CollectionGlobalVariable variable : collectionGlobalVariableList) {
				if (variable
						.getVariableName()
						.equalsIgnoreCase(
								"preventative_days_in_arrears_lower_limit")) {
					preventativeDaysInArrearsLowerLimit = Integer
							.parseInt(variable.getVariableValue());
				} else if (variable
						.getVariableName()
						.equalsIgnoreCase(
								"preventative_days_in_arrears_higher_limit")) {
					preventativeDaysInArrearsHigherLimit = Integer
							.parseInt(variable.getVariableValue());
				} else if (variable
						.getVariableName()
						.equalsIgnoreCase(
								"coersive_days_in_arrears_lower_limit")) {
					coersiveDaysInArrearsLowerLimit = Integer
							.parseInt(variable.getVariableValue());
				} else if (variable
						.getVariableName()
						.equalsIgnoreCase(
								"coersive_days_in_arrears_higher_limit")) {
					coersiveDaysInArrearsHigherLimit = Integer
							.parseInt(variable.getVariableValue());
				} else if (variable
						.getVariableName()
						.equalsIgnoreCase(
								"prelegal_days_in_arrears_lower_limit")) {
					// The prelegal lower limit is stored in preLegalDaysInArrearsHigherLimit and
					// used only as a lower bound: any count at or above it that missed the earlier
					// ranges is PRELEGAL.
					preLegalDaysInArrearsHigherLimit = Integer
							.parseInt(variable.getVariableValue());
				}
			}
			// Worked example with limits preventative 1 to 30, coersive 31 to 60 and prelegal 61:
			// 45 days gives COERSIVE and 90 gives PRELEGAL. With no rows at all, every limit is 0,
			// so 0 days gives PREVENTATIVE and any positive count falls to PRELEGAL. A start date
			// in the future gives a negative count and stays EXEMPT.
			if ((daysInArrears >= preventativeDaysInArrearsLowerLimit)
					&& (daysInArrears <= preventativeDaysInArrearsHigherLimit)) {
				collectionInstanceSeverityLevel = CollectionInstanceSeverityEnum.PREVENTATIVE;
			} else if ((daysInArrears >= coersiveDaysInArrearsLowerLimit)
					&& (daysInArrears <= coersiveDaysInArrearsHigherLimit)) {
				collectionInstanceSeverityLevel = CollectionInstanceSeverityEnum.COERSIVE;
			} else if ((daysInArrears >= preLegalDaysInArrearsHigherLimit)) {
				collectionInstanceSeverityLevel = CollectionInstanceSeverityEnum.PRELEGAL;
			}
		}
		log.debug("End identifyCollectionType");
		return collectionInstanceSeverityLevel;
	}

	/**
	 * Workflow callback that moves an instance from the process that chose its severity onto the
	 * case workflow. All variables of that first process are copied, the chosen severity name is
	 * added, and a new COLLECTION_CASE_WORKFLOW_NAME process is started with them. The first
	 * process is not cancelled here, and collectionCaseId must name an existing case.
	 */
	public void applyCollectionInstanceSeverity(Long collectionCaseId,
			String severityLevel, String processInstanceId) {
		log.debug("Start applyCollectionInstanceSeverity");
		Workflow workflow = new Workflow(UUID.randomUUID().toString());

		try {
			Map<String, Object> variables = new HashMap<String, Object>();
			variables = workflow.getVariables(processInstanceId);
			variables
					.put(
							CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_SEVERITY,
							severityLevel);
			// The original id is kept before processInstanceId is reused for the new process,
			// since both ids are needed below.
			String identifyProcessInstanceId = processInstanceId;
			processInstanceId = workflow.createProcess(
					CollectionsConstants.COLLECTION_CASE_WORKFLOW_NAME,
					variables);
			log.debug("processInstanceId in  COLLECTION_CASE_WORKFLOW_NAME"
					+ processInstanceId);
			// the new process carries the references of the identification process, and the instance follows it
			workflow.addObjectReferences(workflow.createProcessContext(processInstanceId).getId(), workflow
					.fetchProcessContextByProcessInstance(identifyProcessInstanceId).getObjectReferences());
			for (CollectionInstance collectionInstance : collectionInstanceDAO
					.findByCollectionCase(collectionCaseDAO.findById(collectionCaseId))) {
				if (identifyProcessInstanceId.equals(collectionInstance.getWorkflowProcessInstanceId())) {
					collectionInstance.setWorkflowProcessInstanceId(processInstanceId);
					collectionInstanceDAO.merge(collectionInstance);
				}
			}
		} finally {
			workflow.close();
		}
		log.debug("End applyCollectionInstanceSeverity");
	}

	/**
	 * Returns the first open instance of the given debtor type, IN_PROGRESS or HOLD, in DAO order,
	 * or null when there is none; the DAO call returns the matching instances as a list.
	 */
	private CollectionInstance fetchInProgressOrOnHoldCollectionInstance(
			CollectionCase collectionCase, String debtorType) {
		List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
				.countByCollectionCaseAndWithInProgressOnHoldStatus(
						collectionCase, CollectionInstanceStatusEnum.IN_PROGRESS,
						CollectionInstanceStatusEnum.HOLD, debtorType);
		if ((collectionInstanceList != null) && !collectionInstanceList.isEmpty()) {
			return collectionInstanceList.get(0);
		}
		return null;

	}

	/**
	 * Stores the agent id on the case directly and leaves workflow tasks alone;
	 * assignCollectionAgent is the path that also moves tasks.
	 */
	public void updateAssignedAgent(Long collectionCaseId,
			Long collectionAgentId) {
		log.debug("Start updateAssignedAgent");
		CollectionCase collectionCase = collectionCaseDAO
				.findById(collectionCaseId);
		collectionCase.setAssignedCollectionAgentId(collectionAgentId);
		collectionCaseDAO.save(collectionCase);
		log.debug("End updateAssignedAgent");
	}

	/*
	 * Submit the selected collection cases for collection agent allocation.
	 */
	public void assignCollectionAgent(UserDTO collectionAgentDTO,
			List<Long> collectionCaseIds) {
		log.debug("Start assignCollectionAgent");
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ExecutorService executor;
		try {
			executor = Executors.newFixedThreadPool(2);
			// Process ids of every instance of the selected cases are collected. Tasks already
			// assigned (flag TRUE) are reassigned to the agent's username, and the full task list
			// (flag FALSE) is claimed and completed with the agent's username as a process
			// variable. Each step runs only for a non-empty list.
			List<String> collectionWorkflowIds = collectionInstanceDAO
					.findByCollectionCaseIds(collectionCaseIds);
			log.debug(" collectionWorkflowIds  : " + collectionWorkflowIds);
			List<String> assignedTaskIds = workflow
					.fetchAllAssignedTaskIdsByProcessInstanceIds(
							collectionWorkflowIds, Boolean.TRUE);
			log.debug(" assignedTaskIds  : " + assignedTaskIds);
			List<String> allTaskIds = workflow
					.fetchAllTaskIdsByProcessInstanceIds(collectionWorkflowIds,
							Boolean.FALSE);
			if ((assignedTaskIds != null) && (!assignedTaskIds.isEmpty())) {
				workflow.assignTasks(assignedTaskIds, collectionAgentDTO
						.getUsername());
			}
			if ((allTaskIds != null) && (!allTaskIds.isEmpty())) {
				Map<String, Object> variables = new HashMap<String, Object>();
				variables
						.put(
								CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_ASSIGNED_COLLECTION_AGENT,
								collectionAgentDTO.getUsername());
				workflow.claimAndCompleteTasks(allTaskIds, variables);
			}
			// The database update must touch exactly one case per id passed, otherwise
			// CollectionsSystemException is thrown, and the workflow task changes above have
			// already been made by then. For example, three ids with only two matching rows throw.
			int collectionCasesUpdated = collectionCaseDAO
					.updateAssignedCollectionAgent(collectionAgentDTO.getId(),
							collectionCaseIds);
			if (collectionCasesUpdated != collectionCaseIds.size()) {
				throw new CollectionsSystemException(
						"assignCollectionAgent.failed");
			}
		} finally {
			workflow.close();
		}
		log.debug("End assignCollectionAgent");
	}

	/**
	 * Builds contact sheets for the debtors of the instances that match the search criteria. One
	 * DTO per instance is filled from the instance and its case and keyed in a map by debtor party
	 * role id, so a later instance of the same debtor replaces the earlier entry. All debtors are
	 * sent to master data in one batch call, and the returned contact details are merged into the
	 * map entries. The result follows the order of that response, not the instance order, and no
	 * matching instances gives an empty list.
	 */
	public List<CollectionsClientDetailDTO> fetchClientDetailBySearchCriteria(
			CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO) {
		List<ClientContactDetailTO> clientContactDetailTOList = new ArrayList<ClientContactDetailTO>();
		Map<Long, CollectionsClientDetailDTO> clientDetailDTOMap = new HashMap<Long, CollectionsClientDetailDTO>();
		CollectionsClientDetailDTO collectionsClientDetailDTO = null;
		ClientContactDetailTO clientContactDetailTO = null;
		CollectionCase collectionCase = null;
		PayrollDeductionClientClient payrollDeductionClientClient = null;
		List<CollectionsClientDetailDTO> collectionsClientDetailDTOList = new ArrayList<CollectionsClientDetailDTO>();
		LocalDate currentDate = new LocalDate();
		List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
				.findListCollectionInstanceByCriteria(collectionCaseSearchCriteriaDTO);
		if ((collectionInstanceList != null) && !(collectionInstanceList.isEmpty())) {
			for (CollectionInstance collectionInstance : collectionInstanceList) {
				collectionsClientDetailDTO = new CollectionsClientDetailDTO();
				collectionsClientDetailDTO.setClientId(collectionInstance
						.getDebtorPartyRoleId());
				collectionsClientDetailDTO.setClientFullName(collectionInstance
						.getDebtorFirstName()
						+ " "
						+ collectionInstance.getDebtorLastName());
				collectionCase = collectionInstance.getCollectionCase();
				collectionsClientDetailDTO.setArrearsAmount(collectionCase
						.getArrearsAmount());
				collectionsClientDetailDTO.setLoanAccountId(collectionCase
						.getAccountId());
				collectionsClientDetailDTO.setLegacyAccountNumber(collectionCase
						.getLegacyAccountNumber());
				LocalDate arrearsStartDate = collectionCase.getArrearsFromDate();
				if (arrearsStartDate != null) {
					// Days in arrears count whole days from the case's arrears date to today: an
					// arrears date ten days back gives 10, and with no arrears date the field is
					// not set.
					Days d = Days.daysBetween(arrearsStartDate, currentDate);
					collectionsClientDetailDTO.setDaysInArrears(d.getDays());
				}
				clientDetailDTOMap.put(collectionInstance.getDebtorPartyRoleId(),
						collectionsClientDetailDTO);
				clientContactDetailTO = new ClientContactDetailTO();
				clientContactDetailTO.setClientId(collectionInstance
						.getDebtorPartyRoleId());
				clientContactDetailTOList.add(clientContactDetailTO);
			}
			payrollDeductionClientClient = new PayrollDeductionClientClient(UUID
					.randomUUID().toString());
			clientContactDetailTOList = payrollDeductionClientClient
					.fetchClientContactDetails(clientContactDetailTOList);
			// Each returned client id must be one of the debtors sent, since its map entry is used
			// without a null check.
			for (ClientContactDetailTO clientContactDetailTO1 : clientContactDetailTOList) {
				collectionsClientDetailDTO = clientDetailDTOMap
						.get(clientContactDetailTO1.getClientId());
				collectionsClientDetailDTO.setAddresses(clientContactDetailTO1
						.getAddress());
				collectionsClientDetailDTO
						.setContactNumbers(clientContactDetailTO1
								.getContactNumbers());
				collectionsClientDetailDTO
						.setEmailAddresses(clientContactDetailTO1
								.getEmailAddresses());
				collectionsClientDetailDTOList.add(collectionsClientDetailDTO);
			}
		}
		return collectionsClientDetailDTOList;
	}

	/**
	 * Moves every IN_PROGRESS instance one severity step up: EXEMPT to PREVENTATIVE, PREVENTATIVE
	 * to COERSIVE, and COERSIVE to PRELEGAL. PRELEGAL and any other severity stay as they are, and
	 * instances not IN_PROGRESS are not read. For a changed instance the new severity name is also
	 * written to its process variable. A failure there is logged, and the instance is still merged
	 * with its new severity, so the database and the process can then disagree.
	 */
	@Override
	public void increaseSeverityOfExistingCollectionCases() {
		log.debug("-------------- increaseSeverityOfExistingCollectionCases---------------------- Start");
		CollectionInstanceSeverityEnum collectionInstanceSeverityEnum = null;
		String newCollectionInstanceSeverity = null;
		String oldCollectionInstanceSeverity = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		List<CollectionInstance> collectionInstanceList = collectionInstanceDAO
				.getListCollectionInstancesByStatus(CollectionInstanceStatusEnum.IN_PROGRESS);

		if (collectionInstanceList != null && !collectionInstanceList.isEmpty()) {
			for (CollectionInstance collectionInstance : collectionInstanceList) {
				newCollectionInstanceSeverity = null;
				collectionInstanceSeverityEnum = collectionInstance
						.getCollectionInstanceSeverity();
				oldCollectionInstanceSeverity = collectionInstanceSeverityEnum
						.getName();
				if (collectionInstanceSeverityEnum == CollectionInstanceSeverityEnum.EXEMPT) {
					collectionInstance
							.setCollectionInstanceSeverity(CollectionInstanceSeverityEnum.PREVENTATIVE);
					newCollectionInstanceSeverity = CollectionInstanceSeverityEnum.PREVENTATIVE
							.getName();
				} else if (collectionInstanceSeverityEnum == CollectionInstanceSeverityEnum.PREVENTATIVE) {
					collectionInstance
							.setCollectionInstanceSeverity(CollectionInstanceSeverityEnum.COERSIVE);
					newCollectionInstanceSeverity = CollectionInstanceSeverityEnum.COERSIVE
							.getName();
				} else if (collectionInstanceSeverityEnum == CollectionInstanceSeverityEnum.COERSIVE) {
					collectionInstance
							.setCollectionInstanceSeverity(CollectionInstanceSeverityEnum.PRELEGAL);
					newCollectionInstanceSeverity = CollectionInstanceSeverityEnum.PRELEGAL
							.getName();
				}
				// The name check is case-insensitive, so only a real step-up reaches the workflow.
				if (newCollectionInstanceSeverity != null
						&& !newCollectionInstanceSeverity
								.equalsIgnoreCase(oldCollectionInstanceSeverity)) {
					try {
						workflow
								.setVariable(
										collectionInstance
												.getWorkflowProcessInstanceId(),
										CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_SEVERITY,
										newCollectionInstanceSeverity);
					} catch (Exception e) {
						log
								.error("Exception occured in updating workflow variable");
					}
				}
				// Every listed instance is merged, whether its severity changed or not.
				collectionInstanceDAO.merge(collectionInstance);
			}
		}
		log.debug("-------------- increaseSeverityOfExistingCollectionCases---------------------- Stop");
	}

}
