/*
 * Declares the operations a term transactor must support over a term's life: activation, a per-run
 * trigger, instalment handling, queries for the minimum payment due and for refinance, settlement,
 * deactivation and reversal.
 */
package com.evlelia.flexifin.accounting.calculator;

import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface TermTransactor {
	void activate();

	void trigger(boolean haveTransactionsOccurred);

	void fixedInstalment(TxInstalment txInstalment);

	double minimumPaymentDue(LocalDate paymentDate);

    long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance);

	/**
	 * Settlement takes the last cleared date, the fee effective date, the refinance line and the
	 * portion type, and isUpfront marks an upfront settlement.
	 */
	void settle(DateTime lastClearedDate, DateTime feeEffectiveDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean isUpfront);

	void deactivate();

	void reverse();

}
