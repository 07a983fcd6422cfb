package com.evlelia.flexifin.accounting.service;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.dao.AccountReasonCodeDAO;
import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionBatchDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchResultDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchResultLineDAO;
import com.evlelia.flexifin.accounting.dao.TransactionDAO;
import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResult;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResultLine;
import com.evlelia.flexifin.accounting.domain.DeductionResultColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionResultColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.SubmissionDueDTO;
import com.evlelia.flexifin.accounting.shared.enums.DeductionResultLineProperty;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.GenericDAOHelper;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.validation.ConstraintViolationException;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;

	@Autowired
	@Qualifier("batchDAO")
	private BatchDAO batchDAO;

	@Autowired
	@Qualifier("deductionBatchDAO")
	private DeductionBatchDAO deductionBatchDAO;

	@Autowired
	@Qualifier("deductionBatchResultDAO")
	private DeductionBatchResultDAO deductionBatchResultDAO;

	@Autowired
	@Qualifier("deductionBatchResultLineDAO")
	private DeductionBatchResultLineDAO deductionBatchResultLineDAO;

	@Autowired
	@Qualifier("accountReasonCodeDAO")
	private AccountReasonCodeDAO accountReasonCodeDAO;

	@Autowired
	@Qualifier("transactionDAO")
	private TransactionDAO transactionDAO;

	public ReceiptingDueDTO updateReceiptingDue(ReceiptingDueDTO dto) {
	try {
			if (dto == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			ReceiptingDue receiptingDue = (ReceiptingDue) daoLookup.getReceiptingDueDAO().findById(dto.getId());
			if (dto.getStatus() != null) {
				receiptingDue.setStatus(dto.getStatus());
			}
			if (dto.getFileDueDate() != null) {
				receiptingDue.setFileDueDate(dto.getFileDueDate());
			}
			if (dto.getEmployerId() != null) {
				receiptingDue.setEmployerId(dto.getEmployerId());
			}
			if (dto.getEmployerName() != null) {
				receiptingDue.setEmployerName(dto.getEmployerName());
			}
			daoLookup.getReceiptingDueDAO().update(receiptingDue);
			dto = mapper.map(receiptingDue, ReceiptingDueDTO.class);
		} catch (HibernateException exception) {
			LOGGER.error("Error occurred : updateReceiptingDue", exception);
			throw new AccountingSystemException(exception, "system.db.update", dto.getId());
		}
		return dto;
	}

	public SubmissionDueDTO updateSubmissionDue(SubmissionDueDTO dto) {
	try {
			if (dto == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			SubmissionDue submissionDue = (SubmissionDue) daoLookup.getSubmissionDueDAO().findById(dto.getId());
			if (dto.getStatus() != null) {
				submissionDue.setStatus(dto.getStatus());
			}
			if (dto.getFileDueDate() != null) {
				submissionDue.setFileDueDate(dto.getFileDueDate());
			}
			if (dto.getEmployerId() != null) {
				submissionDue.setEmployerId(dto.getEmployerId());
			}
			if (dto.getEmployerName() != null) {
				submissionDue.setEmployerName(dto.getEmployerName());
			}
			daoLookup.getSubmissionDueDAO().update(submissionDue);
			dto = mapper.map(submissionDue, SubmissionDueDTO.class);
		} catch (HibernateException exception) {
			throw new AccountingSystemException(exception, "system.db.update", dto.getId());
		}
		return dto;
	}

	@Override
	public AccountReasonCodeDTO fetchReasonCode(Long accountReasonCodeId) {
		try {
			AccountReasonCode accountReasonCode = accountReasonCodeDAO.findById(accountReasonCodeId);
			AccountReasonCodeDTO dto = null;
			if (accountReasonCode != null) {
				dto = mapper.map(accountReasonCode, AccountReasonCodeDTO.class);
				dto.setEnabled(accountReasonCode.isEnabled());
			}

			return dto;
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.fetch", accountReasonCodeId);
		}
	}

	@Override
	public AccountReasonCodeDTO saveReasonCode(AccountReasonCodeDTO accountReasonCodeDTO) {
		if (accountReasonCodeDTO == null) {
			throw new AccountingValidationException(
					Sets.newHashSet(new ErrorMessage("validation.input.nullorempty", new String[] { "accountReasonCode" })));
		}

		AccountReasonCode accountReasonCode = mapper.map(accountReasonCodeDTO, AccountReasonCode.class);

		accountReasonCode.setEnabled(accountReasonCodeDTO.isEnabled());

		if (accountReasonCodeDTO.isActive() != null) {
			accountReasonCode.setActive(accountReasonCodeDTO.isActive());
		}

		if (accountReasonCodeDTO.isClientMayReplace() != null) {
			accountReasonCode.setClientMayReplace(accountReasonCodeDTO.isClientMayReplace());
		}

		if (accountReasonCodeDTO.isNewLoanDefault() != null) {
			accountReasonCode.setNewLoanDefault(accountReasonCodeDTO.isNewLoanDefault());
		}

		if (accountReasonCodeDTO.isSuspendEarnings() != null) {
			accountReasonCode.setSuspendEarnings(accountReasonCodeDTO.isSuspendEarnings());
		}

		if (accountReasonCodeDTO.isSuspendSubmissions() != null) {
			accountReasonCode.setSuspendSubmissions(accountReasonCodeDTO.isSuspendSubmissions());
		}

		if (accountReasonCodeDTO.isClientMayReplace() != null) {
			accountReasonCode.setClientMayReplace(accountReasonCodeDTO.isClientMayReplace());
		}

		if (accountReasonCodeDTO.isTriggerInsuranceClaim() != null) {
			accountReasonCode.setTriggerInsuranceClaim(accountReasonCodeDTO.isTriggerInsuranceClaim());
		}

		try {
			if (com.evlelia.flexifin.accounting.Utils.isBlankId(accountReasonCodeDTO.getId()))
				accountReasonCode = (AccountReasonCode) this.accountReasonCodeDAO.save(accountReasonCode);
			else
				accountReasonCode = (AccountReasonCode) this.accountReasonCodeDAO.merge(accountReasonCode);

			accountReasonCodeDTO = mapper.map(accountReasonCode, AccountReasonCodeDTO.class);
		} catch (HibernateException e) {
			throw new AccountingSystemException(e, "system.db.save", "accountReasonCodeDTO.id",
					accountReasonCodeDTO.getId());
		}
		return accountReasonCodeDTO;
	}

	public void updateBatchStatus(long batchId, DisbursementBatchStatusEnum batchStatus) {
		try {
			BatchDAO batchDAO = daoLookup.getBatchDAO();
			DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
			if (disbursementBatch == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			disbursementBatch.setBatchStatus(batchStatus);
			batchDAO.merge(disbursementBatch);
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.update", "error.service.update");
		}
	}

	@Override
	public void updateTransactionStatus(long transactionId, DisbursementBatchLineStatusEnum transactionStatus,
			Long disbursementReasonCodeId, String reason) {
		try {

			DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO.findById(transactionId);

			if (disbursementBatchLine == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			disbursementBatchLine.setTransactionStatus(transactionStatus);
			transactionDAO.merge(disbursementBatchLine);
			// A failed EFT line also fails its disbursement, which needs a reason code
			if (transactionStatus == DisbursementBatchLineStatusEnum.Failed
					&& disbursementBatchLine.getDisbursementBatch().getBatchType() == DisbursementTypeEnum.EFT) {
				if (disbursementReasonCodeId == null || disbursementReasonCodeId.longValue() == 0) {
					throw new AccountingBusinessException("validation.input.nullorempty",
							"disbursementReasonCodeId");
				}
				markDisbursementFailed(disbursementBatchLine.getDisbursementId(), disbursementReasonCodeId,
						reason);
			}
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.update", "error.service.update");
		}

	}

	public List<DisbursementReasonCodeDTO> fetchDisbursementReasonCodeLookup() {
		return fetchLookups(daoLookup.getDisbursementReasonCodeDAO(), DisbursementReasonCodeDTO.class);
	}

	@Override
	public DeductionBatchResultDTO createDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		return (DeductionBatchResultDTO) GenericDAOHelper.save(deductionBatchResultDTO, deductionBatchResultDAO, mapper);
	}

	@Override
	public DeductionBatchResultDTO updateDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		return GenericDAOHelper.update(deductionBatchResultDTO, deductionBatchResultDAO, mapper);
	}

	@Override
	public DeductionBatchResultDTO fetchDeductionBatchResult(Long deductionBatchResultId) {
		return GenericDAOHelper.fetch(deductionBatchResultId, deductionBatchResultDAO, DeductionBatchResultDTO.class,
				mapper);
	}

	@Override
	public DeductionBatchResultDTO createOrFetchDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		try {
			if (deductionBatchResultDTO == null || deductionBatchResultDTO.getDeductionBatch() == null
					|| deductionBatchResultDTO.getDeductionBatch().getId() == null) {
				throw new FlexiFinSystemException("system.unexpected");
			}

			Long deductionBatchId = deductionBatchResultDTO.getDeductionBatch().getId();
			DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
			return (result == null) ? createDeductionBatchResult(deductionBatchResultDTO)
					: mapper.map(result, DeductionBatchResultDTO.class);
		} catch (DataAccessException e) {
			LOGGER.error("Error creating submission result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (MappingException e) {
			LOGGER.error("Fetch: DeductionBatchResult mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public DeductionBatchResultDTO fetchDeductionBatchResultByDeductionBatch(Long deductionBatchId) {
		try {
			DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
			return mapper.map(result, DeductionBatchResultDTO.class);
		} catch (DataAccessException e) {
			LOGGER.error("Error creating submission result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (MappingException e) {
			LOGGER.error("Fetch: DeductionBatchResult mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	public List<DeductionBatchResultDTO> fetchListDeductionBatchResult() {
		return GenericDAOHelper.fetchList(deductionBatchResultDAO, DeductionBatchResultDTO.class, mapper);
	}

	@Override
	public void createDeductionBatchResultLines(Long deductionBatchResultId,
			List<DeductionBatchResultLineDTO> lineDTOs) {
		try {
			DeductionBatchResult result = deductionBatchResultDAO.findById(deductionBatchResultId);
			Set<DeductionResultColumnDescriptor> columns = result.getDeductionBatch().getDeductionResultsColumns();

			// Lines are saved in chunks of about 100
			List<DeductionBatchResultLine> items = Lists.newArrayListWithExpectedSize(100);
			for (int i = 0; i < lineDTOs.size(); i++) {
				DeductionBatchResultLineDTO itemDTO = lineDTOs.get(i);
				items.add(mapResultLine(columns, itemDTO));
				if (i % 100 == 0 || i == lineDTOs.size() - 1) {
					deductionBatchResultLineDAO.saveAll(items);
					items.clear();
				}
			}
		} catch (DataAccessException e) {
			LOGGER.error("Error creating deduction result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (MappingException e) {
			LOGGER.error("Save DeductionBatchResultLines mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	private DeductionBatchResultLine mapResultLine(Iterable<DeductionResultColumnDescriptor> columns,
			DeductionBatchResultLineDTO dto) {
		DeductionBatchResultLine line = mapper.map(dto, DeductionBatchResultLine.class);
		if (dto.getRawData() != null) {
			// Raw data is comma separated; each column descriptor maps a field position to a line property
			String[] dataFields = Iterables.toArray(Splitter.on(',').trimResults().split(dto.getRawData()),
					String.class);

			for (DeductionResultColumnDescriptor column : columns) {
				DeductionResultLineProperty systemProperty = column.getPropertyName();
				if (systemProperty != DeductionResultLineProperty.Ignore) {
					String field = dataFields[column.getPosition()];
					line.setProperty(systemProperty, field);
				}
			}

		}
		return line;
	}

	@Override
	public DeductionBatchResultLineDTO updateDeductionBatchResultLine(
			DeductionBatchResultLineDTO deductionBatchResultLineDTO) {
		return GenericDAOHelper.update(deductionBatchResultLineDTO, deductionBatchResultLineDAO, mapper);
	}

	@Override
	public DeductionBatchResultLineDTO fetchDeductionBatchResultLine(Long deductionResultBatchLineId) {
		return GenericDAOHelper.fetch(deductionResultBatchLineId, deductionBatchResultLineDAO,
				DeductionBatchResultLineDTO.class, mapper);
	}

	@Override
	public List<DeductionBatchResultLineDTO> fetchListDeductionBatchResultLine(Long deductionResultBatchId) {
		try {
			List<DeductionBatchResultLine> items = deductionBatchResultLineDAO.findByBatchId(deductionResultBatchId);
			LOGGER.debug("Returning {} items for batch id {}", items.size(), deductionResultBatchId);
			return MapUtil.mapList(items, DeductionBatchResultLineDTO.class, mapper);
		} catch (DataAccessException e) {
			LOGGER.error("Error fetching submissionResultsBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public void deleteDeductionBatchResultLines(Long deductionResultBatchId) {
		try {
			deductionBatchResultLineDAO.deleteByBatchId(deductionResultBatchId);
			LOGGER.debug("Deleting items for batch id {}", deductionResultBatchId);
		} catch (DataAccessException e) {
			LOGGER.error("Error deleting submissionResultsBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public void setDeductionBatchResultColumns(Long deductionBatchId, List<DeductionResultColumnDescriptorDTO> columns) {
		try {
			DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
			deductionBatch.getDeductionResultsColumns().clear();
			Set<DeductionResultColumnDescriptor> descriptors = new HashSet<>();
			for (DeductionResultColumnDescriptorDTO dto : columns) {
				DeductionResultColumnDescriptor descriptor = mapper.map(dto, DeductionResultColumnDescriptor.class);
				descriptor.setDeductionBatch(deductionBatch);
				descriptors.add(descriptor);
			}
			deductionBatch.getDeductionResultsColumns().addAll(descriptors);
			deductionBatchDAO.merge(deductionBatch);
		} catch (DataAccessException e) {
			LOGGER.error("Error updating deduction result columns", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public Map<String, Object> importPayrollStatusFile(String processInstanceId, String eventName,
			Map<String, Object> params) {
		Long deductionBatchId = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try {
			ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			ObjectReferenceDTO objRef = ctx.getNamedReference("deductionBatchId");
			if (objRef != null) {
				deductionBatchId = objRef.getObjectId();
			}
		} finally {
			workflow.close();
		}
		if (deductionBatchId == null) {
			LOGGER.error("Deduction batch id not found for process {}", processInstanceId);
			throw new FlexiFinSystemException("system.unexpected");
		}
		matchResultLines(deductionBatchId);
		return Maps.newHashMap();
	}

}
