/*
 * Tracks arrears for one arrears agreement term. prepare() runs once per instance: it loads the
 * term's latest timeline for the run date and caches a one-day 30/360 day count fraction, which is
 * zero when no timeline exists. Arrears principal is the unallocated amount of arrears-attracting
 * instalment lines in unpaid instalments. The in-arrears test, interest accrual and settlement
 * amount all build on that sum, while the penalty helpers work on a list of unpaid instalments
 * passed in by the caller. Code that reads latestTimeline or dcf directly must call prepare first.
 */
package com.evlelia.flexifin.accounting.calculator.term.arrears;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base for all arrears based calculator term types. This will apply 30/360 day count fractions. The term will
 * accrue on a daily basis until the running balance is calculated.
 */
public class ArrearsDefaultCalculator extends ArrearsCalculator
{

    /**
     * The constructor's agreementTerm cast once, to reach the arrears settings: rate, rate term,
     * recency and penalty percent.
     */
    protected AgreementTermArrears agreementTermArrears = null;
    
    /**
     * The fraction cached by prepare; it stays zero when no timeline exists for the term at the
     * run date.
     */
    protected BigDecimal dcf;

    /**
     * Derived in prepare from the term's interest rate and rate term in months.
     */
    private BigDecimal nominalInterestRate;

    /**
     * Null both before prepare and when the DAO finds no timeline for the term and run date.
     */
    protected Timeline latestTimeline = null;

    private final static Logger LOGGER = LoggerFactory.getLogger( ArrearsDefaultCalculator.class );

    /**
     * Default constructor for Arrears type.
     * 
     * @param agreementInfo
     * @param agreementTerm
     */
    public ArrearsDefaultCalculator( AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm )
    {
        super( agreementInfo, agreementTerm );
        // Throws ClassCastException unless the term is an AgreementTermArrears.
        this.agreementTermArrears = (AgreementTermArrears) agreementTerm;

    }

    /*
     * (non-Javadoc)
     * 
     * @see TermCalculator#prepare()
     */
    @Override
    protected void prepare()
    {
        // Later calls return at once, so the timeline, dcf and rate keep their first-call values
        // for the life of the instance.
        if ( initialised )
        {
            return;
        }
        this.latestTimeline = daoLookup.getTimelineDAO().fetchLatestTimeline( agreementTerm,
                agreementInfo.getRunDate() );
        if ( latestTimeline != null )
        {
            // Spans the single day before the run date; for a run date on the 15th, 14th to 15th
            // counts as one day, giving 1/360.
            this.dcf = Calculation.dcf_30_360( agreementInfo.getRunDate().minusDays( 1 ), agreementInfo.getRunDate() );
        }
        else
        {
            this.dcf = BigDecimal.ZERO;
        }
        this.nominalInterestRate = Calculation.nominalInterestRate( agreementTermArrears.getInterestRate(),
                agreementTermArrears.getRateTermInMonths() );
        this.initialised = true;

    }

    /**
     * Returns true with two or more unpaid instalments. With exactly one, it returns true only if
     * no threshold is configured or the arrears principal is strictly above it; with a threshold
     * of 5000, principal 5000 gives false and 5001 gives true. With none unpaid it returns false.
     */
    protected boolean checkIsInArrears()
    {
        boolean inArrears = false;
        // Check if current instalment is in arrears or 2 or more instalments in arrears
        List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchUnpaidInstalments(agreementInfo.agreement,
                agreementInfo.getRunDate().toLocalDate() );
        if ( instalments.size() == 1 )
        {
            // If arrears threshold specified, determine is total principal arrears is above threshold
            Configuration conf = AccountingContextHelper.getDAOLookup().getConfigurationDAO()
                    .fetchByName( "arrears_threshold_in_cents" );
            if ( conf != null && conf.getValue() != null )
            {
                try
                {
                    Long variance = Long.parseLong( conf.getValue() );
                    Long arrearsPrincipal = (Long) calculateArrearsPrincipal(agreementInfo.getRunDate().toLocalDate());
                    if ( arrearsPrincipal > variance )
                    {
                        inArrears = true;
                    }
                }
                catch ( Exception ex )
                {
                    // Any failure in this block, such as a non-numeric threshold value, surfaces
                    // as this business exception and not as a false result.
                    throw new AccountingBusinessException( ex, "failed.load.properties", "accountingProperties" );
                }
            }
            // Else if no arrears threshold specified, default to true
            else
            {
                inArrears = true;
            }
        }
        // A separate check rather than an else branch; it cannot overlap the single-instalment
        // case above.
        if ( instalments.size() > 1 )
        {
            inArrears = true;
        }
        return inArrears;

    }

    protected double calculateArrearsInterest(DateTime runDate )
    {
        return calculateArrearsInterest( runDate.toLocalDate() );
    }

    /**
     * Sums arrears principal at the given date, then accrues it with the cached one-day dcf
     * through the long overload.
     */
    protected double calculateArrearsInterest(LocalDate runDate )
    {
        prepare();
        long arrearsPrincipal = (Long) calculateArrearsPrincipal( runDate );
        return calculateArrearsInterest( arrearsPrincipal );
    }
    
