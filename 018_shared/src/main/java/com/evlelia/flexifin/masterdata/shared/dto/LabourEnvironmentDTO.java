/*
 * Holds workforce figures in nullable Integer fields, each with a plain getter and setter. None of
 * the setters checks its input, so negative values, nulls or counts that do not add up to any
 * total are stored as given. No field is derived from another, so a caller that wants a sum must
 * add the counts itself and handle nulls.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class LabourEnvironmentDTO extends AbstractDTO {
	
	/**
	 * Its accessors keep exactly this spelling and sit at the end of the class, so any mapping by
	 * property name must use getFulltimeEmployerCount and setFulltimeEmployerCount as they stand.
	 */
	private Integer fulltimeEmployerCount;
	private Integer inFirstYearEmployeeCount;
	private Integer contractWorkerCount;
	private Integer loanSchemeEmployeeCount;
	/**
	 * The anticipated and last-year retrenchment counts are separate fields; neither is computed
	 * from the other.
	 */
	private Integer anticipatedRetrenchedEmployeeCount;
	private Integer lastYearRetrenchedEmployeeCount;
	/**
	 * An Integer, so only whole units fit; a period such as 2.5 cannot be stored, and the unit is
	 * not recorded here.
	 */
	private Integer averageEmploymentPeriod;
	private Integer undefinedWorkerCount;
	private Integer pensionedWorkerCount;
	private Integer temporaryWorkerCount;
	
	/**
	 * Sets nothing, so every count starts null rather than zero; reading one into an int without a
	 * null check throws NullPointerException.
	 */
	public LabourEnvironmentDTO() {}


	public Integer getInFirstYearEmployeeCount() {
		return inFirstYearEmployeeCount;
	}
	public void setInFirstYearEmployeeCount(Integer inFirstYearEmployeeCount) {
		this.inFirstYearEmployeeCount = inFirstYearEmployeeCount;
	}

	public Integer getContractWorkerCount() {
		return contractWorkerCount;
	}
	public void setContractWorkerCount(Integer contractWorkerCount) {
		this.contractWorkerCount = contractWorkerCount;
	}

	public Integer getLoanSchemeEmployeeCount() {
		return loanSchemeEmployeeCount;
	}	
	public void setLoanSchemeEmployeeCount(Integer loanSchemeEmployeeCount) {
		this.loanSchemeEmployeeCount = loanSchemeEmployeeCount;
	}
	
	public Integer getAnticipatedRetrenchedEmployeeCount() {
		return anticipatedRetrenchedEmployeeCount;
	}		
	public void setAnticipatedRetrenchedEmployeeCount(Integer anticipatedRetrenchedEmployeeCount) {
		this.anticipatedRetrenchedEmployeeCount = anticipatedRetrenchedEmployeeCount;
	}

	public Integer getLastYearRetrenchedEmployeeCount() {
		return lastYearRetrenchedEmployeeCount;
	}
	public void setLastYearRetrenchedEmployeeCount(Integer lastYearRetrenchedEmployeeCount) {
		this.lastYearRetrenchedEmployeeCount = lastYearRetrenchedEmployeeCount;
	}

	
	public Integer getAverageEmploymentPeriod() {
		return averageEmploymentPeriod;
	}
	public void setAverageEmploymentPeriod(Integer averageEmploymentPeriod) {
		this.averageEmploymentPeriod = averageEmploymentPeriod;
	}

	public Integer getUndefinedWorkerCount() {
		return undefinedWorkerCount;
	}
	public void setUndefinedWorkerCount(Integer undefinedWorkerCount) {
		this.undefinedWorkerCount = undefinedWorkerCount;
	}

	public Integer getPensionedWorkerCount() {
		return pensionedWorkerCount;
	}
	public void setPensionedWorkerCount(Integer pensionedWorkerCount) {
		this.pensionedWorkerCount = pensionedWorkerCount;
	}

	public Integer getTemporaryWorkerCount() {
		return temporaryWorkerCount;
	}
	public void setTemporaryWorkerCount(Integer temporaryWorkerCount) {
		this.temporaryWorkerCount = temporaryWorkerCount;
	}
	
	public Integer getFulltimeEmployerCount() {
		return fulltimeEmployerCount;
	}
	public void setFulltimeEmployerCount(Integer fulltimeEmployerCount) {
		this.fulltimeEmployerCount = fulltimeEmployerCount;
	}
	




}
