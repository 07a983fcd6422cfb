package com.evlelia.flexifin.accounting.calculator.term.principal;

import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxInstalment;

import java.util.List;

/**
 * Transactor contract for principal terms: an initialise step, and a step that balances one
 * instalment against a list of agreement terms.
 */
public interface PrincipalTermTransactor extends TermTransactor {
    void initialise();
    
    void balanceInstalment(TxInstalment transactionInstalment, List<AgreementTerm> agreementTermList);
}
