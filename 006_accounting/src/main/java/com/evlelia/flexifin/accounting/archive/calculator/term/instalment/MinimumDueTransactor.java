/*
 * Creates the minimum-due instalment for an agreement on the run dates that its recurrence rule
 * selects. trigger checks the rule against the scheduler flags or the run date, then works out an
 * effective date. It saves an empty instalment header and asks a freshly built transactor for each
 * non-instalment term of the agreement for the minimum payment due by that date. It saves a line
 * for each positive amount, then merges the header with the amount derived from the summed
 * figures. Every other operation either does nothing, throws AccountingSystemException or, for
 * deactivate, only clears the term's active flag.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.instalment;

import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

/**
 * Transactor for MinimumDue instalments. On each recurrence date, this creates
 * a new instalment and adds an instalment line for every agreement term that
 * is not itself an instalment term and has a positive minimum payment due. The
 * instalment amount is calculated from the total of those minimum payments.
 */
public class MinimumDueTransactor extends MinimumDueCalculator implements TermTransactor {

	public MinimumDueTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		super(agreementInfo, agreementTerm);
	}

	@Override
	public void activate() {
	}

	@Override
	public void trigger(boolean haveTransactionsOccurred) {
		// Only four recurrence types can fire. MonthEnd and PeriodEnd follow the scheduler flags,
		// Mensiversary follows the activation mensiversary flag, and DayOfMonth compares the
		// recurrence day with the run date through Utils.isNormalisedDayOfMonth. A term with any
		// other recurrence type never gets an instalment here.
		if ((agreementInfo.schedulerInfo.isMonthEnd &&
			 agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.MonthEnd) ||
			(agreementInfo.schedulerInfo.isPeriodEnd &&
			 agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.PeriodEnd) ||
			(agreementInfo.isActivationMensiversary &&
			 agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.Mensiversary)||
			(agreementTermInstalmentMinimumPaymentDue.getRecurrenceType() == RecurrenceTypeEnum.DayOfMonth &&
			 Utils.isNormalisedDayOfMonth(agreementTermInstalmentMinimumPaymentDue.getRecurrenceDay().intValue(), agreementInfo.getRunDate()))) {
			// An instalment is due on this run date
			prepare();
			LocalDate effectiveDate;
			// A strict comparison, so a run on the effective day itself stays in the current
			// month. With effective day 15, a run on 20 March gives the normalised date for 15
			// April, while a run on 10 or 15 March gives 15 March.
			if (agreementInfo.getRunDate().get(DateTimeFieldType.dayOfMonth()) > agreementTermInstalmentMinimumPaymentDue.getEffectiveDay().intValue()) {
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate().plusMonths(1), agreementTermInstalmentMinimumPaymentDue.getEffectiveDay().intValue());
			} else {
				effectiveDate = Utils.getNormalisedDate(agreementInfo.getRunDate(), agreementTermInstalmentMinimumPaymentDue.getEffectiveDay().intValue());
			}
			//
			// The effective date falls on the effective day of this month, or of
			// the next month if that day has already passed.
			//
			long instalment = 0;
			long totalInstalment = 0;
			List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreementInfo.agreement);
			// The header is saved before the loop with amount 0 and fully allocated set, so each
			// line can point at a persisted instalment. If no positive total comes out, it keeps
			// those values.
			TxInstalment txInstalment = new TxInstalment();
			txInstalment.setAgreement(agreementInfo.agreement);
			txInstalment.setAmount(0L);
			txInstalment.setFullyAllocated(true);
			txInstalment.setCreatedDate(agreementInfo.getRunDate());
			txInstalment.setEffectiveDate(effectiveDate);
			txInstalment.setStatus(InstalmentStatusEnum.Available);
			daoLookup.getTxInstalmentDAO().save(txInstalment);
			TxInstalmentLine txInstalmentLine = null;
			for (AgreementTerm agreementTerm : agreementTermList) {
				if (agreementTerm instanceof AgreementTermInstalment) {
					//
					// Fixed and MinimumDue Instalments we do NOT want!
					//
					continue;
				}
				// Each term gets its own transactor from the factory, and its minimum payment due
				// is rounded to whole units, so 12.5 becomes 13 and -0.4 becomes 0.
				TermTransactor termTxInstance = CalculatorFactory.generateTransactor(agreementTerm, agreementInfo);
				instalment = Math.round(termTxInstance.minimumPaymentDue(effectiveDate));
				if (instalment > 0) {
					txInstalmentLine = new TxInstalmentLine();
					txInstalmentLine.setTxInstalment(txInstalment);
					txInstalmentLine.setAgreementTerm(agreementTerm);
					txInstalmentLine.setAmount(instalment);
					daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);
				}
				//
				// Only positive amounts get an instalment line, but every amount counts towards the total.
				//
				totalInstalment += instalment;
			}
			// The raw sum is passed through calculateInstalment from MinimumDueCalculator and
			// rounded again. For example, lines of 130 and 70 give 200 as its input.
			totalInstalment = Math.round(calculateInstalment(totalInstalment));
			txInstalment.setAmount(totalInstalment);
			// Only a positive amount marks the instalment as still needing allocation. A zero or
			// negative total leaves it fully allocated.
			if (totalInstalment > 0) {
				txInstalment.setFullyAllocated(false);
			}
			// merge writes the final amount and allocation flag onto the header saved before the
			// loop.
			daoLookup.getTxInstalmentDAO().merge(txInstalment);
		}

	}

	/**
	 * Like minimumPaymentDue, settle and queryRefinance below, this operation is unsupported for
	 * minimum-due terms and throws with the "operation.not.supported" code.
	 */
	@Override
	public void fixedInstalment(TxInstalment txInstalment) {
		throw new AccountingSystemException("operation.not.supported", "MinimumDueTransactor.fixedInstalment()");
	}

	@Override
	public double minimumPaymentDue(LocalDate effectiveDate) {
		throw new AccountingSystemException("operation.not.supported", "MinimumDueTransactor.minimumPaymentDue()");
	}

	@Override
	public void settle(DateTime runDate, DateTime quoteDate,
			RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive) {
		throw new AccountingSystemException("operation.not.supported", "MinimumDueTransactor.close(refinance)");
	}

	@Override
	public long queryRefinance(Refinance refinance,
			AgreementQueryRefinance agreementQueryRefinance) {
		throw new AccountingSystemException("operation.not.supported", "MinimumDueTransactor.queryRefinance()");
	}

	/**
	 * Only the in-memory flag on the term changes; nothing is saved here.
	 */
	@Override
	public void deactivate() {
		agreementTermInstalmentMinimumPaymentDue.setActive(false);		
	}
}
