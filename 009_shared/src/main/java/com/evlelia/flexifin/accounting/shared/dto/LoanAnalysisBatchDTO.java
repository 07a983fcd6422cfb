/*
 * Groups loan analysis lines under one employer, with the line list and the employer summary
 * travelling together.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

public class LoanAnalysisBatchDTO extends AbstractDTO {
    private SimpleEmployerDTO employer;
    private List<LoanAnalysisBatchLineDTO> loanAnalysisBatchLines;

    public List<LoanAnalysisBatchLineDTO> getLoanAnalysisBatchLines() {
        return loanAnalysisBatchLines;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits show through the getter; a null
     * list stays null.
     */
    public void setLoanAnalysisBatchLines(List<LoanAnalysisBatchLineDTO> loanAnalysisBatchLine) {
        this.loanAnalysisBatchLines = loanAnalysisBatchLine;
    }

    public SimpleEmployerDTO getEmployer() {
        return employer;
    }

    public void setEmployer(SimpleEmployerDTO employer) {
        this.employer = employer;
    }
}
