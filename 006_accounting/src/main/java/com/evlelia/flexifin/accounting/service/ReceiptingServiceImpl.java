/*
 * Manages receipting batches, which are imported payment lines split into allocations against loan
 * accounts or a suspense account, together with the column templates and rejection reason codes
 * that go with them. A batch is created, its lines are bulk-saved with a remainder equal to their
 * amount, and then the workflow actioner createReceiptingBatch matches each line to accounts and
 * clients and creates allocations. Automatic or manual allocation edits move money between a
 * line's remainder and its allocations, and recompute the line's matched and allocated statuses.
 * postReceiptingBatch validates posting dates and employer periods, then pays each non-zero
 * allocation through AccountProcess. Entities are converted to DTOs with two Dozer mappers, and
 * client names come from a masterdata service as XStream XML.
 */
package com.evlelia.flexifin.accounting.service;

import com.google.common.collect.Lists;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.PaymentActionerArg;
import com.evlelia.flexifin.accounting.action.agreement.PaymentDefaultArg;
import com.evlelia.flexifin.accounting.action.system.SystemActionerArgFactory;
import com.evlelia.flexifin.accounting.bo.Allocation;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.ReceiptingAllocationDAO;
import com.evlelia.flexifin.accounting.dao.ReceiptingBatchColumnTemplateDAO;
import com.evlelia.flexifin.accounting.dao.ReceiptingBatchDAO;
import com.evlelia.flexifin.accounting.dao.ReceiptingBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.ReceiptingBatchReasonCodeDAO;
import com.evlelia.flexifin.accounting.dao.TxAccountDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.ReceiptingAllocation;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatch;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatchColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatchColumnTemplate;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatchLine;
import com.evlelia.flexifin.accounting.domain.ReceiptingBatchReasonCode;
import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingAllocationBreakdownDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingAllocationDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.enums.PostingNote;
import com.evlelia.flexifin.accounting.shared.enums.PostingStatus;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingAllocationStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingMatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.ReceiptingService;
import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinOptimisticLockException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.persistence.OptimisticLockException;
import javax.validation.ConstraintViolationException;

import org.dozer.DozerBeanMapper;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Every public method runs in a transaction on the accounting transaction manager, so entity
 * changes made in one call commit or roll back together; createReceiptingBatch depends on this
 * when it marks the current transaction rollback-only.
 */
