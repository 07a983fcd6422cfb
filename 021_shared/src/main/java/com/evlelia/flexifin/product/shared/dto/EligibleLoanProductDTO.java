/*
 * Pairs one loan product with the list of LoanParameters option sets offered for it. The list
 * starts empty, so callers can append to it without a null check unless setAvailableLoans has
 * replaced it with null.
 */
package com.evlelia.flexifin.product.shared.dto;

import java.util.ArrayList;
import java.util.List;

public class EligibleLoanProductDTO {
    private LoanProductDTO loanProduct;
    /**
     * getAvailableLoans returns this same list, so adding to the returned list changes this
     * object.
     */
    private List<LoanParameters> availableLoans = new ArrayList<LoanParameters>();

    public EligibleLoanProductDTO(LoanProductDTO loanProduct) {
        this.loanProduct = loanProduct;
    }

    public EligibleLoanProductDTO() {
    }

    public LoanProductDTO getLoanProduct() {
        return loanProduct;
    }

    public void setLoanProduct(LoanProductDTO loanProduct) {
        this.loanProduct = loanProduct;
    }

    public List<LoanParameters> getAvailableLoans() {
        return availableLoans;
    }

    public void setAvailableLoans(List<LoanParameters> availableLoans) {
        this.availableLoans = availableLoans;
    }
}
