package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionColumnSourcePropertyDescriptorDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateSourcePropertyDAO;
import com.evlelia.flexifin.accounting.dao.DeductionFilterTemplateDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.TxHeaderDAO;
import com.evlelia.flexifin.accounting.dao.TxLineDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountConfiguration;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.DeductionColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplate;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplateSourceProperty;
import com.evlelia.flexifin.accounting.domain.DeductionFilterTemplate;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.SchedulerHelper;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionFilterTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxLineDTO;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.validation.ConstraintViolationException;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements
		AccountingService {

	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;
	private AccountProcess accountProcess;

	@Autowired
	@Qualifier("accountDAO")
	private AccountDAO accountDAO;
	
	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;
	
	@Autowired
	@Qualifier("deductionColumnTemplateDAO")
	private DeductionColumnTemplateDAO deductionColumnTemplateDAO;

	@Autowired
	@Qualifier("disbursementDAO")
	private DisbursementDAO disbursementDAO;

	@Autowired
	@Qualifier("txHeaderDAO")
	private TxHeaderDAO txHeaderDAO;

	@Autowired
	@Qualifier("txLineDAO")
	private TxLineDAO txLineDAO;

	@Autowired
	@Qualifier("deductionColumnTemplateSourcePropertyDAO")
	private DeductionColumnTemplateSourcePropertyDAO deductionColumnTemplateSourcePropertyDAO;

	@Autowired
	@Qualifier("deductionColumnSourcePropertyDescriptorDAO")
	private DeductionColumnSourcePropertyDescriptorDAO deductionColumnSourcePropertyDescriptorDAO;

	@Override
	public void simulateTriggerByDays(Long accountId, int numDays) {
		Account account = accountDAO.findById(accountId);
		if (account == null) {
			throw new AccountingSystemException("error.db.notFound",
					"Account", accountId);
		}
		
		Agreement agreement = agreementDAO.fetchByAccount(account);
		if (agreement == null) {
			throw new AccountingSystemException("error.db.notFound",
					"Agreement by account id", accountId);
		}
		if (agreement.isSimulation()) {
			throw new AccountingSystemException("accounting.simulation", 
					agreement.getId());
		}
		agreement.setSimulation(true);
		agreementDAO.merge(agreement);
		
		SchedulerHelper schedulerHelper = null;
		DateTime runDate = AccountingContextHelper.now();
		DateTime endDate = runDate.plusDays(numDays);
		
		List<Long> employers = new ArrayList<>();
		employers.add(account.getEmployerId());
		Map<Long, DeductionArrangementDTO> deductionArrangements = 
				fetchDeductionArrangementForEmployers(employers);
		
		List<Disbursement> disbursementList = this.disbursementDAO.fetchListByAgreementAndStatus(agreement, DisbursementStatusEnum.Available);
		DisbursementArg arg = null;
		for (Disbursement d : disbursementList) {
			arg = new DisbursementArg(d.getId(), deductionArrangements.get(account.getEmployerId()));
			accountProcess.actionDisburse(agreement, runDate, arg);
		}
		
		while (runDate.isBefore(endDate)) {
			schedulerHelper = SchedulerHelper.generate(runDate);
			accountProcess.trigger(schedulerHelper, agreement);
			runDate = runDate.plusDays(1);
		}
	}
	
	@Override
	public void simulateTriggerByDate(DateTime startDate, DateTime endDate) {
		List<Agreement> agreementList = agreementDAO.fetchListNotClosed(startDate);
		
		SchedulerHelper schedulerHelper = null;		
		DateTime runDate = startDate;
		
		while (runDate.isBefore(endDate)) {
			for (Agreement agreement : agreementList) {
				LOGGER.info(String.format("Simulating trigger for accountId: %d, date: %s", agreement.getAccount().getId(), runDate.toString()));
				schedulerHelper = SchedulerHelper.generate(runDate);
				accountProcess.trigger(schedulerHelper, agreement);
			}
			runDate = runDate.plusDays(1);
		}
	}

	@Override
	public List<TxLineDTO> fetchListTxLine(Long txHeaderId) {
		TxHeader txHeader = txHeaderDAO.findById(txHeaderId);
		if (txHeader == null) {
			throw new AccountingBusinessException("error.db.notFound",
					"TxHeader", txHeaderId);
		}

		List<TxLine> txLineList = txLineDAO.findByTxHeader(txHeader);
		TxLineDTO txLineDTO = null;
		List<TxLineDTO> txLineDTOList = new ArrayList<>();
		for (TxLine line : txLineList) {
			txLineDTO = mapper.map(line, TxLineDTO.class);
			if (line.getAccount() != null) {
				txLineDTO.setAccountNumber(line.getAccount().getId());
				AccountConfiguration acc = daoLookup
						.getAccountConfigurationDAO().findByAccId(
								line.getAccount().getId());
				if (acc != null) {
					txLineDTO.setAccountName(acc.getName());
				}
			}
			txLineDTOList.add(txLineDTO);
		}
		return txLineDTOList;
	}

	@Override
	public DeductionFilterTemplateDTO saveDeductionFilterTemplate(
			DeductionFilterTemplateDTO filterTemplateDTO) {
		try {
			DeductionFilterTemplate filterTemplate = mapper.map(filterTemplateDTO,
					DeductionFilterTemplate.class);

			filterTemplate = daoLookup.getDeductionFilterTemplateDAO().save(
					filterTemplate);

			LOGGER.debug("Saved DeductionFilterTemplate with id [{}]",
					filterTemplate.getId());

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);

		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e,
					"json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (HibernateException e) {
			LOGGER.error("Error saving DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e, "system.db.save",
					new String[] {"DeductionFilterTemplate",
							filterTemplateDTO.getName() });
		}
	}

	@Override
	public DeductionFilterTemplateDTO updateDeductionFilterTemplate(
			DeductionFilterTemplateDTO filterTemplateDTO) {
		try {
			DeductionFilterTemplateDAO deductionFilterTemplateDAO = daoLookup
					.getDeductionFilterTemplateDAO();
			DeductionFilterTemplate filterTemplate = (DeductionFilterTemplate) deductionFilterTemplateDAO
					.findById(filterTemplateDTO.getId());

			if (filterTemplate == null) {
				LOGGER.error("Loan product {} not found",
						filterTemplateDTO.getId());
				throw new FlexiFinSystemException("system.db.notFound",
						new String[] {"DeductionFilterTemplate",
								String.valueOf(filterTemplateDTO.getId()) });
			}
			filterTemplate.getParameters().clear();
			mapper.map(filterTemplateDTO, filterTemplate);

			filterTemplate = (DeductionFilterTemplate) deductionFilterTemplateDAO
					.update(filterTemplate);

			LOGGER.debug("Updated DeductionFilterTemplate with id [{}]",
					String.valueOf(filterTemplate.getId()));

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);

		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e,
					"json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (HibernateException e) {
			LOGGER.error("Error saving DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e, "system.db.update",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateDTO.getId()) });
		}
	}

	@Override
	public DeductionFilterTemplateDTO fetchDeductionFilterTemplate(
			Long filterTemplateId) {

		try {
			DeductionFilterTemplate filterTemplate = (DeductionFilterTemplate) daoLookup
					.getDeductionFilterTemplateDAO().findById(filterTemplateId);

			if (filterTemplate == null) {
				LOGGER.debug("Could not find DeductionFilterTemplate with id [{}]",
						filterTemplateId);
				return null;
			}

			LOGGER.debug("Fetched DeductionFilterTemplate with id [{}]",
					filterTemplate.getId());

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error fetching DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e,
					"system.db.notFound",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateId) });
		}
	}

	@Override
	public void deleteDeductionFilterTemplate(Long filterTemplateId) {
		DeductionFilterTemplate deductionFilterTemplate = (DeductionFilterTemplate) daoLookup
				.getDeductionFilterTemplateDAO().findById(filterTemplateId);

		if (deductionFilterTemplate == null) {
			LOGGER.error("Loan product {} not found", filterTemplateId);
			throw new FlexiFinSystemException("system.db.notFound",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateId) });
		}

		daoLookup.getDeductionFilterTemplateDAO().delete(deductionFilterTemplate);
		LOGGER.info("Deleted DeductionFilterTemplate with id [{}]",
				filterTemplateId);
	}

	@Override
	public List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateGlobal() {
		List<DeductionFilterTemplate> filterTemplates = daoLookup
				.getDeductionFilterTemplateDAO()
				.fetchListDeductionFilterTemplateGlobal();

		return MapUtil.mapList(filterTemplates,
				DeductionFilterTemplateDTO.class, mapper);
	}

	@Override
	public List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateByEmployerId(
			Long employerId) {
		List<DeductionFilterTemplate> filterTemplates = daoLookup
				.getDeductionFilterTemplateDAO()
				.fetchListDeductionFilterTemplateByEmployerId(employerId);

		return MapUtil.mapList(filterTemplates,
				DeductionFilterTemplateDTO.class, mapper);
	}

	
	@Override
	public DeductionColumnTemplateDTO createDeductionColumnTemplate(
			DeductionColumnTemplateDTO deductionColumnTemplate, Long employerId) {
		try {
			DeductionColumnTemplate columnTemplate = mapper.map(
					deductionColumnTemplate, DeductionColumnTemplate.class);
			if (employerId != null) {
				columnTemplate.setEmployerId(employerId);
			}
			for (DeductionColumnDescriptor deductionColumnDescriptor : columnTemplate
					.getColumns()) {
				deductionColumnDescriptor.setColumnTemplate(columnTemplate);
				this.deductionColumnSourcePropertyDescriptorDAO
						.save(deductionColumnDescriptor.getDeductionColumnSourcePropertyDescriptor());
			}
			columnTemplate = this.deductionColumnTemplateDAO
					.save(columnTemplate);
			return mapper.map(columnTemplate,
					DeductionColumnTemplateDTO.class);
		} catch (DataAccessException dae) {
			LOGGER.error("Save {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.save",
					"DeductionColumnTemplate");
		} catch (MappingException me) {
			LOGGER.error("Save {} mapping failed", "DeductionColumnTemplate",
					me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public DeductionColumnTemplateDTO fetchDeductionColumnTemplate(
			Long deductionColumnTemplateId) {
		try {
			DeductionColumnTemplate columnTemplate = this.deductionColumnTemplateDAO
					.findById(deductionColumnTemplateId);
			if (columnTemplate == null) {
				LOGGER.error("{} with id {} not found",
						"DeductionColumnTemplate", deductionColumnTemplateId);
				throw new AccountingSystemException(
						"system.db.notFound", "DeductionColumnTemplate",
						String.valueOf(deductionColumnTemplateId));
			}
			
			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
			
			DeductionColumnTemplateDTO deductionColumnTemplateDTO = mapper.map(columnTemplate,DeductionColumnTemplateDTO.class);
			List<DeductionColumnDescriptorDTO> columns = deductionColumnTemplateDTO.getColumns();
			if(columns!=null && !columns.isEmpty())
			{
				for (DeductionColumnDescriptorDTO deductionColumnDescriptorDTO : columns)
				{
					if(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getSourcePropertyType().equals(SourcePropertyTypeEnum.Global))
					{
						DeductionColumnTemplateSourceProperty deductionColumnTemplateSourceProperty = deductionColumnTemplateSourcePropertyDAO.findById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
						deductionColumnDescriptorDTO.setDataFieldName(deductionColumnTemplateSourceProperty.getName());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setDescription(deductionColumnTemplateSourceProperty.getDescription());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setI18nKey(deductionColumnTemplateSourceProperty.getI18nKey());
					}
					else{
						CustomFieldDefinitionDTO customFieldDefinitionDTO = employerServiceClient.fetchCustomFieldDefinitionById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setDescription(customFieldDefinitionDTO.getDescription());
						deductionColumnDescriptorDTO.setFileColumnName(customFieldDefinitionDTO.getDescription());
					}
				}
			}
			
			return deductionColumnTemplateDTO;
		} catch (DataAccessException dae) {
			LOGGER.error("Fetch {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.notFound",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplateId));
		} catch (MappingException me) {
			LOGGER.error("Fetch {} mapping failed",
					"DeductionColumnTemplateDTO", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public DeductionColumnTemplateDTO updateDeductionColumnTemplate(
			DeductionColumnTemplateDTO deductionColumnTemplate) {
		try {
			DeductionColumnTemplate columnTemplate = deductionColumnTemplateDAO
					.findById(deductionColumnTemplate.getId());
			columnTemplate.getColumns().clear();
			mapper.map(deductionColumnTemplate, columnTemplate);
			for (DeductionColumnDescriptor deductionColumnDescriptor : columnTemplate
					.getColumns()) {
				deductionColumnDescriptor.setColumnTemplate(columnTemplate);
			}
			columnTemplate = this.deductionColumnTemplateDAO
					.merge(columnTemplate);
			return mapper.map(columnTemplate,
					DeductionColumnTemplateDTO.class);
		} catch (DataAccessException dae) {
			LOGGER.error("Update {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.update",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplate.getId()));
		} catch (MappingException me) {
			LOGGER.error("Update {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public void deleteDeductionColumnTemplate(
			Long deductionColumnTemplateId) {
		try {
			DeductionColumnTemplate entity = this.deductionColumnTemplateDAO
					.findById(deductionColumnTemplateId);
			if (entity == null) {
				LOGGER.error("{} with id {} not found",
						"DeductionColumnTemplate", deductionColumnTemplateId);
				throw new AccountingSystemException(
						"system.db.notFound", "DeductionColumnTemplate",
						String.valueOf(deductionColumnTemplateId));
			}
			this.deductionColumnTemplateDAO.delete(entity);
		} catch (org.hibernate.exception.ConstraintViolationException cve) {
			LOGGER.error("Delete {} failed", "DeductionColumnTemplate", cve);
			throw new FlexiFinValidationException(
					"validation.deductionbatchcolumn.references",new String[0]);
		} catch (DataAccessException dae) {
			LOGGER.error("Delete {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.delete",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplateId));
		} catch (MappingException me) {
			LOGGER.error("Delete {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplate() {
		try {
			return MapUtil.mapList(
					deductionColumnTemplateDAO.findGlobal(), 
					DeductionColumnTemplateDTO.class, mapper);
		} catch (DataAccessException dae) {
			LOGGER.error("Fetch list {} failed", "DeductionColumnTemplate",
					dae);
			throw new FlexiFinSystemException("system.unexpected", new String[0]);
		} catch (MappingException me) {
			LOGGER.error("Fetch list {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new FlexiFinSystemException(
					"system.entityDtoMapping", new String[0]);
		}
	}


}
