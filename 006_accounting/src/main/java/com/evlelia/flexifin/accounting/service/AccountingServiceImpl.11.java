package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.action.agreement.TopUpDisbursementArg;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateSourcePropertyDAO;
import com.evlelia.flexifin.accounting.dao.TxInstalmentDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplateSourceProperty;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.AccountingConstants;
import com.evlelia.flexifin.accounting.shared.dto.BaseRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateSourcePropertyDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateStatus;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.util.MapUtils;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {
	
	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(AccountingServiceImpl.class);
	
	private DAOLookup daoLookup;
		
	@Autowired
	@Qualifier("accountDAO")
	private AccountDAO accountDAO;
	
	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;
	
	@Autowired
	@Qualifier("txInstalmentDAO")
	private TxInstalmentDAO txInstalmentDAO;
	
	@Autowired
	@Qualifier("deductionColumnTemplateSourcePropertyDAO")
	private DeductionColumnTemplateSourcePropertyDAO deductionColumnTemplateSourcePropertyDAO;
	
	@Override
	public List<RefinanceLineDTO> fetchRefinanceLineByLineId(List<Long> refinanceLineId) {
		List<RefinanceLine> refinanceLines = daoLookup.getRefinanceLineDAO().fetchByLineId(refinanceLineId);
		List<RefinanceLineDTO> refinanceLineDTOs = new ArrayList<>();
		for(RefinanceLine refinanceLine : refinanceLines ) {
			refinanceLineDTOs.add(mapper.map(refinanceLine, RefinanceLineDTO.class));
		}
		return refinanceLineDTOs;
	}
	@Override
	public boolean updateRefinanceLine(RefinanceLineDTO refinanceLineDTO) {
		RefinanceLine refinanceLine = mapper.map(refinanceLineDTO, RefinanceLine.class);
		refinanceLine = (RefinanceLine)daoLookup.getRefinanceLineDAO().update(refinanceLine);

		return true;
	}
	@Override
	public boolean markRefinanceLinesAsWaived(List<Long> refianceLineIds) {
		daoLookup.getRefinanceLineDAO().updateRefianceLinesAsWaived(refianceLineIds);

		return true;
	}

	@Override
	public List<RefinanceLineDTO> fetchRefinanceLineSiblings(
			long refinanceLineId) {
		RefinanceLine line = daoLookup.getRefinanceLineDAO().findById(refinanceLineId);
		return MapUtils.mapList(line.getRefinance().getLines(), RefinanceLineDTO.class, mapper);
	}

	@Override
	public void setFEID(Long accountId, LocalDate FEID) {
		Boolean changeFEID = canChangeFEID(accountId);
		Set<ErrorMessage> errorMessageSet = new HashSet<ErrorMessage>();
		
		if(accountId != null && FEID != null){
			if(!changeFEID){
				errorMessageSet.add(new ErrorMessage("validation.accounting.FEID.cannot.change", new String[]{String.valueOf(accountId)}));
				throw new AccountingValidationException(errorMessageSet);
			}else{
				Account account = accountDAO.findById(accountId);
				Agreement agreement =  agreementDAO.fetchByAccount(account);
				Boolean hasPaymentsMade = txInstalmentDAO.havePaymentsBeenMade(agreement);
				agreement.setFirstInstalmentDueDate(FEID);
				agreementDAO.merge(agreement);
				if(hasPaymentsMade){
					cancelInstalment(agreement);
				}
			}
		}
	}
	
	private void cancelInstalment(Agreement agreement) {
		List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchAvailableByAgreement(agreement);
		TxInstalment instalment = instalments.get(0);
		instalment.setStatus(InstalmentStatusEnum.Cancelled);
		daoLookup.getTxInstalmentDAO().update(instalment);
	}
	
	@Override
	public Boolean canChangeFEID(Long accountId) {
		Boolean isIAFIncluded = false;
		Boolean isAccountActive = false;
		Boolean hasPaymentsMade = false;
		Boolean isFEIDPassed = false;
		DateTime currentDate = new DateTime();
		
		Account account = accountDAO.findById(accountId);
		Agreement agreement = agreementDAO.fetchByAccount(account);
		Set<AgreementTerm> agreementTerm = agreement.getAgreementTerms();
		
		//CHECK IF CURRENT DATE IS AFTER FEID
		if(agreement.getFirstInstalmentDueDate() != null && agreement.getFirstInstalmentDueDate().isBefore(currentDate.toLocalDate())){
			isFEIDPassed = true;
		}
		
		//CHECK IF AN IAF ADMIN FEE TERM IS INCLUDED
		for(AgreementTerm agreementTerm1 : agreementTerm){
			if(agreementTerm1 instanceof AgreementTermAdminFeeIAF)
			{
				isIAFIncluded = true;
			}
		}
		
		//check account status
		if(account.getStatus().equals(AccountStatusEnum.Active)){
			isAccountActive = true;
		}
		
		//check if instalments have paid
		hasPaymentsMade = txInstalmentDAO.havePaymentsBeenMade(agreement);
		
		if(isAccountActive && !isIAFIncluded && !hasPaymentsMade && !isFEIDPassed)
		{
			return true;
		}
		
		return false;
		
	}

	@Override
	public Boolean isInsufficientSystemBankAccountFunds(Long disbursementBatchId
			, Long systemBankAccountId, Boolean reduceSystemBalance) {
		Boolean isInsufficientBalance = Boolean.FALSE;
		Long totalDisbursementAmount = 0l;
		DisbursementBatch disbursementBatch = daoLookup.getBatchDAO().findById(disbursementBatchId);
		for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
			if (line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Batched)) {
				totalDisbursementAmount = totalDisbursementAmount + line.getAmount();
			}
		}
		MasterdataClient masterdataClient = new MasterdataClient(UUID
				.randomUUID().toString());
		isInsufficientBalance = masterdataClient.isInsufficientSystemBankAccountFunds(totalDisbursementAmount, systemBankAccountId);
		//Cater for the reduction of the system balance in one call, rather than another call.
		if (!isInsufficientBalance && reduceSystemBalance) {
			masterdataClient.reduceSystemBankBalance(systemBankAccountId, totalDisbursementAmount);
		}
		return isInsufficientBalance;
	}
	
	@Override
	public Boolean rejectDisbursementSystemBankAccountFunds(Long disbursementBatchId
			, Long systemBankAccountId, Boolean increaseSystemBalance) {
		Boolean isInsufficientBalance = Boolean.FALSE;
		Long totalDisbursementAmount = 0l;
		DisbursementBatch disbursementBatch = daoLookup.getBatchDAO().findById(disbursementBatchId);
		for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
			if (line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Batched) 
					|| line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Failed)) {
				totalDisbursementAmount = totalDisbursementAmount + line.getAmount();
			}
		}
		MasterdataClient masterdataClient = new MasterdataClient(UUID
				.randomUUID().toString());
		isInsufficientBalance = masterdataClient.isInsufficientSystemBankAccountFunds(totalDisbursementAmount, systemBankAccountId);
		//Increase the system balance in the same call by reducing it with the negated total.
		if (!isInsufficientBalance && increaseSystemBalance) {
			masterdataClient.reduceSystemBankBalance(systemBankAccountId, -1l * totalDisbursementAmount);
		}
		return isInsufficientBalance;
	}
	
	@Override
	public List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourceProperty() {
		
		List<DeductionColumnTemplateSourceProperty> deductionColumnTemplateSourcePropertyList = new ArrayList<DeductionColumnTemplateSourceProperty>();
		deductionColumnTemplateSourcePropertyList = deductionColumnTemplateSourcePropertyDAO.findEnabled();
		
		return MapUtil.mapList(deductionColumnTemplateSourcePropertyList, DeductionColumnTemplateSourcePropertyDTO.class, mapper);
	}
	
	@Override
	public List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourcePropertyByEmployerId(Long employerId) {

		// check if method is called with a valid employer id
		if(employerId == null) 
			throw new AccountingSystemException("system.db.entityNotFound", "Employer", null);
		
		// get a list of DeductionColumnTemplateSourceProperty objects 
		List<DeductionColumnTemplateSourcePropertyDTO> deductionColumnTemplateSourcePropertyDTOList = fetchListDeductionColumnTemplateSourceProperty();
		
		//get list of customFields from Masterdata service
		EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
		List<CustomFieldDefinitionDTO> customFieldDefinitionDTOList = employerServiceClient.fetchListCustomFieldDefinition(employerId);
		
		DeductionColumnTemplateSourcePropertyDTO deductionColumnTemplateSourcePropertyDTO = null;
		
		if (customFieldDefinitionDTOList != null && !customFieldDefinitionDTOList.isEmpty()) {
			
			for(CustomFieldDefinitionDTO customFieldDefinitionDTO: customFieldDefinitionDTOList) {
				
				deductionColumnTemplateSourcePropertyDTO = mapper.map(customFieldDefinitionDTO, DeductionColumnTemplateSourcePropertyDTO.class);
				deductionColumnTemplateSourcePropertyDTO.setSourcePropertyType(SourcePropertyTypeEnum.CustomField);
				deductionColumnTemplateSourcePropertyDTOList.add(deductionColumnTemplateSourcePropertyDTO);	
			}
		}
		return deductionColumnTemplateSourcePropertyDTOList;

	}
	
	@Override
	public BaseRateDTO fetchEffectiveBaseRate(DateTime date) {
		LOGGER.debug("Fetching effective Base Rate for " + date);
		return mapper.map(daoLookup.getBaseRateDAO().fetchEffective(date.toLocalDate()), BaseRateDTO.class);
	}

	@Override
	public List<BaseRateDTO> fetchBaseRates() {
		return MapUtils.mapList(daoLookup.getBaseRateDAO().findAll(), BaseRateDTO.class, mapper);
	}

	@Override
	public BaseRateDTO createBaseRate(BaseRateDTO baseRateDTO) {
		if(baseRateDTO.getEffectiveDate() != null &&
				baseRateDTO.getRate() != 0.0 &&
				!baseRateDTO.getEffectiveDate().isBefore(new LocalDate())) {
			
			//Override previous set to this effective date
			int overriddenBaseRates = daoLookup.getBaseRateDAO().updateBaseRatesWithSameEffectiveDate(baseRateDTO.getEffectiveDate());
			
			LOGGER.debug("Overode " + overriddenBaseRates + " base rates");
			
			BaseRate baseRate = new BaseRate();
			mapper.map(baseRateDTO, baseRate);
			baseRate.setCreateDate(new DateTime());
			baseRate.setStatus(BaseRateStatus.READY);
			baseRate.setTermInMonths(12);
			
			daoLookup.getBaseRateDAO().save(baseRate);
			return mapper.map(baseRate, BaseRateDTO.class);
		} else {
			throw new FlexiFinValidationException("Invalid Base Rate");
		}
	}
	
	@Override
	public Map<String,Object> createThirdPartyManagedDisbursementBatch(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
			String workflowPaymentType = null;
			Workflow workflow = new Workflow(UUID.randomUUID().toString());
			ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			
			ObjectReferenceDTO ref = processContextDTO
					.getNamedReference("ThirdPartyDisbursementAuthorisation");
			PaymentMethodTypeEnum paymentMethodTypeEnum = null;
			ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisationDTO = fetchThirdPartyDisbursementAuthorisation(ref.getObjectId());
		
			if (thirdPartyDisbursementAuthorisationDTO != null) {
				String username = null;
				Object user = params.get("username");
				if (user != null) {
					username = (String) user;
				}
				QuoteDisbursement disbursement = daoLookup.getAgreementActionDisbursementDAO()
						.findById(thirdPartyDisbursementAuthorisationDTO.getDisbursement().getAgreementActionId())
						.getQuoteDisbursement();
				QuoteDisbursementDTO disbursementDTO = mapper.map(disbursement, QuoteDisbursementDTO.class);
				DisbursementTypeEnum disbursementTypeEnum = DisbursementTypeEnum.ThirdPartyManaged;
				if(disbursement.getPaymentMechanism() == PaymentMechanismEnum.EFT) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.EFT;
					disbursementTypeEnum = DisbursementTypeEnum.EFT;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.Cash) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.Cash;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.CashiersCheque) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.CashiersCheque;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.Cheque) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.Cheque;
				}
				
				DisbursementBatchDTO batch = createBatch(
						username,
						thirdPartyDisbursementAuthorisationDTO.getDisbursement()
						.getBeneficiaryPartyRoleId(),
						disbursementTypeEnum,
						paymentMethodTypeEnum,
						Arrays.asList(disbursementDTO));
				ref = new ObjectReferenceDTO(DisbursementBatchDTO.class.getName(),batch.getId(),AccountingConstants.OBJECT_REF_NAME_BATCH);
				workflow.addObjectReference(processContextDTO.getId(), ref);
				params.put("batchId",batch.getId());
				params.put("quantity","single");
				params.put("disbursementTriggeredFrom","ThirdPartyManaged");
			} else {
				throw new FlexiFinSystemException("system.db.entityNotFound", new Object[]{"ThirdPartyDisbursementAuthorisation",ref.getObjectId()});
			}
		
		return params;
	}
	
	@Override
	public Map<String, Object> createThirdPartyManagedTopupDisbursementBatch(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
		LOGGER.debug("Params on create top up");
		for(String key : params.keySet()){
			LOGGER.debug("KEY : "+ key +", VAL : "+params.get(key));
		}
		
		String workflowPaymentType = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
		
		ObjectReferenceDTO ref = processContextDTO
				.getNamedReference("TOP_QUOTE_ID");
		String username = null;
		Object user = params.get("username");
		if (user != null) {
			username = (String) user;
		}
		
		QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO()
				.findById(ref.getObjectId());
		QuoteDisbursementDTO disbursementDTO = mapper.map(disbursement, QuoteDisbursementDTO.class);
		topUpActionerActivation(disbursement);

		
		
		DisbursementBatchDTO batch = createBatch(
				username,
				disbursementDTO.getDisbursementRecipient().getId(),
				DisbursementTypeEnum.ThirdPartyManaged,
				PaymentMethodTypeEnum.Cheque,
				Arrays.asList(disbursementDTO));
		
		if(batch.getPaymentMethodType().equals(PaymentMethodTypeEnum.Cheque)){
			workflowPaymentType = "chequeSingle";
		}else if(batch.getPaymentMethodType().equals(PaymentMethodTypeEnum.Cash)){
			workflowPaymentType = "cashSingle";
		}
		
		ref = new ObjectReferenceDTO(DisbursementBatchDTO.class.getName(),batch.getId(),AccountingConstants.OBJECT_REF_NAME_BATCH);
		workflow.addObjectReference(processContextDTO.getId(), ref);
		params.put("batchId",batch.getId());
		params.put("quantity","single");
		params.put("type",workflowPaymentType);
		params.put("disbursementTriggeredFrom","ThirdPartyManaged");
		
		return params;
	}
	
	private void topUpActionerActivation(QuoteDisbursement quoteDisbursement) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(quoteDisbursement.getId());
		DateTime runDate = new DateTime();
		
		AgreementAction agreementAction = null;
		
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getAccountId());
		AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
		
		List<AgreementActionDisbursement> disbursementActions = daoLookup.getAgreementActionDisbursementDAO().findAllEnabledByQuoteDisbursementList(daoLookup.getQuoteDisbursementDAO().findAllByIdList(ids));
		// use the first cash disbursement action
		for(AgreementActionDisbursement actionDisbursement : disbursementActions){
			if(actionDisbursement instanceof AgreementActionDisbursementCash){
				agreementAction = actionDisbursement;
				break;
			}
		}		
		DisbursementActioner actioner = (DisbursementActioner)CalculatorFactory.generateActioner(agreementAction, agreementHelper.getAgreementInfo());
		actioner.execute(runDate, new TopUpDisbursementArg());
	}

}
