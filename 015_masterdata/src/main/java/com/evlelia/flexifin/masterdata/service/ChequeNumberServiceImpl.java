/*
 * Manages cheque number ranges per bank account, cheque number allocations per payable type and
 * entity, and the payable types themselves. Each public method maps DTOs to entities through
 * FlexifinMapper, replaces referenced bank accounts and payable types with the copies loaded
 * through the DAOs, and maps the result back. DAO failures become FlexiFinSystemException and
 * mapping failures the key service.masterdata.entityDtoMapping, while bad ids and missing rows
 * raise FlexiFinBusinessException. allocateChequeNumber ties the parts together: it takes the
 * first active range reachable through the payable type's bank accounts, advances that range's
 * counter and records a Printed allocation against it.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.BankAccountDAO;
import com.evlelia.flexifin.masterdata.dao.ChequeNumberAllocationDAO;
import com.evlelia.flexifin.masterdata.dao.ChequeNumberRangeDAO;
import com.evlelia.flexifin.masterdata.dao.PayableTypeDAO;
import com.evlelia.flexifin.masterdata.dao.TradingEntityDAO;
import com.evlelia.flexifin.masterdata.domain.ChequeNumberAllocation;
import com.evlelia.flexifin.masterdata.domain.ChequeNumberRange;
import com.evlelia.flexifin.masterdata.domain.ChequeNumberSearch;
import com.evlelia.flexifin.masterdata.domain.PayableType;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberAllocationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberRangeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberSearchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;
import com.evlelia.flexifin.masterdata.shared.service.ChequeNumberService;

import java.util.List;

import org.dozer.MappingException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction from the masterdataTransactionManager bean when called
 * through the Spring proxy, so in allocateChequeNumber the range update and the allocation insert
 * commit together or are rolled back together when an unchecked exception escapes.
 */
@Transactional("masterdataTransactionManager")
public class ChequeNumberServiceImpl extends PingServiceImpl implements ChequeNumberService {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Set only by the constructor, unlike the DAOs; used both to build new instances and to copy
     * DTO fields onto already loaded entities in the update methods.
     */
    private FlexifinMapper mapper;

    /**
     * The DAOs are field-injected, so they stay null unless Spring builds this bean; an instance
     * created with plain new and only the mapper cannot reach the database.
     */
    @Autowired
    private ChequeNumberRangeDAO rangeDAO;

    @Autowired
    private ChequeNumberAllocationDAO allocationDAO;

    @Autowired
    private TradingEntityDAO tradingEntityDAO;

    @Autowired
    private BankAccountDAO bankAccountDAO;

    @Autowired
    private PayableTypeDAO payableTypeDAO;

