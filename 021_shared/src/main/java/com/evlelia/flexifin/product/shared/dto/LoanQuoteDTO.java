/*
 * Bundles a loan quote: the original LoanParameters and, optionally, a higher-step and a
 * lower-step alternative. The three-argument constructor sets stepChoice to true only when both
 * alternatives are non-null; the one-argument constructor passes two nulls, so it yields false.
 * The setters do not recompute stepChoice, so after setHigherStepValues or setLowerStepValues it
 * keeps its old value unless setStepChoice is also called.
 */
package com.evlelia.flexifin.product.shared.dto;

import java.io.Serializable;

public class LoanQuoteDTO implements Serializable {
    private boolean stepChoice;
    private LoanParameters originalValues;
    private LoanParameters higherStepValues;
    /**
     * Establish two alternative cases - for step values higher or lower than the original values
     */
    private LoanParameters lowerStepValues;

    public LoanQuoteDTO(LoanParameters originalValues) {
        this(originalValues, null, null);
    }

    public LoanQuoteDTO(LoanParameters originalValues, LoanParameters higherStepValues, LoanParameters lowerStepValues) {
        // For example, a higher value with a null lower value gives false, and both values present
        // gives true.
        stepChoice = higherStepValues != null && lowerStepValues != null;
        this.originalValues = originalValues;
        this.higherStepValues = higherStepValues;
        this.lowerStepValues = lowerStepValues;
    }

    public LoanQuoteDTO() {
    }

    public boolean isStepChoice() {
        return stepChoice;
    }

    public void setStepChoice(boolean stepChoice) {
        this.stepChoice = stepChoice;
    }

    public LoanParameters getOriginalValues() {
        return originalValues;
    }

    public void setOriginalValues(LoanParameters originalValues) {
        this.originalValues = originalValues;
    }

    public LoanParameters getHigherStepValues() {
        return higherStepValues;
    }

    public void setHigherStepValues(LoanParameters higherStepValues) {
        this.higherStepValues = higherStepValues;
    }

    public LoanParameters getLowerStepValues() {
        return lowerStepValues;
    }

    public void setLowerStepValues(LoanParameters lowerStepValues) {
        this.lowerStepValues = lowerStepValues;
    }

}
