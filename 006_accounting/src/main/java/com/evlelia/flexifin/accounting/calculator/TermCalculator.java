/*
 * Base class for term calculators. It stores the agreement info and term given by the factory,
 * plus a DAO lookup fetched once at construction, and gives each optional operation a default. The
 * instalment, quote and reverse operations throw AccountingSystemException with code
 * operation.not.supported until a subclass overrides them, while quoteCosts returns 0 and
 * getLoanInfo returns null.
 */
package com.evlelia.flexifin.accounting.calculator;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;

import java.util.List;

import org.joda.time.DateTime;

public abstract class TermCalculator implements QuoteCalculator {

    protected boolean initialised = false;
    protected AgreementHelper.AgreementInfo agreementInfo;
    protected AgreementTerm agreementTerm;
    protected DAOLookup daoLookup;
    /**
     * Public field with a getter; it stays false unless a subclass sets it.
     */
    public boolean ia39Applicable = false;

    protected enum RunMode { Standard, Instalment }

    /**
     * agreementInfo is null for calculators built by CalculatorFactory.generateQuoteCalculator.
     */
    protected TermCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        this.agreementInfo = agreementInfo;
        this.agreementTerm = agreementTerm;
        this.daoLookup = AccountingContextHelper.getDAOLookup();
    }

    public boolean isIa39Applicable() {
        return ia39Applicable;
    }

    /**
     * Shorthand for the Standard run mode; Instalment mode has to be requested through the
     * overload.
     */
    protected void prepare() {
        prepare(RunMode.Standard);
    }

    protected void prepare(RunMode runMode) {
        // Does nothing by default; subclasses override as needed
    }

    public long fixedInstalment() {
        throw new AccountingSystemException("operation.not.supported", "TermCalculator.fixedInstalment()");
    }

    public void idealInstalment(DateTime effectiveDate) {
        throw new AccountingSystemException("operation.not.supported", "TermCalculator.idealInstalment()");
    }

    @Override
    public double quote(AccountQuote quote) {
        throw new AccountingSystemException("operation.not.supported", this.getClass() + ".quote()");
    };

    public void reverse() {
        throw new AccountingSystemException("operation.not.supported", this.getClass() + ".reverse()");
    }

    @Override
    public long quoteCosts() { return 0;}

    /**
     * Returns null, not an empty list, when a subclass supplies no loan info.
     */
    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() { return null;};
}
