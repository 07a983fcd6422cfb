/*
 * Quoting contract: a value for an account quote, a cost total, and loan-info portions;
 * TermCalculator supplies defaults.
 */
package com.evlelia.flexifin.accounting.calculator;

import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.util.List;

public interface QuoteCalculator {

    double quote(AccountQuote accountQuote);

    long quoteCosts();

    List<LoanInfoPortionDTO> getLoanInfo();

}
