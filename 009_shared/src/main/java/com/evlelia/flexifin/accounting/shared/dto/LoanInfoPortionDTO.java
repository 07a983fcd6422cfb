/*
 * Describes one portion of a loan for a term: the term name, whether it is a principal or an
 * interest portion, its amount as a Long and its interest rate.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.LoanInfoPortionTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.math.BigDecimal;

public class LoanInfoPortionDTO extends AbstractDTO {
    private String termName;
    private LoanInfoPortionTypeEnum portionType;
    private Long amount;
    /**
     * Rate kept as an exact BigDecimal; no scale or rounding is applied here.
     */
    private BigDecimal interestRate;

    public String getTermName() { return termName; }
    public void setTermName(String termName) { this.termName = termName; }

    public LoanInfoPortionTypeEnum getPortionType() { return portionType; }
    public void setPortionType(LoanInfoPortionTypeEnum portionType) { this.portionType = portionType; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public BigDecimal getInterestRate() { return interestRate; }
    public void setInterestRate(BigDecimal interestRate) { this.interestRate = interestRate; }
}
