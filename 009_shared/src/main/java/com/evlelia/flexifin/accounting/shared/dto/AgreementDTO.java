/*
 * Carries the header data of an agreement as a mutable bean: party role, bank and outlet ids,
 * type, term settings, activation strategy, simulation flag and several Joda DateTime values.
 * Every field is a wrapper or object type with no initial value, so each stays null until its
 * setter runs. No method checks or derives any value.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import org.joda.time.DateTime;

/**
 * Class designated to work with agreements data
 * (value objects)
 */
public class AgreementDTO {

	private Long partyRoleId;
	private Long bankId;
	private Long outletId;
    private AgreementTypeEnum type;
    /**
     * Joda DateTime values are immutable, so sharing one instance between this object and other
     * holders cannot let one of them change the date.
     */
    private DateTime openDate;
    private DateTime createdDate;
	private TermTypeEnum termType;
	/**
	 * term and termType are separate fields, and this class does not check that they are set
	 * together.
	 */
	private Integer term;
    private ActivationStrategyEnum activationStrategy;
    private Boolean simulation;
    private DateTime firstInstalmentDueDate;

    /**
     * The explicit no-argument constructor leaves all fields null, and callers fill the object
     * through its setters.
     */
    public AgreementDTO() {
    }

    public DateTime getFirstInstalmentDueDate() {
        return firstInstalmentDueDate;
    }

    public void setFirstInstalmentDueDate(DateTime firstInstalmentDueDate) {
        this.firstInstalmentDueDate = firstInstalmentDueDate;
    }

    public Long getPartyRoleId() {
		return partyRoleId;
	}
	public void setPartyRoleId(Long partyRoleId) {
		this.partyRoleId = partyRoleId;
	}
	public Long getBankId() {
		return bankId;
	}
	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}
	public Long getOutletId() {
		return outletId;
	}
	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}
	public AgreementTypeEnum getType() {
		return type;
	}
	public void setType(AgreementTypeEnum type) {
		this.type = type;
	}
	public DateTime getOpenDate() {
		return openDate;
	}
	public void setOpenDate(DateTime openDate) {
		this.openDate = openDate;
	}
	public DateTime getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(DateTime createdDate) {
		this.createdDate = createdDate;
	}
	public TermTypeEnum getTermType() {
		return termType;
	}
	public void setTermType(TermTypeEnum termType) {
		this.termType = termType;
	}
	public Integer getTerm() {
		return term;
	}
	public void setTerm(Integer term) {
		this.term = term;
	}
	public ActivationStrategyEnum getActivationStrategy() {
		return activationStrategy;
	}
	public void setActivationStrategy(ActivationStrategyEnum activationStrategy) {
		this.activationStrategy = activationStrategy;
	}
	public Boolean getSimulation() {
		return simulation;
	}
	public void setSimulation(Boolean simulation) {
		this.simulation = simulation;
	}
}
