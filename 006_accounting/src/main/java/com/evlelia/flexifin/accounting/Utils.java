/*
 * Static helpers for accounting runs. They test for month and year ends, find monthly
 * anniversaries that clamp the day to shorter months, and build normalised dates. They also read
 * per-type settings from configuration with fallbacks, test for blank ids, and compute a 30/360
 * day-count fraction. The cycle methods count whole months from an agreement's start date under a
 * recognition mode, then shift the count for early payment and clamp it at zero.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;
import org.joda.time.Months;

public class Utils{
	

	public static boolean isMonthEnd(DateTime runDate){		
		
		return isMonthEnd(runDate.toLocalDate());
	}
	
	public static boolean isMonthEnd(LocalDate runDate){		
		
		// True only on the month's last day: 28 Feb 2023 matches, but 28 Feb 2024 does not,
		// because that month has 29 days.
		if(runDate.getDayOfMonth() == runDate.dayOfMonth().getMaximumValue()){
			return true;			
		}
		
		return false;
	}

  public static boolean isYearEnd(DateTime runDate) {
    // The maximum day of year is 366 in leap years, so only 31 December matches.
    if (runDate.getDayOfYear() ==  runDate.dayOfYear().getMaximumValue()) {
      return true;
    }

    return false;
  }

	public static boolean isMensiversary(DateTime activatedDate, DateTime runDate){		
		
		return isMensiversary(activatedDate == null ? null :activatedDate.toLocalDate(), runDate.toLocalDate());
	}
	
	public static boolean isMensiversary(DateTime activatedDate, LocalDate runDate){		
		
		return isMensiversary(activatedDate == null ? null :activatedDate.toLocalDate(), runDate);
	}
	
	public static boolean isMensiversary(LocalDate activatedDate, LocalDate runDate){		
		
		// A null activation date never gives an anniversary; the run date is not null-checked.
		if(activatedDate == null){
			return false;			
		}
		
		// Activation 31 Jan 2024 and run 29 Feb 2024 match, because the day is clamped and the
		// month differs. A run date in the activation's own month never counts, so activation day
		// itself is excluded.
		if(isNormalisedDayOfMonth(activatedDate.getDayOfMonth(), runDate) && 
		  (runDate.getMonthOfYear() != activatedDate.getMonthOfYear() || 
		   runDate.getYear() != activatedDate.getYear())){
			
			return true;
		}
		
		return false;
	}

	public static boolean isNormalisedDayOfMonth(int day, DateTime runDate){		
		
		return isNormalisedDayOfMonth(day, runDate.toLocalDate());
	}
	
	public static boolean isNormalisedDayOfMonth(int day, LocalDate runDate){		
		
		if(day == runDate.getDayOfMonth()){
			return true;			
		}
		
		int maxDaysInMonth = runDate.dayOfMonth().getMaximumValue();
		
		// A day beyond the month's length counts on its last day: day 31 with run date 30 April
		// gives true.
		if( runDate.dayOfMonth().get() == maxDaysInMonth && 
			maxDaysInMonth < day){
			return true;
		}		
		
		return false;
	}	

  public static int getTermInMonths(TermTypeEnum termType, int term) {
    if (termType == TermTypeEnum.Months) {
      return term;
    }

    // Any other term type is treated as days and divided by 30 with truncation: 45 gives 1, 29
    // gives 0.
    return term / 30;
  }

  public static boolean isReferenceValid(String reference) {
    // Dont check if reference is not entered
    if (reference != null) {
      return reference.length() <= 255;
    }
    return true;
  }

  // Penalty days from the given values, falling back to the configured default
  public static int loadPenaltyDays(Integer high, Integer low, String type) {

    int penaltyDays = 0;

    // A positive high value wins, then a positive low value. Otherwise the value comes from config
    // key "<type>.penaltyDays", and is 0 if that entry is absent. A value that does not parse as
    // an int raises AccountingBusinessException.
    if (high != null && high > 0) {
      penaltyDays = high;
    } else if (low != null && low > 0) {
      penaltyDays = low;
    } else {
      Configuration conf =  AccountingContextHelper.getDAOLookup().getConfigurationDAO().fetchByName(String.format("%s.%s", type, "penaltyDays"));
      if (conf != null) {
        try {
          penaltyDays = Integer.parseInt(conf.getValue());
        } catch (Exception ex) {
          throw new AccountingBusinessException(ex, "failed.load.properties", "accountingProperties");
        }
      }
    }
    return penaltyDays;
  }

  public static LocalDate getNormalisedDate(DateTime date, int day) {
    return getNormalisedDate(date.get(DateTimeFieldType.year()), date.get(DateTimeFieldType.monthOfYear()), day);
  }

  public static LocalDate getNormalisedDate(int year, int month, int day) {
    // Builds the date from day one of the month and clamps the day to the month's length: 2023, 2,
    // 31 gives 28 Feb 2023.
    LocalDate dateTime = new LocalDate(year, month,1);
    int daysInMonth = dateTime.dayOfMonth().getMaximumValue();
    if (daysInMonth < day)
      return dateTime.withDayOfMonth(daysInMonth);
   else
      return dateTime.withDayOfMonth(day);
  }


  public static boolean loadUseInstalment(String type) {
    boolean useInstalment = true;

    // Defaults to true when "<type>.useInstalment" is not configured. Boolean.parseBoolean yields
    // false for any value other than "true" in any case.
    Configuration conf =  AccountingContextHelper.getDAOLookup().getConfigurationDAO().fetchByName(String.format("%s.%s", type, "useInstalment"));
    if (conf != null) {
      try {
        useInstalment = Boolean.parseBoolean(conf.getValue());
      } catch (Exception ex) {
        throw new AccountingBusinessException(ex, "failed.load.properties", "accountingProperties");
      }
    }

    return useInstalment;
  }
  
  public static boolean isBlankId(Long id){
	    // Null and zero both count as blank ids.
	    return id == null || id.longValue() == 0L;
	  }
	  
  public static boolean isBlank(AbstractEntity entity) {
	    return entity == null || isBlankId(entity.getId());
	  }

  public static boolean isBlank(AbstractLookupEntity lookupEntity) {
    return lookupEntity == null || isBlankId(lookupEntity.getId());
  }

  @SuppressWarnings("rawtypes")
  public static boolean isBlankId(AbstractDTO dto) {
      return dto == null || isBlankId(dto.getId());
  }
    
  /**
   * The values array must be at least as long as the keys array. With duplicate keys, the later
   * value wins.
   */
  public static <K, V> Map<K, V> createMap(K[] paramKeys, V[] paramValues) {
    Map<K, V> params = new HashMap<K, V>(paramKeys.length);
    for (int i = 0, paramCount = paramKeys.length; i < paramCount; i++) {
        params.put(paramKeys[i], paramValues[i]);
    }
    return params;
  }

  public static DateTime getMonthEndDate(DateTime runDate) {
    // Keeps the time of day and moves to the last day of the month.
    return runDate.dayOfMonth().withMaximumValue();
  }


  public static BigDecimal getDCF(Timeline latestTimeline, AgreementHelper.AgreementInfo agreementInfo) {
    // Zero when there is no timeline. Otherwise it is the 30/360 fraction from the timeline's date
    // to the run date.
    BigDecimal dcf = BigDecimal.ZERO;
    if (latestTimeline != null) {
      LocalDate startDate = latestTimeline.getDatestamp();
      dcf = Calculation.dcf_30_360(startDate, agreementInfo.getRunDate());
    }
    return  dcf;
  }

  public static int getCycle(AgreementHelper.AgreementInfo agreementInfo, RecognitionModeEnum recognitionMode) {
    return getCycle(agreementInfo, recognitionMode, false);
  }

  /**
   * For OnActivation, counts whole months from first disbursement; for OnExpectedInstalment,
   * counts months from the first due date plus one, or 0 if there is no due date. The later
   * adjustments cancel, except that early payment with instalmentPurposes removes one. Example:
   * due 15 Jan, run 20 Mar gives 2 + 1 = 3, or 2 for early payment with instalmentPurposes.
   */
  public static int getCycle(AgreementHelper.AgreementInfo agreementInfo, RecognitionModeEnum recognitionMode, boolean instalmentPurposes) {
    int cycle = 0;
        switch (recognitionMode) {
          case OnActivation:
            cycle = Months.monthsBetween(agreementInfo.firstDisbursementDate, agreementInfo.getRunDate()).getMonths();
            break;
          case OnExpectedInstalment:
            if (agreementInfo.agreement.getFirstInstalmentDueDate() == null) {
              cycle = 0;
              break;
            }

            cycle = Months.monthsBetween(agreementInfo.agreement.getFirstInstalmentDueDate(), agreementInfo.getRunDate().toLocalDate()).getMonths() + 1;
            break;

          default:
            break;
        }

    if (instalmentPurposes)
      -- cycle;

    if (!agreementInfo.agreement.isEarlyPayment()) {
      cycle +=1;
      if (!instalmentPurposes)
        -- cycle;
    }

    // Negative results, such as a run date before the start, are clamped to 0.
    return cycle < 0 ? 0 : cycle;
  }

  /**
   * Like getCycle but for an arbitrary date. OnExpectedInstalment adds one unless the date is its
   * month's last day, and early payment subtracts one. Example: due 10 Jan, date 15 Mar gives 3,
   * or 2 with early payment; 31 Mar gives 2.
   */
  public static int getCycleForDate(AgreementHelper.AgreementInfo agreementInfo, RecognitionModeEnum recognitionMode, DateTime date) {
    int cycle = 0;
        switch (recognitionMode) {
          case OnActivation:
            cycle = Months.monthsBetween(agreementInfo.firstDisbursementDate, date).getMonths();
            break;
          case OnExpectedInstalment:
            if (agreementInfo.agreement.getFirstInstalmentDueDate() == null) {
              cycle = 0;
              break;
            }

            cycle = Months.monthsBetween(agreementInfo.agreement.getFirstInstalmentDueDate(), date.toLocalDate()).getMonths();
            if (date.getDayOfMonth() != date.dayOfMonth().withMaximumValue().getDayOfMonth())
              cycle += 1;
            break;

          default:
            break;
        }

    if (agreementInfo.agreement.isEarlyPayment()) {
      cycle -=1;
    }

    return cycle < 0 ? 0 : cycle;
  }
}