@Transactional("accountingTransactionManager")
public class ReceiptingServiceImpl extends PingServiceImpl implements
		ReceiptingService {
	/**
	 * Mapper used for plain entity and DTO conversions and for copying DTO fields onto managed
	 * entities during updates.
	 */
	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	/**
	 * Second mapper, used only by the level-based fetch methods, after the code has called
	 * Hibernate.initialize on the collections it wants carried into the DTO.
	 */
	@Autowired
	@Qualifier("dozerMapper")
	private DozerBeanMapper lazyMapper;

	@Autowired
	private ReceiptingBatchDAO receiptingBatchDAO;

	@Autowired
	private ReceiptingBatchColumnTemplateDAO receiptingBatchColumnTemplateDAO;

	@Autowired
	private ReceiptingBatchLineDAO receiptingBatchLineDAO;

	@Autowired
	private AccountDAO accountDAO;

	@Autowired
	private ReceiptingAllocationDAO receiptingAllocationDAO;

	@Autowired
	private AgreementDAO agreementDAO;

	/**
	 * Package-private, unlike the other DAOs; used to read the latest TxAccount row, whose balance
	 * becomes an allocation's loan account balance.
	 */
	@Autowired
	TxAccountDAO txAccountDAO;

	@Autowired
	private ReceiptingBatchReasonCodeDAO receiptingBatchReasonCodeDAO;

	@Autowired
	private AccountProcess accountProcess;
	/**
	 * Supplies the DAOs that have no field of their own here: receipting due, employer period,
	 * reason code, allocation, account and agreement.
	 */
	@Autowired
	private DAOLookup daoLookup;

	/**
	 * The AccountProcess passed in is used for instalment queries while matching and for the
	 * payments made during posting.
	 */
	public ReceiptingServiceImpl(AccountProcess accountProcess) {
		this.accountProcess = accountProcess;
	}

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ReceiptingServiceImpl.class);

	/**
	 * Returns null when the id is unknown; otherwise it returns the batch DTO, which carries a
	 * total of its line amounts and, when an id is set, the trading entity fetched from
	 * masterdata.
	 */
	@Override
	public ReceiptingBatchDTO fetchReceiptingBatch(Long receiptingBatchId) {
		ReceiptingBatch batch = receiptingBatchDAO.findById(receiptingBatchId);
		if (batch == null) {
			LOGGER.debug("Could not find ReceiptingBatch with id [{}]",
					receiptingBatchId);
			return null;
		} else {
			Set<ReceiptingBatchLine> batchLines = batch.getBatchItems();
			// Lines with a null amount are skipped in the sum, so amounts 500, null and 250 give a
			// total of 750; a batch with no lines gives 0.
			Long totalAmount = 0L;
			if (batchLines != null) {
				for (ReceiptingBatchLine batchLine : batchLines) {
					if (batchLine.getAmount() != null) {
						totalAmount += batchLine.getAmount();
					}
				}
			}

			// The line collection is removed before mapping, so the DTO goes out without its lines
			// and the caller gets only the computed total in their place.
			batch.setBatchItems(null);
			ReceiptingBatchDTO dto = mapper.map(batch,
					ReceiptingBatchDTO.class);
			dto.setTotalAmount(totalAmount);

			// A new TradingEntityServiceClient is built for each call, identified by a random UUID
			// string.
			if (batch.getTradingEntityId() != null) {
				TradingEntityServiceClient tradingEntityServiceClient = new TradingEntityServiceClient(
						UUID.randomUUID().toString());
				TradingEntityDTO tradingEntityDTO = tradingEntityServiceClient
						.fetchTradingEntity(batch.getTradingEntityId());
				dto.setTradingEntity(tradingEntityDTO);
			}

			LOGGER.debug("Fetched ReceiptingBatch with id [{}]", receiptingBatchId);
			return dto;
		}
	}

	/**
	 * Maps every stored batch with the standard mapper; no totals or trading entities are added
	 * here, unlike the single-batch fetch.
	 */
	@Override
	public List<ReceiptingBatchDTO> fetchListReceiptingBatch() {
		List<ReceiptingBatch> batches = receiptingBatchDAO.findAll();
		LOGGER.debug("Fetched ReceiptingBatch list");
		return MapUtil.mapList(batches, ReceiptingBatchDTO.class, mapper);
	}

	@Override
	public ReceiptingBatchLineDTO fetchReceiptingBatchLine(
			Long receiptingBatchItemId) {
		ReceiptingBatchLine item = receiptingBatchLineDAO
				.findById(receiptingBatchItemId);
		if (item == null) {
			LOGGER.debug("Could not find ReceiptingBatchItem with id [{}]",
					receiptingBatchItemId);
			return null;
		} else {
			LOGGER.debug("Fetched ReceiptingBatchItem with id [{}]",
					receiptingBatchItemId);
			return mapper.map(item, ReceiptingBatchLineDTO.class);

		}
	}

	/**
	 * Sends whatever is still unallocated on a line to suspense: a line of 1000 with 400 remaining
	 * gets a 400 suspense allocation, and its remainder drops to 0.
	 */
	@Override
	public void allocateToSuspenseAccount(Long receiptingBatchItemId) {

		ReceiptingBatchLine item = receiptingBatchLineDAO
				.findById(receiptingBatchItemId);
		if (item == null) {
			LOGGER.debug("Could not find ReceiptingBatchItem with id [{}]",
					receiptingBatchItemId);
		}

		// Suspense allocations carry no account id; the breakdown code in the fetch methods and
		// the period check during posting recognise them by this flag.
		ReceiptingAllocation receiptingAllocation = new ReceiptingAllocation();
		receiptingAllocation.setIsSuspenseAccount(true);

		receiptingAllocation.setAllocationAmount(item.getRemainderAmount());
		receiptingAllocation.setReceiptingBatchLine(item);
		receiptingAllocationDAO.save(receiptingAllocation);

		// The line counts as fully handled once its remainder is in suspense, so it is marked
		// manually matched and allocated directly, without summing its allocations.
		item.setMatchedStatus(ReceiptingMatchStatusEnum.ManuallyMatched);
		item.setAllocatedStatus(ReceiptingAllocationStatusEnum.Allocated);
		item.setRemainderAmount(0L);

		receiptingBatchLineDAO.update(item);

		LOGGER.debug("Saved ReceiptingBatchItem, set suspenseaccount with id [{}]",
				receiptingBatchItemId);

	}

	/**
	 * The level controls how much is returned. Level 1 maps the line as loaded. Level 2 and above
	 * first initialise the allocation collection so the lazy mapper includes it. Level 3 also adds
	 * payment breakdowns to each account allocation.
	 */
	@Override
	public ReceiptingBatchLineDTO fetchReceiptingBatchLineForLevel(
			Long receiptingBatchItemId, Long level) {
		ReceiptingBatchLine item = receiptingBatchLineDAO
				.findById(receiptingBatchItemId);
		if (item == null) {
			LOGGER.debug("Could not find ReceiptingBatchItem with id [{}]",
					receiptingBatchItemId);
			return null;
		} else {

			// Hibernate.initialize loads the lazy allocation collection inside the open session;
			// the level-3 loop below relies on these allocations being present in the DTO.
			if (level >= 2) {
				Hibernate.initialize(item);
				Hibernate.initialize(item.getAllocations());

			}
			ReceiptingBatchLineDTO receiptingBatchLineDTO = lazyMapper.map(
					item, ReceiptingBatchLineDTO.class);

			// For each non-suspense allocation, AgreementHelper.queryPaymentAllocation splits its
			// amount across the agreement behind its account as of now, and each part becomes a
			// named breakdown amount.
			if (level == 3) {
				List<ReceiptingAllocationDTO> receiptingAllocations = receiptingBatchLineDTO
						.getAllocations();
				for (ReceiptingAllocationDTO receiptingAllocation : receiptingAllocations) {
					if (!receiptingAllocation.getIsSuspenseAccount()) {
						List<ReceiptingAllocationBreakdownDTO> breakDowns = new ArrayList<ReceiptingAllocationBreakdownDTO>();

						// Breakdowns already on the DTO are kept, and the newly computed ones are
						// appended after them.
						if (receiptingAllocation.getBreakDowns() != null) {
							breakDowns = receiptingAllocation.getBreakDowns();
						}

						Account acc = accountDAO.findById(receiptingAllocation
								.getAccountId());
						Agreement agreement = agreementDAO.fetchByAccount(acc);

						// The split is computed with the current time, so the same allocation can
						// show different breakdowns on different days.
						List<Allocation> allocationList = AgreementHelper
								.queryPaymentAllocation(agreement,
										receiptingAllocation
												.getAllocationAmount(),
										new DateTime());

						for (Allocation allocation : allocationList) {
							ReceiptingAllocationBreakdownDTO receiptingAllocationBreakdownDTO = new ReceiptingAllocationBreakdownDTO();

							receiptingAllocationBreakdownDTO
									.setAmount(allocation.amount);
							receiptingAllocationBreakdownDTO
									.setName(allocation.name);

							breakDowns.add(receiptingAllocationBreakdownDTO);
						}
						receiptingAllocation.setBreakDowns(breakDowns);

					}
				}
			}
			LOGGER.debug("Fetched ReceiptingBatchItem with id [{}]",
					receiptingBatchItemId);

			return receiptingBatchLineDTO;

		}
	}

	/**
	 * Persists a new batch from its DTO and returns the saved batch with its generated id.
	 */
	@Override
	public ReceiptingBatchDTO createBatch(ReceiptingBatchDTO receiptingBatchDTO) {
		try {

			LOGGER.info("Creating receipting batch: " + receiptingBatchDTO.getId());
			ReceiptingBatch receiptingBatch = mapper.map(receiptingBatchDTO,
					ReceiptingBatch.class);

		// The entity stores only the trading entity's id, so the id is copied across by hand
		// instead of through the mapper.
		if(receiptingBatchDTO.getTradingEntity()!=null)
		{
			receiptingBatch.setTradingEntityId(receiptingBatchDTO.getTradingEntity().getId());
		}

			receiptingBatch = receiptingBatchDAO.save(receiptingBatch);
			LOGGER.debug("Created ReceiptingBatch with id [{}]",
					receiptingBatch.getId());
			return mapper.map(receiptingBatch, ReceiptingBatchDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatch", e);
			// Hibernate failures become business exceptions keyed system.db.save; constraint
			// violations become json.errorList with each violation rendered as a JSON string. Any
			// other exception falls through to the generic catch below.
			throw new FlexiFinBusinessException(e, "system.db.save",
					new String[] { "ReceiptingBatch" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		} catch (Exception e) {
			// Any other exception is reported as a system exception that does not carry the
			// original exception.
			LOGGER.error("Unknown error occured creating receipting batch : "
					+ receiptingBatchDTO.getId());

			throw new FlexiFinSystemException(
					"Unknown error occurred creating receipting batch",
					new String[] {});
		}
	}

	/**
	 * Copies the DTO onto the managed batch and merges it; an unknown id raises
	 * system.db.notFound.
	 */
	@Override
	public ReceiptingBatchDTO updateReceiptingBatch(
			ReceiptingBatchDTO receiptingBatchDTO) {
		try {

			ReceiptingBatch batch = receiptingBatchDAO
					.findById(receiptingBatchDTO.getId());
			if (batch == null) {
				throw new FlexiFinSystemException("system.db.notFound",
						new String[] { "ReceiptingBatch",
								String.valueOf(receiptingBatchDTO.getId()) });
			}
			// Mapping onto the loaded entity rather than building a new one keeps any fields the
			// DTO does not map at their stored values.
			mapper.map(receiptingBatchDTO, batch);
			batch = receiptingBatchDAO.merge(batch);
			LOGGER.debug("Updated ReceiptingBatch with id [{}]");

			return mapper.map(batch, ReceiptingBatchDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatch", e);
			throw new FlexiFinBusinessException(e, "system.db.update",
					new String[] { "ReceiptingBatch" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		}
	}

	/**
	 * Replaces the batch's column descriptors as a whole with the given list; it does not merge
	 * them with the existing ones.
	 */
	@Override
	public ReceiptingBatchDTO updateReceiptingColumns(Long receiptingBatchId,
			List<ReceiptingBatchColumnDescriptorDTO> receiptingColumns) {
		try {

			ReceiptingBatch batch = receiptingBatchDAO
					.findById(receiptingBatchId);
			if (batch == null) {
				throw new FlexiFinSystemException("system.db.notFound",
						new String[] { "ReceiptingBatch",
								String.valueOf(receiptingBatchId) });
			}
			// The DTO list is converted to a set, so descriptors that the entity's equality treats
			// as equal collapse into one entry.
			Set<ReceiptingBatchColumnDescriptor> receiptingBatchColumns = MapUtil
					.mapToSet(receiptingColumns,
							ReceiptingBatchColumnDescriptor.class, mapper);
			batch.setReceiptingColumns(receiptingBatchColumns);
			batch = receiptingBatchDAO.merge(batch);
			LOGGER.debug("Updated ReceiptingBatch with id [{}]");

			return mapper.map(batch, ReceiptingBatchDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatch", e);
			throw new FlexiFinBusinessException(e, "system.db.update",
					new String[] { "ReceiptingBatch" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		}
	}

	/**
	 * Changes the posting date of every allocation under the batch's lines; the batch row itself
	 * is not touched.
	 */
	@Override
	public void updatePostDate(Long receiptingBatchId, LocalDate postDate) {
		try {
			// This fetches only allocation ids, and the DAO then applies the new date to all of
			// them at once.
			List<Long> allocations = receiptingAllocationDAO
					.fetchAllocationsBelongingToBatch(receiptingBatchId);
			receiptingAllocationDAO.updatePostingDateForAllocations(allocations,
					postDate);
			LOGGER.debug("Updated ReceiptingBatch post date "
					+ receiptingBatchId + " to Posting Date : " + postDate);

		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatch", e);
			throw new FlexiFinBusinessException(e, "system.db.update",
					new String[] { "ReceiptingBatch" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		}
	}

	/**
	 * Bulk-imports lines for a batch and records how many were saved in this call.
	 */
	@Override
	public void createReceiptingBatchItems(Long receiptingBatchId,
			List<ReceiptingBatchLineDTO> itemDTOs) {

		List<ReceiptingBatchLine> items = Lists.newArrayListWithExpectedSize(100);
		int totalImportedLines = 0;
		for (int i = 0; i < itemDTOs.size(); i++) {
			ReceiptingBatchLineDTO itemDTO = itemDTOs.get(i);
			// Each line starts with its full amount unallocated; allocation create, update and
			// delete later adjust this remainder.
			itemDTO.setRemainderAmount(itemDTO.getAmount());
			ReceiptingBatchLine item = mapper.map(itemDTO, ReceiptingBatchLine.class);
			item.setReceiptingBatch(receiptingBatchDAO.findById(receiptingBatchId)); // the lines belong to the batch
			items.add(item);
			// Lines are flushed in groups. With 250 lines the flushes happen at index 0 (1 line),
			// 100 (100 lines), 200 (100 lines) and 249 (49 lines), which totals 250. An empty list
			// saves nothing and records 0.
			if (i % 100 == 0 || i == itemDTOs.size() - 1) {
				receiptingBatchLineDAO.saveAll(items);
				totalImportedLines += items.size();
				items.clear();
			}
		}

		// The batch's existence is checked only after the lines are saved, so an unknown id throws
		// after the saves have been issued.
		ReceiptingBatch batch = receiptingBatchDAO.findById(receiptingBatchId);
		if (batch == null) {
			throw new FlexiFinSystemException("system.db.notFound",
					new String[] { "ReceiptingBatch",
							String.valueOf(receiptingBatchId) });
		}
		// This replaces the stored count with the count from this call rather than adding to it.
		batch.setTotalImportedLines(totalImportedLines);
		receiptingBatchDAO.merge(batch);
	}

	/**
	 * Returns null if the DAO returns null. Return level 2 initialises each line's allocations
	 * before mapping. Return level 3 adds payment breakdowns to each non-suspense allocation DTO.
	 * Other levels return the lines as mapped.
	 */
	@Override
	public List<ReceiptingBatchLineDTO> fetchReceiptingBatchLines(
			Long receiptingBatchId, int returnLevel) {

		List<ReceiptingBatchLine> receiptingBatchLines;
		try {
			receiptingBatchLines = receiptingBatchLineDAO
					.findByBatchId(receiptingBatchId);

			if (receiptingBatchLines == null) {
				LOGGER.debug("Could not find ReceiptingBatchItem with id [{}]",
						receiptingBatchId);
				return null;
			} else {

				// Allocations are initialised only for level 2; level 3 goes straight to the
				// mapped DTOs and works on whatever allocations they already carry.
				if (returnLevel == 2) {
					Hibernate.initialize(receiptingBatchLines);
					for (ReceiptingBatchLine item : receiptingBatchLines) {
						Hibernate.initialize(item.getAllocations());
					}
				}

				List<ReceiptingBatchLineDTO> receiptingBatchLineDTOs = MapUtil
						.mapList(receiptingBatchLines,
								ReceiptingBatchLineDTO.class, lazyMapper);

				// The breakdown step repeats the one in fetchReceiptingBatchLineForLevel: find the
				// account, fetch its agreement, split the allocation amount as of now, and append
				// a named part for each piece.
				if (returnLevel == 3) {
					Hibernate.initialize(receiptingBatchLines);
					for (ReceiptingBatchLineDTO item : receiptingBatchLineDTOs) {
						Hibernate.initialize(item.getAllocations());

						for (ReceiptingAllocationDTO receiptingAllocation : item.getAllocations()) {
							if (!receiptingAllocation.getIsSuspenseAccount()) {
								List<ReceiptingAllocationBreakdownDTO> breakDowns = new ArrayList<ReceiptingAllocationBreakdownDTO>();

								if (receiptingAllocation.getBreakDowns() != null) {
									breakDowns = receiptingAllocation.getBreakDowns();
								}

								Account acc = accountDAO
										.findById(receiptingAllocation
												.getAccountId());
								Agreement agreement = agreementDAO
										.fetchByAccount(acc);

								List<Allocation> allocationList = AgreementHelper
										.queryPaymentAllocation(
												agreement,
												receiptingAllocation
														.getAllocationAmount(),
												new DateTime());

								for (Allocation allocation : allocationList) {
									ReceiptingAllocationBreakdownDTO receiptingAllocationBreakdownDTO = new ReceiptingAllocationBreakdownDTO();

									receiptingAllocationBreakdownDTO
											.setAmount(allocation.amount);
									receiptingAllocationBreakdownDTO
											.setName(allocation.name);

									breakDowns
											.add(receiptingAllocationBreakdownDTO);
								}
								receiptingAllocation.setBreakDowns(breakDowns);

							}
						}
					}
				}
				LOGGER.debug("Fetched ReceiptingBatchItem with id [{}]",
						receiptingBatchId);

				return receiptingBatchLineDTOs;

			}
		} catch (DataAccessException e) {
			// Spring data access failures are rethrown as system.unexpected system exceptions and
			// carry the cause.
			LOGGER.error("Error fetching receiptingBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected",
					new String[] {});
		}

	}

	/**
	 * Removes all lines of the batch in a single DAO call, without loading them first.
	 */
	@Override
	public void deleteReceiptingBatchItems(Long receiptingBatchId) {

		try {
			receiptingBatchLineDAO.deleteByBatchId(receiptingBatchId);
			LOGGER.debug("Deleting items for batch id {}", receiptingBatchId);
		} catch (DataAccessException e) {
			LOGGER.error("Error deleting submissionResultsBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected",
					new String[] {});
		}
	}

	/**
	 * Copies the DTO onto the stored line and merges it; an unknown id raises system.db.notFound
	 * with the line's id.
	 */
	@Override
	public ReceiptingBatchLineDTO updateReceiptingBatchItem(
			ReceiptingBatchLineDTO receiptingBatchLineDTO) {
		try {

			ReceiptingBatchLine batchItem = receiptingBatchLineDAO
					.findById(receiptingBatchLineDTO.getId());
			if (batchItem == null) {
				throw new FlexiFinSystemException("system.db.notFound",
						new String[] { "ReceiptingBatchItem",
								String.valueOf(receiptingBatchLineDTO.getId()) });
			}
			// Remainder and statuses come from the DTO as they stand; they are not recomputed from
			// allocations here.
			mapper.map(receiptingBatchLineDTO, batchItem);
			batchItem = receiptingBatchLineDAO.merge(batchItem);
			LOGGER.debug("Updated ReceiptingBatchItem with id [{}]",
					receiptingBatchLineDTO.getId());

			return mapper.map(batchItem, ReceiptingBatchLineDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatch", e);
			throw new FlexiFinBusinessException(e, "system.db.update",
					new String[] { "ReceiptingBatch" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		}
	}

	/**
	 * Lists all column templates mapped to DTOs.
	 */
	@Override
	public List<ReceiptingBatchColumnTemplateDTO> fetchListReceiptingBatchColumnTemplate() {

		List<ReceiptingBatchColumnTemplate> templates = receiptingBatchColumnTemplateDAO
				.findAll();
		LOGGER.debug("Fetched ReceiptingBatchColumnTemplate list");
		return MapUtil.mapList(templates,
				ReceiptingBatchColumnTemplateDTO.class, mapper);

	}

	/**
	 * Returns null for an unknown template id instead of throwing.
	 */
	@Override
	public ReceiptingBatchColumnTemplateDTO fetchReceiptingBatchColumnTemplate(
			Long columnTemplateId) {
		ReceiptingBatchColumnTemplate receiptingBatchColumnTemplate = receiptingBatchColumnTemplateDAO
				.findById(columnTemplateId);
		if (receiptingBatchColumnTemplate == null) {
			LOGGER.debug(
					"Could not find ReceiptingBatchColumnTemplate with id [{}]",
					columnTemplateId);
			return null;
		} else {
			LOGGER.debug(
					"Fetched ReceiptingBatchColumnTemplate with id [{}]",
					columnTemplateId);
			return mapper.map(receiptingBatchColumnTemplate,
					ReceiptingBatchColumnTemplateDTO.class);

		}
	}

	/**
	 * Saves a new template built from the DTO and returns it with its generated id; Hibernate and
	 * constraint failures are translated in the same way as in createBatch.
	 */
	@Override
	public ReceiptingBatchColumnTemplateDTO createReceiptingBatchColumnTemplate(
			ReceiptingBatchColumnTemplateDTO columnTemplateDTO) {

		try {
			ReceiptingBatchColumnTemplate template = mapper.map(
					columnTemplateDTO, ReceiptingBatchColumnTemplate.class);

			template = receiptingBatchColumnTemplateDAO.save(template);
			LOGGER.debug("Created ReceiptingBatchColumnTemplate with id [{}]",
					template.getId());

			return mapper.map(template, ReceiptingBatchColumnTemplateDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error creating receiptingBatchColumnTemplate", e);
			throw new FlexiFinBusinessException(e, "system.db.save",
					new String[] { "ReceiptingBatchColumnTemplate" });
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil
					.constraintViolationsToJSONStringArray(e
							.getConstraintViolations()));
		}
	}

	/**
	 * Overwrites a template from its DTO. A missing template raises db.notfound, and a stale
	 * version raises FlexiFinOptimisticLockException with the template's type and id.
	 */
	@Override
	public ReceiptingBatchColumnTemplateDTO updateReceiptingBatchColumnTemplate(
			ReceiptingBatchColumnTemplateDTO columnTemplateDTO) {
		try {
			ReceiptingBatchColumnTemplate existing = receiptingBatchColumnTemplateDAO
					.findById(columnTemplateDTO.getId());

			LOGGER.debug("Updating ReceiptingBatchColumnTemplate [{}]",
					columnTemplateDTO.getId());

			if (null == existing) {
				LOGGER.info("ReceiptingBatchColumnTemplate [{}] not found",
						columnTemplateDTO.getId());
				throw new FlexiFinBusinessException("db.notfound",
						new String[] {
								"ReceiptingBatchColumnTemplate",
								String.valueOf(columnTemplateDTO.getId()) });
			}

			// The existing columns are cleared before mapping, so after the merge the template
			// holds only the DTO's columns rather than the old ones plus the new ones.
			existing.getColumns().clear();

			mapper.map(columnTemplateDTO, existing);

			receiptingBatchColumnTemplateDAO.merge(existing);

			LOGGER.debug("Updated ReceiptingBatchColumnTemplate [{}]",
					columnTemplateDTO.getId());
			return mapper.map(existing, ReceiptingBatchColumnTemplateDTO.class);
		} catch (OptimisticLockException optimisticLockException) {
			// The optimistic lock catch comes before the Hibernate catch, so version conflicts are
			// reported as lock exceptions.
			LOGGER.error("Optimistic locking error", optimisticLockException);
			throw new FlexiFinOptimisticLockException(optimisticLockException,
					new Object[] { "ReceiptingBatchColumnTemplate",
							columnTemplateDTO.getId() });
		} catch (HibernateException hibernateException) {
			LOGGER.error("Error updating receiptingBatchColumnTemplate",
					hibernateException);
			throw new FlexiFinBusinessException(hibernateException,
					"system.db.update", new String[] {
							"ReceiptingBatchColumnTemplate",
							String.valueOf(columnTemplateDTO.getId()) });
		} catch (ConstraintViolationException constraintViolationException) {
			LOGGER.error("Constraint violation", constraintViolationException);
			throw new FlexiFinBusinessException(constraintViolationException,
					"json.errorList", ErrorUtil
							.constraintViolationsToJSONStringArray(constraintViolationException
									.getConstraintViolations()));
		}
	}

	/**
	 * Deletes a template by id; an unknown id raises db.notfound before any delete is attempted.
	 */
	@Override
	public void deleteReceiptingBatchColumnTemplate(Long columnTemplateId) {
		try {
			ReceiptingBatchColumnTemplate existing = receiptingBatchColumnTemplateDAO
					.findById(columnTemplateId);

			LOGGER.debug("Deleting ReceiptingBatchColumnTemplate [{}]",
					columnTemplateId);

			if (null == existing) {
				LOGGER.info("ReceiptingBatchColumnTemplate [{}] not found",
						columnTemplateId);
				throw new FlexiFinBusinessException("db.notfound",
						new String[] { "ReceiptingBatchColumnTemplate",
								String.valueOf(columnTemplateId) });
			}

			LOGGER.debug("Deleted ReceiptingBatchColumnTemplate [{}]",
					columnTemplateId);
			// The delete happens after the debug message above, so that message is logged even if
			// the delete then fails.
			receiptingBatchColumnTemplateDAO.delete(existing);

		} catch (HibernateException hibernateException) {
			LOGGER.error("Error updating receiptingBatchColumnTemplate",
					hibernateException);
			throw new FlexiFinBusinessException(hibernateException,
					"system.db.update", new String[] {
							"ReceiptingBatchColumnTemplate",
							String.valueOf(columnTemplateId) });
		} catch (ConstraintViolationException constraintViolationException) {
			LOGGER.error("Constraint violation", constraintViolationException);
			throw new FlexiFinBusinessException(constraintViolationException,
					"json.errorList", ErrorUtil
							.constraintViolationsToJSONStringArray(constraintViolationException
									.getConstraintViolations()));
		}
	}

	/* Receipting Service Action-er */
	@ParamNames(value = { "processInstanceId", "eventName", "params" })
	@Override
	public Map<String, Object> createReceiptingBatch(String processInstanceId,
			String eventName, Map<String, Object> params) {
		// Workflow actioner that turns a batch's lines into allocations. It returns outcome OK
		// with the batch id, or outcome error. Errors do not propagate; the transaction is marked
		// rollback-only instead, so the workflow always receives an outcome map.
		Map result = new HashMap();

		Long receiptingBatchId = null;
		try {

			// The workflow client is closed in the finally block even when fetching the context
			// fails.
			Workflow workflow = new Workflow(UUID.randomUUID().toString());

			try {
				ProcessContextDTO ctx = workflow
						.fetchProcessContextByProcessInstance(processInstanceId);
				ObjectReferenceDTO objRef = ctx
						.getNamedReference("receiptingBatchId");
				if (objRef != null)
					receiptingBatchId = objRef.getObjectId();
			} finally {
				workflow.close();
			}
			// A context without the receiptingBatchId reference throws here; the outer catch turns
			// this into the error outcome.
			if (receiptingBatchId == null) {

				LOGGER.error("Error can't find receiptingBatchId [{}]",
						receiptingBatchId);

				throw new AccountingSystemException(
						"validation.property.not.null", "receiptingBatchId");

			}

			LOGGER.info("Starting the creation of receipting batch for id"
					+ receiptingBatchId);
			ReceiptingBatch receiptingBatch = receiptingBatchDAO
					.findById(receiptingBatchId);

			LOGGER.debug("Retrieving ReceiptingBatch [{}]", receiptingBatchId);
			if (null == receiptingBatch) {
				LOGGER.info("ReceiptingBatch [{}] not found", receiptingBatchId);
				throw new FlexiFinBusinessException("db.notfound", new String[] {
						"ReceiptingBatch", String.valueOf(receiptingBatchId) });
			}

			// First pass: each distinct trimmed client id becomes a key with a null value, so
			// masterdata is asked about each client once. A non-numeric id throws
			// NumberFormatException and fails the whole batch with the error outcome.
			Map<Long, ClientTO> clients = new HashMap<Long, ClientTO>();
			for (ReceiptingBatchLine line : receiptingBatch.getBatchItems()) {
				if (line.getClientId() != null) {
					// Ids that appear on several lines collapse into one map key.
					clients.put(Long.parseLong(line.getClientId().trim()), null);
				}
			}

			// only ask masterdata for client details when there are client ids
			if (!(clients.isEmpty())) {
				// The whole id map is sent in one request as XStream XML, with isIdNumberRequired
				// set to true; the reply is XML for a map from id to ClientTO.
				String data=Utils.MakeServiceDataRequest("masterDataPayrollClientService",
						"fetchClientsName", new ServiceRequestParameter(
								"clients", AccountingContextHelper.getXStream()
												.toXML(clients)),
						new ServiceRequestParameter("isIdNumberRequired",  AccountingContextHelper.getXStream()
												.toXML(true)));
				// A null reply leaves clients null, and the check below then replaces it with an
				// empty map.
				clients = (Map<Long, ClientTO>) (data != null ? AccountingContextHelper
						.getXStream().fromXML(data)
						: null);
			} else {
				LOGGER.info("Clients map is empty - client names will not be fetched from Masterdata !!!!");
			}
			// From here on clients is never null; ids that were not found simply have no entry,
			// and their lines get empty names.
			if (clients == null) {

				LOGGER.info("Clients not found");
				clients = new HashMap<Long, ClientTO>();
			}

			// A single timestamp is taken so that every instalment query in this run uses the same
			// moment.
			DateTime now = new DateTime();

			// Second pass: each line takes one of four branches depending on whether it has an
			// account id, a client id, both or neither. Every branch ends by merging the line.
			for (ReceiptingBatchLine line : receiptingBatch.getBatchItems()) {
				Long clientId = null;
				if (line.getClientId() != null) {
					clientId = Long.parseLong(line.getClientId().trim());
				}

				// When a line's client was not returned, its names and identity numbers become
				// empty strings rather than null.
				ClientTO clientDetails = clientId != null ? clients
						.get(clientId) : null;
				String firstName = clientDetails != null ? clientDetails
						.getFirstName() : "";
				String lastName = clientDetails != null ? clientDetails
						.getLastName() : "";

				String idNumber = clientDetails != null ? clientDetails
						.getIdNumber() : "";

				String passportNumber = clientDetails != null ? clientDetails
						.getPassportNumber() : "";

				line.setClientIdentityNumber(idNumber);

				Set<ReceiptingAllocation> allocations = new HashSet<ReceiptingAllocation>();

				// Both ids present: one allocation is made for that account, and the line is
				// marked auto-matched. An unknown account merges the line unchanged and moves on
				// to the next line.
				if (line.getAccountId() != null && clientId != null) {// if autoMatched
					Account account = accountDAO.findById(Long
							.parseLong(line.getAccountId().trim()));

					if (account == null) {
						LOGGER.debug("Account not found - [{}]",
								line.getAccountId());
						receiptingBatchLineDAO.merge(line);
						continue;
					}
					Agreement a = agreementDAO.fetchByAccount(account);
					Long instalmentAmount = null;
					Long loanAccountBalance = null;
					// Instalment and balance failures are logged and left as null, so a problem
					// with one agreement does not stop the allocation or the batch.
					try {
						instalmentAmount = accountProcess.queryInstalment(a,
								now);
					} catch (Exception e) {
						LOGGER.error(
								"Error occurred while fetching instalmentAmount for account - [{}]",
								line.getAccountId(), e);
					}
					try{
						loanAccountBalance = AgreementHelper
								.queryTotalLoanAmount(a);
					}
					catch(Exception e)
					{
						LOGGER.error(
								"Error occurred while fetching loanAccountBalance for account - [{}]",
								line.getAccountId(), e);
					}

					// The allocation stores a snapshot of client names, the account and its
					// activation date, the instalment and the balance, each taken at matching
					// time.
					ReceiptingAllocation receiptingAllocation = new ReceiptingAllocation(
							clientId, firstName, lastName, account.getId(),
							account.getActivatedDate() != null ? account
									.getActivatedDate().toLocalDate() : null,
							instalmentAmount, loanAccountBalance,0L, idNumber,
							passportNumber);

					// The link runs from allocation to line; this branch does not put the
					// allocation into the line's collection.
					line.setMatchedStatus(ReceiptingMatchStatusEnum.AutoMatched);
					receiptingAllocation.setReceiptingBatchLine(line);
					allocations.add(receiptingAllocation);
					receiptingAllocationDAO.save(receiptingAllocation);

					receiptingBatchLineDAO.merge(line);
					LOGGER.debug(
							"Saving single allocation for receipting batch [{}]",
							receiptingBatch.getId());
				} else if (line.getAccountId() != null && clientId == null) {
					// if we have an account id but don't have a client id,
					// then we need to fetch client details from masterdata
					Account account = accountDAO.findById(Long
							.parseLong(line.getAccountId().trim()));
					// Account id without client id: the client is found through the agreement's
					// party role id with a separate masterdata call, because the first pass only
					// collected ids written on the lines.
					Agreement a = agreementDAO.fetchByAccount(account);

					if (account == null) {

						LOGGER.debug("Account not found - [{}]",
								line.getAccountId());
						receiptingBatchLineDAO.merge(line);
						continue;
					}

					Map<Long, ClientTO> clientAccount = new HashMap<Long, ClientTO>();
					Long agreementClientId = null;
					// The names reset to null here, so a missing agreement, party role or
					// masterdata reply leaves the allocation with null names instead of the empty
					// strings set earlier.
					firstName = null;
					lastName = null;
					idNumber = null;
					passportNumber = null;
					if (a != null) {

						// A null party role id skips the masterdata call, so the allocation's
						// client id is also null.
						agreementClientId = a.getPartyRoleId();
						if (agreementClientId != null) {
							clientAccount.put(agreementClientId, null);

							String clientData = fetchClientsNamesFromMasterdata(clientAccount);

							// This reply is read like the one in the first pass; an id missing
							// from the returned map yields empty strings, while a null reply
							// leaves the fields null.
							clientAccount = (Map<Long, ClientTO>) (clientData != null ? AccountingContextHelper
									.getXStream().fromXML(clientData)
									: null);
							if (null == clientAccount) {
								LOGGER.info("Client details not found");
							} else {
								clientDetails = agreementClientId != null ? clientAccount
										.get(agreementClientId) : null;
								firstName = clientDetails != null ? clientDetails
										.getFirstName() : "";
								lastName = clientDetails != null ? clientDetails
										.getLastName() : "";
								idNumber = clientDetails != null ? clientDetails
										.getIdNumber() : "";
								passportNumber = clientDetails != null ? clientDetails
										.getPassportNumber() : "";

							}
						} else {
							LOGGER.debug(
									"Error occurred while fetching PartyRoleId agreement - [{}]",
									a.getId());
						}
					} else {
						LOGGER.debug(
								"Error occurred while fetching agreement for account - [{}]",
								account.getId());
					}

					Long instalmentAmount = null;
					Long loanAccountBalance = null;
					try {
						instalmentAmount = accountProcess.queryInstalment(a,
								now);
					} catch (Exception e) {
						LOGGER.error(
								"Error occurred while fetching instalmentAmount for account - [{}]",
								line.getAccountId(), e);
					}
					try {
						loanAccountBalance = AgreementHelper
								.queryTotalLoanAmount(a);
					

					} catch (Exception e) {
						LOGGER.error(
								"Error occurred while fetching loanAccountBalance for account - [{}]",
								line.getAccountId(), e);
					}
					ReceiptingAllocation receiptingAllocation = new ReceiptingAllocation(
							agreementClientId, firstName, lastName, account.getId(),
							account.getActivatedDate() != null ? account
									.getActivatedDate().toLocalDate() : null,
							instalmentAmount, loanAccountBalance,0L, idNumber,
							passportNumber);
					line.setMatchedStatus(ReceiptingMatchStatusEnum.AutoMatched);
					// This overwrites the identity number set earlier in the loop, which is an
					// empty string for this branch because the line had no client id.
					line.setClientIdentityNumber(idNumber);
					receiptingAllocation.setReceiptingBatchLine(line);
					allocations.add(receiptingAllocation);
					receiptingAllocationDAO.save(receiptingAllocation);

					receiptingBatchLineDAO.merge(line);
					LOGGER.debug(
							"Saving single allocation for receipting batch [{}]",
							receiptingBatch.getId());

				} else if (line.getAccountId() == null && clientId != null) {
					// if we don't have an account but we have a client id
					LOGGER.debug(
							"We don't have an account trying to fetch all the accounts for client [{}]",
							clientId);

					// Client id without account id: one allocation is created for each agreement
					// of the client, each with its own account.
					List<Agreement> agreements = agreementDAO
							.fetchListByPartyRoleId(clientId);

					// For example, a client with three agreements gets three allocations on this
					// line, all attached below as the line's allocation set.
					if (agreements != null) {
						for (Agreement a : agreements) {
							Account account = a.getAccount();

							Long instalmentAmount = null;
							Long loanAccountBalance = null;
							try {
								instalmentAmount = accountProcess
										.queryInstalment(a, now);
							} catch (Exception e) {
								LOGGER.error(
										"Error occurred while fetching instalmentAmount for account - [{}]",
										line.getAccountId(), e);
							}
							try {
								// This branch takes the balance from the latest TxAccount row
								// instead of AgreementHelper; if no row exists, the resulting
								// exception is caught and the balance stays null.
								loanAccountBalance = txAccountDAO.fetchLatest(
										account).getBalance();
							} catch (Exception e) {
								LOGGER.error(
										"Error occurred while fetching loanAccountBalance for account - [{}]",
										line.getAccountId(), e);
							}

							ReceiptingAllocation receiptingAllocation = new ReceiptingAllocation(
									clientId, firstName, lastName,
									account.getId(),
									account.getActivatedDate() != null ? account
											.getActivatedDate().toLocalDate()
											: null, instalmentAmount,
											loanAccountBalance,0L, idNumber,
											passportNumber);

							receiptingAllocation.setReceiptingBatchLine(line);
							allocations.add(receiptingAllocation);
							receiptingAllocationDAO.save(receiptingAllocation);
						}

						// Only this branch replaces the line's allocation collection, with the
						// allocations created for this line in this run.
						line.setAllocations(allocations);

						// An empty agreement list leaves the line's matched status unchanged while
						// still giving it an empty allocation set.
						if (agreements.size() > 0) {
							line.setMatchedStatus(ReceiptingMatchStatusEnum.AutoMatched);
						}

						receiptingBatchLineDAO.merge(line);
						LOGGER.debug(
								"Saving allocations for receipting batch [{}]",
								receiptingBatch.getId());

					} else {
						LOGGER.debug(
								"We don't have agreements for client [{}]",
								line.getClientId());

						receiptingBatchLineDAO.merge(line);
					}
				} else if (line.getAccountId() == null && clientId == null) {

					// Lines with neither id are saved unchanged and get no allocations.
					receiptingBatchLineDAO.merge(line);

					LOGGER.error(
							"Error can't create allocations for receiptingBatchLine [{}] because we don't have clientID or AccountID",
							line.getId());
				}

			}

			LOGGER.info("Completed receipting batch " + receiptingBatchId);

			result.put("outcome", "OK");
			result.put("receiptingBatchId", receiptingBatchId);
		} catch (Exception ex) {
			// This needs the transaction opened by the class-level annotation. It undoes every
			// allocation and line change made earlier in this call, not just those for the failing
			// line.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			result.put("outcome", "error");
			LOGGER.error("Error occurred while creating receipting batch [{}] ",
					receiptingBatchId, ex);
		}

		return result;

	}

	/**
	 * Shared masterdata call that sends the given id map as XStream XML and returns the raw XML
	 * reply, which may be null; callers deserialise it themselves.
	 */
	private String fetchClientsNamesFromMasterdata(
			Map<Long, ClientTO> clientAccount) {
		LOGGER.debug("Calling masterdata for client information");
		String data = Utils.MakeServiceDataRequest(
				"masterDataPayrollClientService", "fetchClientsName",
				new ServiceRequestParameter("clients",
						AccountingContextHelper.getXStream().toXML(
								clientAccount)),
				new ServiceRequestParameter("isIdNumberRequired",
						AccountingContextHelper.getXStream().toXML(true)));
		LOGGER.debug("received client information from masterdata");
		return data;
	}

	/**
	 * Sets both statuses on all of a batch's lines in one DAO update.
	 */
	@Override
	public void updateReceiptingBatchLineStatus(Long receiptingBatchId,
			ReceiptingMatchStatusEnum matchingStatus,
			ReceiptingAllocationStatusEnum allocationStatusEnum) {
		receiptingBatchLineDAO
				.updateReceiptingBatchLineMatchingAndAllocationStatus(
						receiptingBatchId, matchingStatus, allocationStatusEnum);

	}

	/**
	 * Rejects a batch with a stored reason code. If the batch is not ad hoc and is tied to a
	 * receipting due, a new due entry in Ready status is created as well.
	 */
	@Override
	public void rejectBatch(Long batchId, Long reasonId, String reasonText) {
		ReceiptingBatchReasonCode reasonCode = receiptingBatchReasonCodeDAO
				.findById(reasonId);

		if (reasonCode == null) {
			throw new IllegalArgumentException(
					"Invalid Rejection Reason Specified");
		}

		ReceiptingBatch batch = receiptingBatchDAO.findById(batchId);
		if (batch == null) {
			throw new IllegalArgumentException("Invalid batch Id provided");
		}
		// Both ids are checked first, so an invalid reason or batch throws
		// IllegalArgumentException before any rejection is recorded.
		receiptingBatchDAO.rejectBatch(batchId, reasonCode, reasonText);

		// The batch entity was loaded before rejectBatch ran, so its ad hoc flag and due are read
		// from that loaded copy.
		if(!batch.getAdhocBatch())
		{
			// The due needs both an entity and an id before its status can be updated through the
			// DAO.
			if(batch.getReceiptingDue()!=null && batch.getReceiptingDue().getId()!=null)
			{
				daoLookup.getReceiptingDueDAO().updateReceiptingDueStatus(batch.getReceiptingDue().getId());
				// The new due copies the employer and the file due date of the old one and starts
				// in Ready status.
				ReceiptingDue receiptingDue = new ReceiptingDue();
				receiptingDue.setEmployerId(batch.getEmployerId());
				receiptingDue.setEmployerName(batch.getEmployerName());
				receiptingDue.setFileDueDate(batch.getReceiptingDue().getFileDueDate());
				receiptingDue.setStatus(ReceiptingStatusEnum.Ready);
				daoLookup.getReceiptingDueDAO().save(receiptingDue);
			}


		}
	}

	/** The receipting batch that the workflow process names, read from its context. */
	private Long fetchReceiptingBatchId(String processInstanceId) {
		// The workflow client is closed before the context is read; only the DTO it returned is
		// used afterwards.
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO ctx;
		try {
			ctx = workflow
					.fetchProcessContextByProcessInstance(processInstanceId);
		} finally {
			workflow.close();
		}
		// The process context must carry a receiptingBatchId reference; this method has no
		// fallback when it is absent.
		ObjectReferenceDTO objRef = ctx.getNamedReference("receiptingBatchId");
		return objRef.getObjectId();
	}

	/**
	 * Workflow actioner that posts a batch. It returns outcome postingError when validation fails
	 * and postingOK after it has paid every non-zero allocation.
	 */
	@Override
	public HashMap<String, Object> postReceiptingBatch(
			String processInstanceId, String eventName, Map<String,Object> params) {
		HashMap<String, Object> result = new HashMap<String, Object>();

		Long receiptingBatchId = fetchReceiptingBatchId(processInstanceId);

		LOGGER.debug("Posting Receipt Batch:" + receiptingBatchId);
		ReceiptingBatch batch = receiptingBatchDAO.findById(receiptingBatchId);
		// Validation may write error notes onto allocations and a rejection note onto the batch,
		// and those writes are part of this call's transaction.
		if (!validatebatchForPosting(batch)) {

			result.put("outcome", "postingError");
		} else {

			for (ReceiptingBatchLine batchLine : batch.getBatchItems()) {
				for (ReceiptingAllocation allocation : batchLine.getAllocations()) {
					Long allocationAmount = allocation.getAllocationAmount();
					// Zero amounts produce no payment, and their posting status is left as it is.
					if (allocationAmount == 0) {
						continue;
					}

					Account account;
					PaymentActionerArg actionerArg = null;

					// Suspense allocations go to the configured suspense account with an argument
					// built from the batch's post date. Account allocations use the allocation's
					// own post date at the start of that day.
					if (allocation.getIsSuspenseAccount()) {
						AccountConfigurationHelper accountConfigurationHelper = new AccountConfigurationHelper();
						account = accountConfigurationHelper.getSuspenseAccount();
						actionerArg = SystemActionerArgFactory
								.createSuspenseAccountPaymentActionerArgument(
										allocationAmount, batch.getPostDate());
					} else {
						// Account allocations need an account id; validation has already required
						// a post date for them.
						account = accountDAO.findById(allocation
								.getAccountId());
						actionerArg = new PaymentDefaultArg(allocationAmount,
								allocation.getPostDate()
								.toDateTimeAtStartOfDay(), null);
					}

					// The payment date is always the allocation's post date at the start of the
					// day, even for suspense payments whose argument uses the batch date.
					accountProcess.actionPay(account, allocation
							.getPostDate().toDateTimeAtStartOfDay(),
							actionerArg);
					// Each allocation is marked posted as soon as it is paid, so if a later
					// allocation throws, the changes to earlier ones are in the same transaction.
					allocation.setPostingStatus(PostingStatus.Posted);
					daoLookup.getReceiptingAllocationDAO().merge(allocation);

				}
			}

			result.put("outcome", "postingOK");
		}

		return result;
	}

	/**
	 * Records a rejection on the batch using the reason code with id 1 and a fixed note; line and
	 * allocation statuses are left unchanged.
	 */
	private void markBatchInvalidForPosting(ReceiptingBatch batch) {

		// The reason code is looked up through daoLookup at the time of marking, rather than being
		// passed in by the caller.
		batch.setReasonCode(daoLookup.getReceiptingBatchReasonCodeDAO().findById(
				1L));
		batch.setRejectionNote("Not All Lines have been allocated.");
		receiptingBatchDAO.merge(batch);
		LOGGER.error("Not All Lines have been allocated for batch "
				+ batch.getId());

	}

	/**
	 * Checks a batch before posting and records errors as it goes. A null batch throws. An
	 * unallocated line rejects the batch and stops the check. Otherwise each allocation is checked
	 * and marked InError with a posting note when it fails.
	 */
	private boolean validatebatchForPosting(ReceiptingBatch batch) {

		boolean valid = true;
		if (batch == null) {
			throw new FlexiFinSystemException("Batch Could Not Be Posted, Batch is null",new String[]{});
		}

		// Only Unallocated stops the check; partially allocated lines pass this test and go on to
		// the allocation checks.
		for (ReceiptingBatchLine batchLine : batch.getBatchItems()) {
			if (batchLine.getAllocatedStatus().equals(
					ReceiptingAllocationStatusEnum.Unallocated)) {
				valid = false;
				markBatchInvalidForPosting(batch);
				return valid;
			}
			// For each allocation, only the first failing rule counts, in this order: missing post
			// date, loan activation after the post date on a non-zero amount, then the employer
			// period check.
			for (ReceiptingAllocation allocation : batchLine.getAllocations()) {
				// A missing post date is checked first because every later check needs that date.
				if (allocation.getPostDate() == null) {
					valid = false;
					allocation.setPostingStatus(PostingStatus.InError);
					allocation.setPostingNote(PostingNote.InValidPostingDate);
					daoLookup.getReceiptingAllocationDAO().update(allocation);
				} else if (allocation.getLoanStartDate() != null
						&& allocation.getLoanStartDate().isAfter(
								allocation.getPostDate())
						&& allocation.getAllocationAmount() != null
						&& allocation.getAllocationAmount().compareTo(0L) != 0) {
					valid = false;
					allocation
					.setPostingStatus(PostingStatus.InError);
					allocation
					.setPostingNote(PostingNote.LoanActivationDateAfterPostingDate);
					daoLookup.getReceiptingAllocationDAO().update(
							allocation);
				} else if (batch.getEmployerId() != null) {
					// When the batch has an employer, every allocation, suspense ones included, is
					// checked against that employer's periods, and a recently closed period is
					// also accepted.
					if (!isValidPeriod(batch.getEmployerId(), allocation.getPostDate())) {
						valid = false;
						allocation.setPostingStatus(PostingStatus.InError);
						allocation.setPostingNote(PostingNote.EmployerPeriodClosed);
						daoLookup.getReceiptingAllocationDAO().update(allocation);
					}
				} else if (!allocation.getIsSuspenseAccount()) {
					// Without a batch employer, only account allocations are checked, using the
					// employer of each allocation, and only a currently open period passes.
					if (!checkifEmployerPeriodIsOpen(allocation)) {
						valid = false;
						allocation.setPostingStatus(PostingStatus.InError);
						allocation
						.setPostingNote(PostingNote.EmployerPeriodClosed);
						daoLookup.getReceiptingAllocationDAO().update(allocation);
					}
				}
				// Old notes are cleared only while no error has been found earlier in the batch.
				// With allocations A (fine, old note), B (failing) and C (fine, old note), A is
				// cleared, B is marked, and C keeps its old note.
				if(valid && allocation.getPostingNote()!=null)
				{
					// clear errors left over from an earlier failed validation
					allocation.setPostingStatus(null);
					allocation.setPostingNote(null);

					daoLookup.getReceiptingAllocationDAO().update(allocation);
				}
			}
		}

		return valid;

	}

	/**
	 * A date passes if it falls in an open period or in a recently closed period for the employer;
	 * both DAO queries are always run.
	 */
	private boolean isValidPeriod(Long employerId, LocalDate postDate) {
		boolean valid = false;
		if (daoLookup.getEmployerPeriodDAO().isDateOpenForEmployer(postDate, employerId))
		{
			valid = true;
		}


		if (daoLookup.getEmployerPeriodDAO().isDateInRecentlyClosedPeriodForEmployer(
				postDate, employerId)) {
			valid = true;
		}


		return valid;
	}

	/**
	 * Maps every allocation of a line. Return level 2 also adds payment breakdowns to each account
	 * allocation, with the amount split as of now.
	 */
	@Override
	public List<ReceiptingAllocationDTO> fetchReceiptingAllocations(
			Long receiptingBatchLineId, Long returnLevel) {

		List<ReceiptingAllocationDTO> receiptingAllocationDTOs = new ArrayList<ReceiptingAllocationDTO>();
		List<ReceiptingAllocation> receiptingAllocations = receiptingAllocationDAO
				.fetchReceiptingAllocations(receiptingBatchLineId);

		for (ReceiptingAllocation receiptingAllocation : receiptingAllocations) {
			ReceiptingAllocationDTO receiptingAllocationDTO = lazyMapper.map(
					receiptingAllocation, ReceiptingAllocationDTO.class);

			receiptingAllocationDTOs.add(receiptingAllocationDTO);

			// Suspense allocations are skipped because they have no account to look up an
			// agreement for.
			if (returnLevel == 2 && !receiptingAllocation.getIsSuspenseAccount()) {
				Hibernate.initialize(receiptingAllocation);
				List<ReceiptingAllocationBreakdownDTO> breakDowns = new ArrayList<ReceiptingAllocationBreakdownDTO>();

				if (receiptingAllocationDTO.getBreakDowns() != null) {
					breakDowns = receiptingAllocationDTO.getBreakDowns();
				}

				Account acc = accountDAO.findById(receiptingAllocation
						.getAccountId());
				Agreement agreement = agreementDAO.fetchByAccount(acc);

				List<Allocation> allocationList = AgreementHelper
						.queryPaymentAllocation(agreement,
								receiptingAllocation.getAllocationAmount(),
								new DateTime());

				for (Allocation allocation : allocationList) {
					ReceiptingAllocationBreakdownDTO receiptingAllocationBreakdownDTO = new ReceiptingAllocationBreakdownDTO();

					receiptingAllocationBreakdownDTO
					.setAmount(allocation.amount);
					receiptingAllocationBreakdownDTO.setName(allocation.name);

					breakDowns.add(receiptingAllocationBreakdownDTO);
				}
				receiptingAllocationDTO.setBreakDowns(breakDowns);

			}
		}

		return receiptingAllocationDTOs;

	}

	/**
	 * Single-allocation version of fetchReceiptingAllocations; return level 2 adds breakdowns
	 * unless the allocation is a suspense allocation.
	 */
	@Override
	public ReceiptingAllocationDTO fetchReceiptingAllocation(
			Long receiptingAllocationId, Long returnLevel) {

		ReceiptingAllocation receiptingAllocation = receiptingAllocationDAO
				.findById(receiptingAllocationId);

		// The allocation is initialised before mapping so the lazy mapper works on a loaded entity
		// rather than a proxy.
		Hibernate.initialize(receiptingAllocation);

		ReceiptingAllocationDTO receiptingAllocationDTO = lazyMapper.map(
				receiptingAllocation, ReceiptingAllocationDTO.class);

		// The breakdown is worked out the same way as in the list fetch: account, then agreement,
		// then the split of the allocation amount as of now.
		if (returnLevel == 2 && !receiptingAllocation.getIsSuspenseAccount()) {
			List<ReceiptingAllocationBreakdownDTO> breakDowns = new ArrayList<ReceiptingAllocationBreakdownDTO>();

			if (receiptingAllocationDTO.getBreakDowns() != null) {
				breakDowns = receiptingAllocationDTO.getBreakDowns();
			}

			Account acc = accountDAO.findById(receiptingAllocation
					.getAccountId());
			Agreement agreement = agreementDAO.fetchByAccount(acc);

			List<Allocation> allocationList = AgreementHelper
					.queryPaymentAllocation(agreement,
							receiptingAllocation.getAllocationAmount(),
							new DateTime());

			for (Allocation allocation : allocationList) {
				ReceiptingAllocationBreakdownDTO receiptingAllocationBreakdownDTO = new ReceiptingAllocationBreakdownDTO();

				receiptingAllocationBreakdownDTO.setAmount(allocation.amount);
				receiptingAllocationBreakdownDTO.setName(allocation.name);

				breakDowns.add(receiptingAllocationBreakdownDTO);
			}
			receiptingAllocationDTO.setBreakDowns(breakDowns);

		}
		return receiptingAllocationDTO;

	}

	/**
	 * Changes an allocation's amount and moves the difference to or from its line's remainder. The
	 * update is refused if the new amount would take the remainder below zero.
	 */
	@Override
	public ReceiptingAllocationDTO updateReceiptingAllocation(
			ReceiptingAllocationDTO receiptingAllocationDTO) {
		ReceiptingAllocation receiptingAllocation = receiptingAllocationDAO
				.findById(receiptingAllocationDTO.getId());

		LOGGER.debug("Updating ReceiptingBatchColumnTemplate [{}]",
				receiptingAllocationDTO.getId());

		if (null == receiptingAllocation) {
			LOGGER.info("receiptingAllocation [{}] not found",
					receiptingAllocationDTO.getId());
			throw new FlexiFinBusinessException("db.notfound", new String[] {
					"receiptingAllocation",
					String.valueOf(receiptingAllocationDTO.getId()) });
		}

		// The difference is old amount minus new amount: changing an allocation from 300 to 450
		// gives -150.
		long difference = receiptingAllocation.getAllocationAmount() - (receiptingAllocationDTO.getAllocationAmount());

		ReceiptingBatchLine batchLine = receiptingAllocation
				.getReceiptingBatchLine();

		// Continuing the example, a remainder of 200 becomes 50. Raising the allocation to 600
		// instead gives -100, which throws before anything is changed.
		long newRemainder = batchLine.getRemainderAmount() + difference;
		if (newRemainder < 0) {
			throw new AccountingSystemException(
					"validation.allocation.amount.exceeded", "allocationid", "");
		}

		// The remainder is saved before the allocation itself is changed; both changes are in the
		// same transaction.
		batchLine.setRemainderAmount(newRemainder);
		receiptingBatchLineDAO.update(batchLine);

		// The DTO is mapped onto the stored allocation, and the post date is set explicitly
		// afterwards as well.
		mapper.map(receiptingAllocationDTO, receiptingAllocation);
		receiptingAllocation.setPostDate(receiptingAllocationDTO.getPostDate());
		receiptingAllocationDAO.merge(receiptingAllocation);
		// Statuses are recomputed from the sum of the line's allocations; the matched status
		// becomes ManuallyMatched.
		setBatchLineStatuses(receiptingAllocation.getReceiptingBatchLine()
				.getId(), ReceiptingMatchStatusEnum.ManuallyMatched);

		LOGGER.debug("Updated receiptingAllocation [{}]",
				receiptingAllocation.getId());

		// The caller gets back its own DTO rather than a new mapping of the saved entity.
		return receiptingAllocationDTO;
	}

	/**
	 * Adds a manual allocation to a line. It enriches the DTO from the agreement and masterdata,
	 * reduces the line's remainder by the new amount, and refuses amounts larger than that
	 * remainder.
	 */
	@Override
	public ReceiptingAllocationDTO createReceiptingAllocation(
			ReceiptingAllocationDTO receiptingAllocationDTO) {

		ReceiptingAllocation receiptingAllocation = new ReceiptingAllocation();

		ReceiptingBatchLineDTO receiptingBatchLineDTO = receiptingAllocationDTO
				.getReceiptingBatchLineDTO();

		ReceiptingBatchLine receiptingBatchLine = receiptingBatchLineDAO
				.findById(receiptingBatchLineDTO.getId());

		// Enrichment runs before the amount check, so an allocation that is then refused has still
		// caused the agreement, balance and masterdata lookups.
		populateAllocation(receiptingAllocationDTO,
				receiptingBatchLine);
		mapper.map(receiptingAllocationDTO, receiptingAllocation);

		receiptingAllocation.setReceiptingBatchLine(receiptingBatchLine);

		ReceiptingBatchLine batchLine = receiptingAllocation
				.getReceiptingBatchLine();

		// For example, a remainder of 500 and an allocation of 200 give 300. An allocation of 600
		// gives -100 and throws before the allocation is saved.
		long newRemainder = batchLine.getRemainderAmount()- (receiptingAllocation.getAllocationAmount());

		if (newRemainder < 0) {
			throw new AccountingSystemException(
					"validation.allocation.amount.exceeded", "allocationid", "");
		}

		// The allocation is saved before the remainder is written, and both changes are in the
		// same transaction.
		receiptingAllocationDAO.save(receiptingAllocation);
		batchLine.getAllocations().add(receiptingAllocation); // the line holds its new allocation in this session too

		batchLine.setRemainderAmount(newRemainder);
		receiptingBatchLineDAO.update(batchLine);

		// A remainder of zero with at least one allocation marks the line allocated directly; any
		// other case recomputes the status from the allocation sums.
		if (batchLine.getRemainderAmount() == 0 && batchLine.getAllocations().size() > 0) {
			setAllocateBatchLineStatuse(receiptingAllocation
					.getReceiptingBatchLine().getId(),
					ReceiptingMatchStatusEnum.ManuallyMatched);
		} else {
			setBatchLineStatuses(
					receiptingAllocation.getReceiptingBatchLine().getId(),
					ReceiptingMatchStatusEnum.ManuallyMatched);
		}

		LOGGER.debug("created receiptingAllocation [{}]",
				receiptingAllocation.getId());
		return mapper.map(receiptingAllocation,
				ReceiptingAllocationDTO.class);
	}

	/**
	 * Returns whether the allocation's post date falls in an open period for its employer. When
	 * the allocation has no employer, the employer is first taken from its account and saved on
	 * the allocation.
	 */
	private boolean checkifEmployerPeriodIsOpen(
			ReceiptingAllocation receiptingAllocation) {
		// Saving the employer means later validations of the same allocation skip the account
		// lookup.
		if (receiptingAllocation.getEmployerId() == null) {
			Account account = daoLookup.getAccountDAO().findById(
					receiptingAllocation.getAccountId());
			receiptingAllocation.setEmployerId(account.getEmployerId());
			daoLookup.getReceiptingAllocationDAO().update(
					receiptingAllocation);
		}

		// Unlike isValidPeriod, this check does not accept recently closed periods.
		return daoLookup.getEmployerPeriodDAO().isDateOpenForEmployer(
				receiptingAllocation.getPostDate(),
				receiptingAllocation.getEmployerId());

	}

	/**
	 * Fills a new allocation DTO with the instalment now due, the latest balance and the loan
	 * start date. When the DTO has no client, it also fills in the client from the agreement's
	 * party role and masterdata.
	 */
	private void populateAllocation(
			ReceiptingAllocationDTO receiptingAllocationDTO,
			ReceiptingBatchLine receiptingBatchLine) {
		DateTime now = new DateTime();
		Long accountId = receiptingAllocationDTO.getAccountId();
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(
				accountId);
		// The instalment is taken as of the moment of this call.
		long instalmentAmount = accountProcess.queryInstalment(agreement, now);
		receiptingAllocationDTO.setInstalmentAmount(instalmentAmount);

		// An account with no TxAccount row is refused with validation.account.notfound, because no
		// balance is available.
		TxAccount txAccount = txAccountDAO.fetchLatest(agreement.getAccount());
		if (txAccount == null) {
			throw new FlexiFinValidationException("validation.account.notfound",
					new String[] {});
		}
		long loanAccountBalance = txAccount.getBalance();

		receiptingAllocationDTO.setLoanAccountBalance(loanAccountBalance);

		if (agreement.getAccount().getActivatedDate() != null) {
			receiptingAllocationDTO.setLoanStartDate(agreement.getAccount()
					.getActivatedDate().toLocalDate());
		}

		// A client id already on the DTO is kept, and no masterdata call is made in that case.
		if (receiptingAllocationDTO.getClientId() == null) {
			Long clientPartyRoleId = agreement.getPartyRoleId();
			Map<Long, ClientTO> clientMap = new HashMap<Long, ClientTO>();
			clientMap.put(clientPartyRoleId, null);

			String clientData = fetchClientsNamesFromMasterdata(clientMap);
			// A null reply keeps the request map, whose value is null, so only the client id gets
			// set and the names stay empty.
			clientMap = clientData != null ? (Map<Long, ClientTO>) AccountingContextHelper
					.getXStream().fromXML(clientData) : clientMap;

			ClientTO clientTO = clientMap.get(clientPartyRoleId);

			// The party role id is set as the client id even when masterdata returns no details
			// for it.
			receiptingAllocationDTO.setClientId(clientPartyRoleId);
			if (clientTO != null) {
				receiptingAllocationDTO.setClientFirstName(clientTO.getFirstName());
				receiptingAllocationDTO.setClientLastName(clientTO.getLastName());
				receiptingAllocationDTO.setClientPassportNumber(clientTO
						.getPassportNumber());
				receiptingAllocationDTO.setClientIdentityNumber(clientTO
						.getIdNumber());
			}
		}

	}

	/**
	 * Removes an allocation and returns its amount to the line's remainder, then recomputes the
	 * line's statuses.
	 */
	@Override
	public void deleteReceiptingAllocation(Long receiptingAllocationId) {

		ReceiptingAllocation receiptingAllocation = receiptingAllocationDAO
				.findById(receiptingAllocationId);

		LOGGER.debug("Updating ReceiptingBatchColumnTemplate [{}]",
				receiptingAllocation.getId());

		if (null == receiptingAllocation) {
			LOGGER.info("receiptingAllocation [{}] not found",
					receiptingAllocation.getId());
			receiptingAllocation = new ReceiptingAllocation();
			receiptingAllocation.setId(receiptingAllocationId);

		}

		ReceiptingBatchLine batchLine = receiptingAllocation
				.getReceiptingBatchLine();

		// For example, a remainder of 100 and a deleted allocation of 250 leave a remainder of
		// 350.
		batchLine.setRemainderAmount(batchLine.getRemainderAmount() + receiptingAllocation.getAllocationAmount());

		// The line is taken from the allocation before the delete, so it can still be updated and
		// re-read afterwards.
		receiptingAllocationDAO.delete(receiptingAllocation);
		receiptingBatchLineDAO.update(batchLine);
		// The status is recomputed from the line's remaining allocations, and the matched status
		// becomes ManuallyMatched.
		setBatchLineStatuses(receiptingAllocation.getReceiptingBatchLine()
				.getId(), ReceiptingMatchStatusEnum.ManuallyMatched);

		LOGGER.debug("Deleted receiptingAllocation [{}]",
				receiptingAllocation.getId());
	}

	/**
	 * Workflow actioner that reads the batch id from the process context and runs automatic
	 * allocation on it.
	 */
	@Override
	public Map<String, Object> autoAllocateBatch(String processInstanceId,
			String eventName, Map<String, Object> params) {

		Long receiptingBatchId = fetchReceiptingBatchId(processInstanceId);
		autoAllocateBatchOnId(receiptingBatchId);
		// The result is an empty map with no outcome key.
		return new HashMap<String, Object>();
	}

	/**
	 * Resets every line to Unallocated, then gives the full line amount to lines whose only
	 * allocation has an account. A null id or an unknown batch throws.
	 */
	@Override
	public void autoAllocateBatchOnId(Long receiptingBatchId) {

		if (receiptingBatchId == null) {
			throw new IllegalArgumentException("Receipting BatchId can not be null");
		}
		ReceiptingBatch receiptingBatch = receiptingBatchDAO
				.findById(receiptingBatchId);

		if (receiptingBatch == null) {
			throw new FlexiFinBusinessException("Receipting Batch : "
					+ receiptingBatchId + " Not Found", new String[] {});
		}

		// The reset applies to every line, including lines that were allocated by hand. Those
		// lines come out Unallocated, and validatebatchForPosting will then reject the batch.
		for (ReceiptingBatchLine receiptingBatchLine : receiptingBatch
				.getBatchItems()) {
			receiptingBatchLine
			.setAllocatedStatus(ReceiptingAllocationStatusEnum.Unallocated);
			// a line with exactly one account allocation gets the full amount
			if (receiptingBatchLine.getAllocations().size() == 1) {

				for (ReceiptingAllocation allocation : receiptingBatchLine
						.getAllocations()) {
					// For example, a line of 800 with one account allocation gets an allocation of
					// 800 and a remainder of 0. A line with two allocations keeps its amounts and
					// stays Unallocated.
					if (allocation.getAccountId() != null) {
						receiptingBatchLine.setAllocatedStatus(ReceiptingAllocationStatusEnum.Allocated);
						allocation.setAllocationAmount(receiptingBatchLine.getAmount());
						receiptingBatchLine.setRemainderAmount(0L);
						receiptingBatchLineDAO.merge(receiptingBatchLine);
					}
				}
			}

		}

	}

	/**
	 * Lists every stored rejection reason code mapped to DTOs.
	 */
	@Override
	public List<ReceiptingBatchReasonCodeDTO> fetchReceiptingBatchReasonCodes() {
		List<ReceiptingBatchReasonCode> receiptingBatchReasonCodeList = receiptingBatchReasonCodeDAO.findAll();
		return MapUtil.mapList(receiptingBatchReasonCodeList, ReceiptingBatchReasonCodeDTO.class, this.mapper);
	}

	/**
	 * Sets the given matched status and derives the allocated status from the sum of the line's
	 * allocation amounts.
	 */
	private void setBatchLineStatuses(long receiptBatchLineId,
			ReceiptingMatchStatusEnum receiptingMatchStatusEnum) {

		ReceiptingBatchLine item = receiptingBatchLineDAO
				.findById(receiptBatchLineId);
		item.setMatchedStatus(receiptingMatchStatusEnum);

		Set<ReceiptingAllocation> receiptingAllocations = item.getAllocations();
		long totalAllocated = 0;
		for (ReceiptingAllocation receiptingAllocation : receiptingAllocations) {
			totalAllocated = totalAllocated
					+ receiptingAllocation.getAllocationAmount();
		}

		// For example, with a line amount of 1000, allocations of 600 and 400 give Allocated, 600
		// alone gives PartiallyAllocated, and no allocations or all zero amounts give Unallocated.
		if (totalAllocated == 0) {
			item.setAllocatedStatus(ReceiptingAllocationStatusEnum.Unallocated);

		} else if (item.getAmount() == totalAllocated) {
			item.setAllocatedStatus(ReceiptingAllocationStatusEnum.Allocated);

		} else {
			item.setAllocatedStatus(ReceiptingAllocationStatusEnum.PartiallyAllocated);
		}

		receiptingBatchLineDAO.update(item);

	}

	/**
	 * Marks a line allocated without summing its allocations; createReceiptingAllocation calls it
	 * only after the remainder has reached zero.
	 */
	private void setAllocateBatchLineStatuse(long receiptBatchLineId,
			ReceiptingMatchStatusEnum receiptingMatchStatusEnum) {

		ReceiptingBatchLine item = receiptingBatchLineDAO
				.findById(receiptBatchLineId);
		item.setMatchedStatus(receiptingMatchStatusEnum);

		item.setAllocatedStatus(ReceiptingAllocationStatusEnum.Allocated);

		receiptingBatchLineDAO.update(item);

	}

	/**
	 * Clears the posting status and posting note on every allocation in the batch, including
	 * allocations already marked Posted.
	 */
	@Override
	public void updateReceiptingBatchAllocationPostingNoteAndStatus(
			Long receiptingBatchId) {

		ReceiptingBatch batch = receiptingBatchDAO.findById(receiptingBatchId);

		for (ReceiptingBatchLine batchLine : batch.getBatchItems()) {
			for (ReceiptingAllocation allocation : batchLine.getAllocations()) {
				allocation.setPostingStatus(null);
				allocation.setPostingNote(null);
				daoLookup.getReceiptingAllocationDAO().update(allocation);
			}
		}

	}

}
