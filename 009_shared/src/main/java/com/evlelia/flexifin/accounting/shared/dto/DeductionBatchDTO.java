/*
 * Represents one batch of deductions tied to an employer and a trading entity. It holds the
 * creation date, submission format, accounting period, status, totals, a column template, result
 * column descriptors and the batch lines themselves. It is a plain holder, and no method computes,
 * checks or copies anything.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;

import java.util.List;

import org.joda.time.DateTime;

public class DeductionBatchDTO extends AbstractDTO {
    private DeductionBatchEmployerDTO employer;
    private DateTime createdDate;
    /**
     * Submission format and accounting period are free Strings, with no parsing or format check
     * here.
     */
    private String employerSubmissionFormat;
    private String accountingPeriod;
    private DeductionBatchStatusEnum status;
    /**
     * totalLines and totalAmount are primitive longs and read 0 when never set. They are stored as
     * given, not derived from deductionBatchLines, so a batch of 3 lines still reports 0 until
     * setTotalLines(3) is called.
     */
    private long totalLines;
    private long totalAmount;
    private DeductionColumnTemplateDTO deductionColumnTemplate;
    /**
     * Both lists start null, not empty, so a reader must handle null before iterating.
     */
    private List<DeductionResultColumnDescriptorDTO> deductionResultsColumns;
    private List<DeductionBatchLineDTO> deductionBatchLines;
    private TradingEntityDTO tradingEntity;

    public DeductionColumnTemplateDTO getDeductionColumnTemplate() {
        return deductionColumnTemplate;
    }

    public void setDeductionColumnTemplate(DeductionColumnTemplateDTO deductionColumnTemplate) {
        this.deductionColumnTemplate = deductionColumnTemplate;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through it changes this batch
     * without touching totalLines.
     */
    public List<DeductionBatchLineDTO> getDeductionBatchLines() {
        return deductionBatchLines;
    }

    public void setDeductionBatchLines(List<DeductionBatchLineDTO> deductionBatchLines) {
        this.deductionBatchLines = deductionBatchLines;
    }

    public DeductionBatchEmployerDTO getEmployer() {
        return employer;
    }

    public void setEmployer(DeductionBatchEmployerDTO employer) {
        this.employer = employer;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public String getEmployerSubmissionFormat() {
        return employerSubmissionFormat;
    }

    public void setEmployerSubmissionFormat(String employerSubmissionFormat) {
        this.employerSubmissionFormat = employerSubmissionFormat;
    }

    public String getAccountingPeriod() {
        return accountingPeriod;
    }

    public void setAccountingPeriod(String accountingPeriod) {
        this.accountingPeriod = accountingPeriod;
    }

    public DeductionBatchStatusEnum getStatus() {
        return status;
    }

    public void setStatus(DeductionBatchStatusEnum status) {
        this.status = status;
    }

    public long getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(long totalLines) {
        this.totalLines = totalLines;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Like the lines, the column descriptor list is returned as held, not copied.
     */
    public List<DeductionResultColumnDescriptorDTO> getDeductionResultsColumns() {
        return deductionResultsColumns;
    }

    public void setDeductionResultsColumns(List<DeductionResultColumnDescriptorDTO> deductionResultsColumns) {
        this.deductionResultsColumns = deductionResultsColumns;
    }

    public TradingEntityDTO getTradingEntity() {
        return tradingEntity;
    }

    public void setTradingEntity(TradingEntityDTO tradingEntity) {
        this.tradingEntity = tradingEntity;
    }
}