    protected double calculateArrearsInterest(long arrearsPrincipal )
    {
        prepare();
        // Passes the term's raw interest rate, not the cached nominal rate.
        return Calculation.accruedArrearsInterest( dcf, agreementTermArrears.getInterestRate().doubleValue(),
                arrearsPrincipal ).doubleValue();
    }
    
    /**
     * Same as the long overload, but uses a caller-supplied fraction, such as one covering several
     * days, instead of the cached one-day dcf.
     */
    public double calculateArrearsInterest(BigDecimal dcf, long arrearsPrincipal)
    {
        prepare();
        return Calculation.accruedArrearsInterest( dcf, agreementTermArrears.getInterestRate().doubleValue(),
                arrearsPrincipal ).doubleValue();
    }
    
    public double calculateArrearsInterest(BigDecimal dcf, LocalDate runDate)
    {
        prepare();
        // The arrears principal is taken at the given date, and the caller's dcf is applied to it.
        long arrearsPrincipal = (Long) calculateArrearsPrincipal( runDate );
        return Calculation.accruedArrearsInterest( dcf, agreementTermArrears.getInterestRate().doubleValue(),
                arrearsPrincipal ).doubleValue();
    }

    @Override
    public long calculateArrearsPrincipal(LocalDate runDate)
    {
    	return calculateArrearsPrincipal(agreementInfo.agreement, runDate);
    }
    
    /**
     * For each unpaid instalment, it fetches that instalment's lines and adds amount minus
     * allocated for each counted line; a line of 1000 with 400 allocated adds 600. An
     * over-allocated line adds a negative amount. With no unpaid instalments, the result is 0.
     */
    @Override
    public long calculateArrearsPrincipal(Agreement agreement, LocalDate runDate)
    {
        long arrearsPrincipal = 0;
        List<TxInstalment> unpaidInstalments = daoLookup.getTxInstalmentDAO().fetchUnpaidInstalments( agreement,
                runDate );
        // Total all unpaid amount in unpaid instalments. Use Allocated amount as proxy for payments received.
        for ( TxInstalment unpaidInstalment : unpaidInstalments )
        {
            List<TxInstalmentLine> instalmentLines = daoLookup.getTxInstalmentLineDAO()
                    .fetchInstalmentLinesByInstalment( unpaidInstalment );
            for ( TxInstalmentLine instalmentLine : instalmentLines )
            {

                if ( instalmentLine.getAgreementTerm().isAttractsArrears() )
                {
                    // Lines of principal terms count only for their Principal portion. Lines of
                    // other arrears-attracting terms count in full.
                    if ( !isPrincipalInterestPortion( instalmentLine ) )
                    {
                        long outstandingAmount = instalmentLine.getAmount() - instalmentLine.getAllocated();
                        arrearsPrincipal += outstandingAmount;
                    }
                }

            }
        }
        LOGGER.info("Total arrears principal: "+arrearsPrincipal+", Agreement :"+agreementInfo.agreement.getId()+" Missed Instalment Count:"+unpaidInstalments.size()+" Run Date : "+runDate);
        return arrearsPrincipal;
    }

    private boolean isPrincipalInterestPortion( TxInstalmentLine instalmentLine )
    {
        boolean isPrincipalInterest = false;
        boolean isPrincipalTerm = isPrincipalTerm( instalmentLine.getAgreementTerm() );
        if ( isPrincipalTerm && instalmentLine.getPortionType() != PortionTypeEnum.Principal )
        {
            isPrincipalInterest = true;
        }
        return isPrincipalInterest;
    }

    private boolean isPrincipalTerm( AgreementTerm term )
    {
        // Runs one existence query per instalment line visited.
        return daoLookup.getAgreementTermPrincipalDAO().existsForId( term.getId() );
    }

    /**
     * Returns the term's summed TxAccount total only while checkIsInArrears holds. Otherwise it
     * returns 0, even if charges were recorded earlier.
     */
    @Override
    public long getArrearsTotal()
    {
        prepare();
        if ( checkIsInArrears() )
        {
            long arrearsCharged = daoLookup.getTxAccountDAO().sumTotalForTerm( agreementTermArrears );
            return arrearsCharged;
        }
        return 0;
    }

    /**
     * Requires lastRun to equal exactly run date minus the recency; DateTime equality also
     * compares time of day and zone. Recency types other than Months and Days always give false.
     */
    protected boolean determineIfShouldRun( DateTime lastRun )
    {
        boolean shouldRun = false;
        RecencyTypeEnum recencyType = agreementTermArrears.getRecencyType();
        int recencyValue = agreementTermArrears.getRecencyValue();
        if ( recencyType.equals( RecencyTypeEnum.Months ) )
        {
            if ( lastRun.equals( agreementInfo.getRunDate().minusMonths( recencyValue ) ) )
            {
                shouldRun = true;
            }
        }
        else
        {
            if ( recencyType.equals( RecencyTypeEnum.Days ) )
            {
                if ( lastRun.equals( agreementInfo.getRunDate().minusDays( recencyValue ) ) )
                {
                    shouldRun = true;
                }
            }
        }
        return shouldRun;
    }

