/*
 * Describes one term of an agreement: a link to its AgreementDTO, start and created dates, term
 * type and length, plus active and attractsArrears flags.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import org.joda.time.DateTime;

public class AgreementTermDTO {

    /**
     * Holds a reference to the agreement object, not a copy, so changes made through either holder
     * are seen by both.
     */
    private AgreementDTO agreementDTO;
    /**
     * active, attractsArrears and term are primitives, so they read false or 0 rather than null
     * when never set.
     */
    private boolean active = false;
    private DateTime startDate;
    private TermTypeEnum termType;
    private int term;
    private DateTime createdDate;
    private boolean attractsArrears = false;

    public AgreementDTO getAgreementDTO() {
        return agreementDTO;
    }

    public void setAgreementDTO(AgreementDTO agreementDTO) {
        this.agreementDTO = agreementDTO;
    }

    /**
     * The Boolean getters use the is prefix, which gives JavaBeans properties named active and
     * attractsArrears.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public TermTypeEnum getTermType() {
        return termType;
    }

    public void setTermType(TermTypeEnum termType) {
        this.termType = termType;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isAttractsArrears() {
        return attractsArrears;
    }

    public void setAttractsArrears(boolean attractsArrears) {
        this.attractsArrears = attractsArrears;
    }
}