    public ChequeNumberServiceImpl(FlexifinMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * A missing row gives system.db.notFound with the arguments ["ChequeNumberRange", id]; the
     * logged cause is not attached to the FlexiFinSystemException thrown to the caller.
     */
    @Override
    public ChequeNumberRangeDTO fetchChequeNumberRange(Long rangeId) {
        try {
            ChequeNumberRange range = rangeDAO.findById(rangeId);
            if (range == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"ChequeNumberRange", String.valueOf(rangeId)});
            }
            return mapper.map(range, ChequeNumberRangeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error fetching Cheque number Range", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[]{});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * Loads every range with no filter on bank account or status.
     */
    @Override
    public List<ChequeNumberRangeDTO> fetchListChequeNumberRange() {
        try {
            List<ChequeNumberRange> ranges = rangeDAO.findAll();
            return MapUtils.mapList(ranges, ChequeNumberRangeDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            log.error("Error fetching Cheque Number Ranges", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[]{});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The account is looked up first so that an unknown id is reported as not found instead of
     * giving a list with no ranges.
     */
    @Override
    public List<ChequeNumberRangeDTO> fetchListChequeNumberRangeByBankAccount(Long bankAccountId) {
        try {
            BankAccount bankAccount = bankAccountDAO.findById(bankAccountId);
            if (bankAccount == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"BankAccount", String.valueOf(bankAccountId)});
            }

            List<ChequeNumberRange> ranges = rangeDAO.findByBankAccount(bankAccount);
            return MapUtils.mapList(ranges, ChequeNumberRangeDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            log.error("Error fetching Cheque Number Ranges", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[]{});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The steps run in order: map, resolve the account, check for overlaps, set the counter, save;
     * the overlap query needs the persisted account, so the account has to be resolved before it
     * runs.
     */
    @Override
    public ChequeNumberRangeDTO saveChequeNumberRange(ChequeNumberRangeDTO rangeDTO) {
        try {
            ChequeNumberRange range = mapper.map(rangeDTO, ChequeNumberRange.class);

            // The mapped account may carry only an id, so it is replaced by the persisted one
            // loaded in validateSuppliedBankAccount.
            BankAccount account = validateSuppliedBankAccount(range.getBankAccount());
            List<ChequeNumberRange> overlapping = rangeDAO.findOverlappingRangesForCreate(
                    range.getFirstNumber(), range.getLastNumber(), account);

            // Any row the overlap query returns for this account blocks the save; ranges on other
            // accounts are not part of the check.
            if (!overlapping.isEmpty()) {
                throw new FlexiFinValidationException("business.masterdata.chequeNumberRangeOverlap", new String[]{});
            }

            range.setBankAccount(account);
            // Any nextAvailable sent in the DTO is overwritten: a new range 1000 to 1999 always
            // starts with nextAvailable 1000.
            range.setNextAvailable(range.getFirstNumber());

            // The saved instance is mapped back so the caller sees values the save assigns, such
            // as the id.
            range = rangeDAO.save(range);

            return mapper.map(range, ChequeNumberRangeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error saving Cheque Number Ranges", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"ChequeNumberRange"});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * Unlike saveChequeNumberRange, nextAvailable is not reset to firstNumber; it keeps whatever
     * the mapping onto the loaded entity leaves in it.
     */
    @Override
    public ChequeNumberRangeDTO updateChequeNumberRange(ChequeNumberRangeDTO rangeDTO) {
        try {
            if (ServiceImplBase.isBlankId(rangeDTO)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"ChequeNumberRange"});
            }
            ChequeNumberRange range = rangeDAO.findById(rangeDTO.getId());
            if (range == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"ChequeNumberRange", String.valueOf(rangeDTO.getId())});
            }

            // The DTO fields are copied onto the loaded entity, so the bank account and the number
            // bounds checked below are the edited values.
            mapper.map(rangeDTO, range);

            BankAccount account = validateSuppliedBankAccount(range.getBankAccount());
            range.setBankAccount(account);

            // This query also receives the range's own id, which the create check does not have,
            // since the row being edited still sits in the table with its old bounds.
            List<ChequeNumberRange> overlapping = rangeDAO.findOverlappingRangesForUpdate(
                    range.getFirstNumber(), range.getLastNumber(), account, range.getId());

            if (!overlapping.isEmpty()) {
                throw new FlexiFinValidationException("business.masterdata.chequeNumberRangeOverlap", new String[]{});
            }

            // The instance returned by merge is the one mapped back to the DTO.
            range = rangeDAO.merge(range);
            return mapper.map(range, ChequeNumberRangeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error updating Cheque Number Ranges", dae);
            throw new FlexiFinSystemException("system.db.update", new String[]{"ChequeNumberRange", String.valueOf(rangeDTO.getId())});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The id is checked before the lookup, so a blank id gives service.param.invalid and an
     * unknown id gives system.db.notFound.
     */
    @Override
    public void deleteChequeNumberRange(Long rangeId) {
        try {
            if (ServiceImplBase.isBlankId(rangeId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"ChequeNumberRange"});
            }

            ChequeNumberRange range = rangeDAO.findById(rangeId);
            if (range == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"ChequeNumberRange", String.valueOf(rangeId)});
            }
            rangeDAO.delete(range);
        } catch (DataAccessException dae) {
            log.error("Error deleting Cheque Number Range", dae);
            throw new FlexiFinSystemException("system.db.delete", new String[]{"ChequeNumberRange", String.valueOf(rangeId)});
        } catch (MappingException me) {
            log.error("Cheque number range mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }


    /**
     * The entity id is required, but the payable type is required only through
     * validateSuppliedPayableType, which swaps the mapped type for the persisted one before the
     * DAO query.
     */
    @Override
    public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocationByEntity(PayableTypeDTO payableTypeDTO, Long entityId) {
        try {
            if (ServiceImplBase.isBlankId(entityId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"entityId"});
            }

            PayableType payableType = mapper.map(payableTypeDTO, PayableType.class);
            payableType = validateSuppliedPayableType(payableType);

            List<ChequeNumberAllocation> matches = allocationDAO.findByEntity(payableType, entityId);
            return MapUtils.mapList(matches, ChequeNumberAllocationDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            // DAO failures on these allocation reads are reported with the key system.db.notFound,
            // not system.unexpected as in the range reads.
            log.error("Error fetching Cheque Number Allocation", dae);
            throw new FlexiFinSystemException("system.db.notFound", new String[]{"ChequeNumberAllocation"});
        } catch (MappingException me) {
            log.error("Cheque number allocation mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * Same checks as fetchListChequeNumberAllocationByEntity, with the status passed on to the DAO
     * as an extra filter.
     */
    @Override
    public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocationByStatus(PayableTypeDTO payableTypeDTO, Long entityId, ChequeNumberStatus status) {
        try {
            if (ServiceImplBase.isBlankId(entityId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"entityId"});
            }

            PayableType payableType = mapper.map(payableTypeDTO, PayableType.class);
            payableType = validateSuppliedPayableType(payableType);

            List<ChequeNumberAllocation> matches = allocationDAO.findByEntityAndStatus(payableType, entityId, status);
            return MapUtils.mapList(matches, ChequeNumberAllocationDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            log.error("Error fetching Cheque Number Allocation", dae);
            throw new FlexiFinSystemException("system.db.notFound", new String[]{"ChequeNumberAllocation"});
        } catch (MappingException me) {
            log.error("Cheque number allocation mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The payable type in the criteria is optional, but when present it must exist and is replaced
     * by the persisted copy before the search.
     */
    @Override
    public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocation(ChequeNumberSearchDTO searchDTO) {
        try {
            ChequeNumberSearch searchCriteria = null;

            if (searchDTO != null) {
                searchCriteria = mapper.map(searchDTO, ChequeNumberSearch.class);
                PayableType suppliedPayableType = searchCriteria.getPayableType();
                if (suppliedPayableType != null) {
                    PayableType payableType = validateSuppliedPayableType(suppliedPayableType);
                    searchCriteria.setPayableType(payableType);
                }
            }

            // a missing search is passed on to the DAO as null criteria
            List<ChequeNumberAllocation> results = allocationDAO.findBySearchCriteria(searchCriteria);
            return MapUtils.mapList(results, ChequeNumberAllocationDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            log.error("Error fetching Cheque Number Allocation", dae);
            throw new FlexiFinSystemException("system.db.notFound", new String[]{"ChequeNumberAllocation"});
        } catch (MappingException me) {
            log.error("Cheque number allocation mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The status is set to Cancelled whatever it was before, and the range's nextAvailable is left
     * unchanged, so the cancelled number is not handed out again. After cancellation the entity no
     * longer has a Printed allocation, so allocateChequeNumber will give it a new number.
     */
    @Override
    public void cancelChequeNumberAllocation(Long allocationId) {
        try {
            if (ServiceImplBase.isBlankId(allocationId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"allocationId"});
            }

            ChequeNumberAllocation allocation = allocationDAO.findById(allocationId);
            if (allocation == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"ChequeNumberAllocation", String.valueOf(allocationId)});
            }
            allocation.setStatus(ChequeNumberStatus.Cancelled);

            // Only DataAccessException is translated here; the business exceptions above reach the
            // caller unchanged.
            allocationDAO.update(allocation);
        } catch (DataAccessException dae) {
            log.error("Error canceling Cheque Number Allocation", dae);
            throw new FlexiFinSystemException("system.db.update", new String[]{"ChequeNumberAllocation"});
        }
    }

    /**
     * Example: entity 42 of a payable type linked to accounts A and B, where only B has active
     * ranges, gets its number from B's first active range; a second call for 42 fails while its
     * first allocation is still Printed.
     */
    @Override
    public ChequeNumberAllocationDTO allocateChequeNumber(PayableTypeDTO payableTypeDTO, Long entityId) {
        try {
            if (ServiceImplBase.isBlankId(entityId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"entityId"});
            }

            PayableType payableType = mapper.map(payableTypeDTO, PayableType.class);
            payableType = validateSuppliedPayableType(payableType);

            // ensure the entity does not already have a printed cheque number
            List<ChequeNumberAllocation> matches = allocationDAO.findByEntityAndStatus(payableType, entityId, ChequeNumberStatus.Printed);
            if (!matches.isEmpty()) {
                throw new FlexiFinBusinessException("business.masterdata.chequeNumberAlreadyAllocated", new String[]{payableType.getName(), String.valueOf(entityId)});
            }

            // Throws system.db.notFound when none of the payable type's bank accounts has an
            // active range, before any counter changes.
            ChequeNumberRange range = fetchFirstActiveRange(payableType);
            // The counter is advanced in memory on the range and the value returned becomes the
            // allocated cheque number.
            Integer nextAvailable = range.incrementAndGetNextAvailable();

            rangeDAO.update(range); // persist the incremented next available number

            // The allocation is stamped with the current time, starts in the Printed status that
            // the duplicate check above looks for, and keeps a link to the range it came from.
            ChequeNumberAllocation allocation = new ChequeNumberAllocation(nextAvailable, payableType, entityId, new DateTime(), ChequeNumberStatus.Printed, range);
            allocationDAO.save(allocation);
            return mapper.map(allocation, ChequeNumberAllocationDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error saving Cheque Number Allocation", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"ChequeNumberAllocation"});
        } catch (MappingException me) {
            log.error("Cheque number allocation mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    @Override
    public List<PayableTypeDTO> fetchListPayableType() {
        try {
            List<PayableType> payableTypes = payableTypeDAO.findAll();
            return MapUtils.mapList(payableTypes, PayableTypeDTO.class, this.mapper);
        } catch (DataAccessException dae) {
            log.error("Error fetching PayableTypes", dae);
            throw new FlexiFinSystemException("system.unexpected", new String[]{});
        } catch (MappingException me) {
            log.error("Payable type mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * The payable type is saved as mapped, with no id or existence checks, and the saved instance
     * is mapped back to the DTO.
     */
    @Override
    public PayableTypeDTO savePayableType(PayableTypeDTO payableTypeDTO) {
        try {
            PayableType payableType = mapper.map(payableTypeDTO, PayableType.class);
            payableType = payableTypeDAO.save(payableType);
            return mapper.map(payableType, PayableTypeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error saving PayableType", dae);
            throw new FlexiFinSystemException("system.db.save", new String[]{"PayableType"});
        } catch (MappingException me) {
            log.error("Payable type mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * Follows the same load, copy onto entity, merge pattern as updateChequeNumberRange, but the
     * result is mapped from the loaded entity rather than from merge's return value.
     */
    @Override
    public PayableTypeDTO updatePayableType(PayableTypeDTO payableTypeDTO) {
        try {
            if (ServiceImplBase.isBlankId(payableTypeDTO)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"PayableType"});
            }
            PayableType payableType = payableTypeDAO.findById(payableTypeDTO.getId());
            if (payableType == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"PayableType", String.valueOf(payableTypeDTO.getId())});
            }
            mapper.map(payableTypeDTO, payableType);
            payableTypeDAO.merge(payableType);
            return mapper.map(payableType, PayableTypeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Error updating PayableType", dae);
            throw new FlexiFinSystemException("system.db.update", new String[]{"PayableType"});
        } catch (MappingException me) {
            log.error("Payable type mapping failed", me);
            throw new FlexiFinSystemException("service.masterdata.entityDtoMapping", new String[]{});
        }
    }

    /**
     * Only DataAccessException is translated; the blank-id and not-found checks throw straight to
     * the caller.
     */
    @Override
    public void deletePayableType(Long payableTypeId) {
        try {
            if (ServiceImplBase.isBlankId(payableTypeId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"payableTypeId"});
            }
            PayableType payableType = payableTypeDAO.findById(payableTypeId);
            if (payableType == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"PayableType", String.valueOf(payableTypeId)});
            }
            payableType.getBankAccounts().clear(); // detach bank accounts before deleting
            payableTypeDAO.delete(payableType);
        } catch (DataAccessException dae) {
            log.error("Error deleting PayableType", dae);
            throw new FlexiFinSystemException("system.db.delete", new String[]{"PayableType"});
        }
    }

    /**
     * Used by the range save and update so that a range always points to a bank account loaded
     * from the database; a blank reference gives service.param.invalid and an unknown id gives
     * system.db.notFound.
     */
    private BankAccount validateSuppliedBankAccount(BankAccount bankAccount) {
        if (ServiceImplBase.isBlank(bankAccount)) {
            throw new FlexiFinBusinessException("service.param.invalid", new String[]{"BankAccount"});
        }

        BankAccount account = bankAccountDAO.findById(bankAccount.getId());
        if (account == null) {
            throw new FlexiFinBusinessException("system.db.notFound", new String[]{"BankAccount", String.valueOf(bankAccount.getId())});
        }
        return account;
    }

    /**
     * Used by the allocation methods the same way validateSuppliedBankAccount is used for ranges;
     * the loaded instance also carries the bank account collection that fetchFirstActiveRange
     * walks.
     */
    private PayableType validateSuppliedPayableType(PayableType payableType) {
        if (ServiceImplBase.isBlank(payableType)) {
            throw new FlexiFinBusinessException("service.param.invalid", new String[]{"PayableType"});
        }

        PayableType payable = payableTypeDAO.findById(payableType.getId());
        if (payable == null) {
            throw new FlexiFinBusinessException("system.db.notFound", new String[]{"PayableType", String.valueOf(payableType.getId())});
        }
        return payable;
    }

    /**
     * Accounts are tried in the order the collection yields them, and the first account with a
     * non-empty result gives its first active range; which range that is depends on the
     * collection's order and the DAO's ordering. A null result from the DAO is treated like an
     * empty one.
     */
    private ChequeNumberRange fetchFirstActiveRange(PayableType payableType) {
        for (BankAccount bankAccount : payableType.getBankAccounts()) {
            List<ChequeNumberRange> activeRanges = rangeDAO.findActiveByBankAccount(bankAccount);
            if (activeRanges != null && !activeRanges.isEmpty()) {
                return activeRanges.get(0);
            }
        }
        throw new FlexiFinBusinessException("system.db.notFound", new String[]{"ChequeNumberRange"});
    }

    // looks up and validates a payable type and a bank account by their ids
    private class PayableTypeBankAccountFetcher {
        /**
         * The two ids are the inputs; payableType and account stay null until invoke has run.
         */
        private Long payableTypeId;
        private Long bankAccountId;
        private PayableType payableType;
        private BankAccount account;

        public PayableTypeBankAccountFetcher(Long payableTypeId, Long bankAccountId) {
            this.payableTypeId = payableTypeId;
            this.bankAccountId = bankAccountId;
        }

        public PayableType getPayableType() {
            return payableType;
        }

        public BankAccount getAccount() {
            return account;
        }

        /**
         * Checks and loads the payable type before the bank account, so a call with both ids bad
         * reports the payable type; returning this allows new PayableTypeBankAccountFetcher(p,
         * b).invoke().getAccount().
         */
        public PayableTypeBankAccountFetcher invoke() {
            if (ServiceImplBase.isBlankId(payableTypeId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"payableTypeId"});
            }

            payableType = payableTypeDAO.findById(payableTypeId);
            if (payableType == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"PayableType", String.valueOf(payableTypeId)});
            }

            if (ServiceImplBase.isBlankId(bankAccountId)) {
                throw new FlexiFinBusinessException("service.param.invalid", new String[]{"bankAccountId"});
            }
            account = bankAccountDAO.findById(bankAccountId);
            if (account == null) {
                throw new FlexiFinBusinessException("system.db.notFound", new String[]{"BankAccount", String.valueOf(bankAccountId)});
            }
            return this;
        }
    }
}