    /*
     * Calculates the penalty fee on the outstanding amounts of the unpaid instalments. For a reversal, instalments
     * that were already charged a penalty fee are included as well.
     */
    protected Double calculatePenaltyFee( List<TxInstalment> unpaidInstalments, boolean reversal )
    {
        // Unlike calculateArrearsPrincipal, this includes every portion of principal-term lines,
        // interest included.
        long instalmentArrearsPrincipal = 0;
        // Get arrears for unpaid instalments
        for ( TxInstalment unpaidInstalment : unpaidInstalments )
        {
            List<TxInstalmentLine> instalmentLines = daoLookup.getTxInstalmentLineDAO()
                    .fetchInstalmentLinesByInstalment( unpaidInstalment );
            for ( TxInstalmentLine instalmentLine : instalmentLines )
            {
                // If penalty fee already calculated and this isn't a reversal, continue
                if ( ( unpaidInstalment.isArrearsPenaltyFeeCharged() && !reversal )
                        || !instalmentLine.getAgreementTerm().isAttractsArrears() )
                {
                    continue;
                }
                long arrearsForLine = instalmentLine.getAmount() - instalmentLine.getAllocated();
                instalmentArrearsPrincipal += arrearsForLine;
            }
        }
        // Dividing by 100.0 keeps the factor fractional; 5 percent on 2000 outstanding gives
        // 100.0.
        double penaltyFactor = agreementTermArrears.getPenaltyFeePercent() / 100.0;
        double penaltyFee = 0;
        // Don't record penalty fee tx when arrears == 0
        if ( instalmentArrearsPrincipal > 0 )
        {
            penaltyFee = instalmentArrearsPrincipal * penaltyFactor;
        }
        return penaltyFee;
    }

    /**
     * Returns true when at least one instalment lacks the charged flag and the percent is
     * non-zero. An empty list gives false.
     */
    protected boolean determineIfPenaltyFeeShouldBeCharged(
            List<TxInstalment> unpaidInstalments )
    {
        boolean shouldPenaltyBeCharged = false;
        // Test if penalty fee even needs to be charged.
        for ( TxInstalment instalment : unpaidInstalments )
        {
            if ( !instalment.isArrearsPenaltyFeeCharged() )
            {
                shouldPenaltyBeCharged = true;
            }
        }
        // If fee percent is set to 0, don't charge penalty fee
        if ( agreementTermArrears.getPenaltyFeePercent() == 0 )
        {
            shouldPenaltyBeCharged = false;
        }
        return shouldPenaltyBeCharged;
    }

    public boolean isLastDayOfMonth( DateTime runDate )
    {
        // Check if this is run for last day of month.
        boolean shouldRun = false;
        // withMaximumValue keeps the time fields, so any time on the month's last day matches: the
        // 30th of a 30-day month is true, the 29th false.
        if ( runDate.dayOfMonth().withMaximumValue().equals( runDate ) )
        {
            shouldRun = true;
        }
        return shouldRun;
    }

    /**
     * An empty hook; overriding classes supply the daily arrears work.
     */
    public void manualTrigger()
    {
        // Nothing to do here since not applicable
    }

    /**
     * Each ArrearsInterest debit is rounded before it is added, so two debits of 10.4 total 20
     * rather than 21. The period bounds are passed as start-of-day instants.
     */
    protected Double determineCurrentArrearsCharged(EmployerPeriod period )
    {
        double totalArrearsInterestCharged = 0;
        List<TxAccount> arrearsPenaltiesCharged = daoLookup.getTxAccountDAO().fetchByReferenceTypeBetweenDates(
                agreementTermArrears, ReferenceTypeEnum.ArrearsInterest,
                period.getAccountingPeriod().getDateFrom().toDateTimeAtStartOfDay(),
                period.getAccountingPeriod().getDateTo().toDateTimeAtStartOfDay() );
        // Get total on all TxAccounts.
        for ( TxAccount interest : arrearsPenaltiesCharged )
        {
            totalArrearsInterestCharged += Math.round( interest.getDebit() );
        }
        return totalArrearsInterestCharged;
    }
    
    /**
     * Determines the next settlment amount.
     * @param queryDate
     * @return
     */
    protected long determineSettlementAmount(DateTime queryDate)
    {
    	long totalArrears = 0;
    	totalArrears += daoLookup.getTxAccountDAO().sumTotalForTerm(agreementTermArrears);
    	// Fetch latest outstanding Interest Amount and incorporate that
    	if(daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTermArrears, queryDate) != null) {
    		totalArrears += Math.round(daoLookup.getTimelineDAO().fetchLatestTimeline(agreementTermArrears, queryDate).getArrearsInterest().doubleValue());	
    	}
    	
    	return Math.round(totalArrears);
    }    
}
