/*
 * Holds the settings for one admin fee as a mutable bean: its type, principal, annual rate
 * figures, several Boolean switches, a recognition mode, a term, a quote cost id and a list of
 * participating rates. Nothing here computes or validates; each getter returns exactly what its
 * setter stored. Most wrapper fields start as null, so a reader must treat null as unset. The
 * exceptions are firstMonthOnly, which starts as false, and the rate list, which starts empty.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.AdminFeeTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Class designated to work with admin fees data
 * (value objects)
 */
public class AdminFeeDTO {
	private AdminFeeTypeEnum adminFeeType;
	private Long principal;
	private Boolean interestApplicable;
	/**
	 * Two separate rate fields are kept. Nothing here links totalInterestRatePerYear to
	 * interestRatePerYear or to the participating rates, so each must be set on its own.
	 */
	private	Double interestRatePerYear;
	private	Double totalInterestRatePerYear;
	private Boolean inclusive;
	private Boolean ias39Applicable;
	private Long principalTermId;
	private Boolean useInterest;
	private Boolean useAval;
	private Boolean useInsurance;
	private Boolean allocate;
	private RecognitionModeEnum recognitionMode;
	/**
	 * Starts as an empty ArrayList so that addParticipatingRate works on a new instance without a
	 * prior setter call.
	 */
	private List<ParticipatingRateDTO> participatingInterestRatesPerYear = new ArrayList<>();
	/**
	 * Defaults to false rather than null, unlike the other Boolean flags, so getFirstMonthOnly
	 * returns false until the setter is called; passing null to the setter still stores null.
	 */
	private Boolean firstMonthOnly = false; 
	private Integer term;
	private Long quoteCostId;
	
	public AdminFeeTypeEnum getAdminFeeType() {
		return adminFeeType;
	}
	public void setAdminFeeType(AdminFeeTypeEnum adminFeeType) {
		this.adminFeeType = adminFeeType;
	}
	public Long getPrincipal() {
		return principal;
	}
	public void setPrincipal(Long principal) {
		this.principal = principal;
	}
	public Boolean getInterestApplicable() {
		return interestApplicable;
	}
	public void setInterestApplicable(Boolean interestApplicable) {
		this.interestApplicable = interestApplicable;
	}

    public Double getInterestRatePerYear() { return interestRatePerYear; }
    public void setInterestRatePerYear(Double interestRatePerYear) { this.interestRatePerYear = interestRatePerYear; }

    public Double getTotalInterestRatePerYear() { return totalInterestRatePerYear; }
    public void setTotalInterestRatePerYear(Double totalInterestRatePerYear) {
        this.totalInterestRatePerYear = totalInterestRatePerYear;
    }


	public Boolean getInclusive() {
		return inclusive;
	}
	public void setInclusive(Boolean inclusive) {
		this.inclusive = inclusive;
	}
	public Boolean getIas39Applicable() {
		return ias39Applicable;
	}
	public void setIas39Applicable(Boolean ias39Applicable) {
		this.ias39Applicable = ias39Applicable;
	}
	public Long getPrincipalTermId() {
		return principalTermId;
	}
	public void setPrincipalTermId(Long principalTermId) {
		this.principalTermId = principalTermId;
	}
	public Boolean getUseInterest() {
		return useInterest;
	}
	public void setUseInterest(Boolean useInterest) {
		this.useInterest = useInterest;
	}
	public Boolean getUseAval() {
		return useAval;
	}
	public void setUseAval(Boolean useAval) {
		this.useAval = useAval;
	}
	public Boolean getUseInsurance() {
		return useInsurance;
	}
	public void setUseInsurance(Boolean useInsurance) {
		this.useInsurance = useInsurance;
	}
	public Boolean getAllocate() {
		return allocate;
	}
	public void setAllocate(Boolean allocate) {
		this.allocate = allocate;
	}
	public RecognitionModeEnum getRecognitionMode() {
		return recognitionMode;
	}
	public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
		this.recognitionMode = recognitionMode;
	}
	/**
	 * Returns the held list itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public List<ParticipatingRateDTO> getParticipatingInterestRatesPerYear() {
		return participatingInterestRatesPerYear;
	}
	/**
	 * Replaces the list reference, and later addParticipatingRate calls append to the list passed
	 * here.
	 */
	public void setParticipatingInterestRatesPerYear(List<ParticipatingRateDTO> participatingInterestRatesPerYear) {
		this.participatingInterestRatesPerYear = participatingInterestRatesPerYear;
	}

	/**
	 * Appends to the current list, keeping insertion order and allowing duplicates; two adds on a
	 * new instance give a list of size 2.
	 */
	public void addParticipatingRate(ParticipatingRateDTO participatingRateDTO) {
		this.participatingInterestRatesPerYear.add(participatingRateDTO);
	}

	public Boolean getFirstMonthOnly() {
		return firstMonthOnly;
	}
	public void setFirstMonthOnly(Boolean firstMonthOnly) {
		this.firstMonthOnly = firstMonthOnly;
	}
	public Integer getTerm() {
		return term;
	}
	public void setTerm(Integer term) {
		this.term = term;
	}
	public Long getQuoteCostId() {
		return quoteCostId;
	}
	public void setQuoteCostId(Long quoteCostId) {
		this.quoteCostId = quoteCostId;
	}
}
