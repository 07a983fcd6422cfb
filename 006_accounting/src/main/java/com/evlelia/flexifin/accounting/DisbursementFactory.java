/*
 * Turns an account quote's disbursements into DisbursementDTO records for processing.
 * buildDisbursementDTOList walks each QuoteDisbursement and asks buildDisbursementDTO for the one
 * DTO that matches its payment mechanism. It then adds one Special DTO per attached quote cost,
 * unless the mechanism is Refinance. Each per-mechanism builder fills the amount, beneficiary,
 * user reference and source quote ids; Refinance yields a RefinanceDisbursementDTO with a source
 * account and chart, and EFT requires a bank account. An unsupported cost type, or an EFT
 * disbursement without a payment resource, stops the build with an exception.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementSpecialTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisbursementFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(DisbursementFactory.class);

  /**
   * Output follows the quote's order: each disbursement's own DTO comes first, then the Special
   * DTOs for its costs. For example, one EFT disbursement carrying a ChequeFee cost and an IAF
   * cost yields three entries.
   */
  public static List<DisbursementDTO> buildDisbursementDTOList(AccountApplicationDTO accountApplicationDTO, AccountQuote quote) {
    List<DisbursementDTO> disbursementDTOList = new ArrayList<>();
    for (QuoteDisbursement quoteDisbursement : quote.getQuoteDisbursements()) {
      // Construct normal disbursement
      DisbursementDTO disbursementDTO = buildDisbursementDTO(accountApplicationDTO.getClient().getId(), quoteDisbursement);
      // buildDisbursementDTO returns null for a mechanism outside its switch; such a disbursement
      // adds no normal DTO, but its costs still become Special DTOs.
      if ( disbursementDTO != null ) {
        disbursementDTOList.add(disbursementDTO);
      }
      // Construct Special disbursements
      if (quoteDisbursement.getQuoteCosts() != null && !PaymentMechanismEnum.Refinance.equals(quoteDisbursement.getPaymentMechanism())) {
        for (QuoteCost cost : quoteDisbursement.getQuoteCosts()) {
          // An exception from a cost with an unsupported type aborts the whole list, not just this
          // disbursement.
          disbursementDTOList.add(buildSpecialDisbursementDTO(accountApplicationDTO, cost));
        }
      }
    }
    return disbursementDTOList;
  }

  /*
   * Convert QuoteDisbursement database entity to DisbursementDTO for processing
   */
  public static DisbursementDTO buildDisbursementDTO(Long clientId, QuoteDisbursement quoteDisbursement) {

    DisbursementDTO disbursementDTO = null;

    // Switching on a null payment mechanism throws NullPointerException before any builder runs.
    switch (quoteDisbursement.getPaymentMechanism()) {
    case Cash:
      disbursementDTO = buildCashDisbursementDTO(clientId, quoteDisbursement);
      break;
    case EFT:
      disbursementDTO = buildEFTDisbursementDTO(quoteDisbursement);
      break;
    case Refinance:
      disbursementDTO = buildRefinanceDisbursementDTO(clientId, quoteDisbursement);
      break;
    case Cheque:
      disbursementDTO = buildChequeDisbursementDTO(quoteDisbursement);
      break;
    case CashiersCheque:
      disbursementDTO = buildCashiersChequeDisbursementDTO(quoteDisbursement);
      break;
    // The null left here is what the caller's null check relies on.
    default :
      // Disbursement type not supported
      break;
    }

    return disbursementDTO;

  }

  private static DisbursementDTO buildCashiersChequeDisbursementDTO(QuoteDisbursement quoteDisbursement) {
    DisbursementDTO disbursementDTO = new DisbursementDTO();
    disbursementDTO.setDisbursementType(DisbursementTypeEnum.CashiersCheque);
    disbursementDTO.setAmount(quoteDisbursement.getAmount());
    // The user reference is the display name of the type just set, not a fixed string as in the
    // cash and EFT builders.
    disbursementDTO.setUserReference(disbursementDTO.getDisbursementType().getName());
    disbursementDTO.setQuoteDisbursementId(quoteDisbursement.getId());
    disbursementDTO.setBeneficiaryPartyRoleId(quoteDisbursement.getDisbursementRecipient());
    return disbursementDTO;
  }

  private static DisbursementDTO buildChequeDisbursementDTO(QuoteDisbursement quoteDisbursement) {
    DisbursementDTO disbursementDTO = new DisbursementDTO();
    disbursementDTO.setDisbursementType(DisbursementTypeEnum.Cheque);
    disbursementDTO.setAmount(quoteDisbursement.getAmount());
    disbursementDTO.setUserReference(disbursementDTO.getDisbursementType().getName());
    disbursementDTO.setQuoteDisbursementId(quoteDisbursement.getId());
    disbursementDTO.setBeneficiaryPartyRoleId(quoteDisbursement.getDisbursementRecipient());
    return disbursementDTO;
  }

  /**
   * Builds a Special DTO that pays a quote cost to the application's client and links back to both
   * the cost and the disbursement it belongs to.
   */
  private static DisbursementDTO buildSpecialDisbursementDTO(AccountApplicationDTO accountApplicationDTO, QuoteCost quoteCost) {
    DisbursementDTO disbursementDTO = new DisbursementDTO();
    disbursementDTO.setDisbursementType(DisbursementTypeEnum.Special);
    disbursementDTO.setBeneficiaryPartyRoleId(accountApplicationDTO.getClient().getId());
    disbursementDTO.setAmount(quoteCost.getAmount());
    // The reference is the enum constant's name, for example "ChequeFee" or "IAF".
    disbursementDTO.setUserReference(quoteCost.getCostType().name());
    disbursementDTO.setQuoteCostId(quoteCost.getId());
    disbursementDTO.setAssociatedQuoteDisbursementId(quoteCost.getQuoteDisbursement().getId());
    if (quoteCost.getCostType().equals(CostTypeEnum.ChequeFee)) {
      disbursementDTO.setDisbursementSpecialType(DisbursementSpecialTypeEnum.CHEQUE_FEE);
    } else if (quoteCost.getCostType().equals(CostTypeEnum.IAF)) {
      disbursementDTO.setDisbursementSpecialType(DisbursementSpecialTypeEnum.IAF);
    } else if (!quoteCost.getCostType().equals(CostTypeEnum.Refinance)) {
      String errorString = "Unsupported special disbursement type : " + quoteCost.getCostType();
      LOGGER.error(errorString);
      throw new FlexiFinSystemException(errorString, new String[]{});
    }
    return disbursementDTO;
  }

  /**
   * The client id is a primitive long here, so a null client id passed through
   * buildDisbursementDTO fails on unboxing.
   */
  private static DisbursementDTO buildRefinanceDisbursementDTO(long clientId, QuoteDisbursement quoteDisbursement) {

    RefinanceDisbursementDTO disbursementDTO = new RefinanceDisbursementDTO();

    disbursementDTO.setDisbursementType(DisbursementTypeEnum.Refinance);
    disbursementDTO.setDisbursementSpecialType(null);
    // The amount comes from the first quote cost rather than the disbursement amount, so the
    // disbursement needs at least one cost.
    disbursementDTO.setAmount(quoteDisbursement.getQuoteCosts().get(0).getAmount());
    disbursementDTO.setBeneficiaryPartyRoleId(clientId);
    disbursementDTO.setUserReference("Refinance");

    disbursementDTO.setSourceAccountId(quoteDisbursement.getPaymentResource());
    // The source chart is the bank payment chart, read through a new AccountConfigurationHelper on
    // each call.
    disbursementDTO.setSourceChartId(new AccountConfigurationHelper().getBankPaymentChart().getId());
    disbursementDTO.setSourceDescription("Refinance");
    disbursementDTO.setQuoteDisbursementId(quoteDisbursement.getId());
    disbursementDTO.setRefinanceQuoteId(quoteDisbursement.getRefinanceQuoteId());

    return disbursementDTO;
  }

  private static DisbursementDTO buildCashDisbursementDTO(Long clientId, QuoteDisbursement quoteDisbursement) {
    DisbursementDTO disbursementDTO = new DisbursementDTO();
    disbursementDTO.setDisbursementType(DisbursementTypeEnum.Cash);
    // The beneficiary is the disbursement recipient rather than the client id passed in.
    disbursementDTO.setBeneficiaryPartyRoleId(quoteDisbursement.getDisbursementRecipient());
    disbursementDTO.setAmount(quoteDisbursement.getAmount());
    disbursementDTO.setUserReference("Cash");
    disbursementDTO.setQuoteDisbursementId(quoteDisbursement.getId());
    return disbursementDTO;
  }

  private static DisbursementDTO buildEFTDisbursementDTO(QuoteDisbursement quoteDisbursement) {
    DisbursementDTO disbursementDTO = new DisbursementDTO();
    disbursementDTO.setDisbursementType(DisbursementTypeEnum.EFT);

    // This is checked before any field is filled: the payment resource becomes the bank account
    // id, and if it is missing a not-found error is raised that names the disbursement recipient.
    if (quoteDisbursement.getPaymentResource() == null) {
      throw new AccountingSystemException("system.db.notFound", "disbursementOption", quoteDisbursement.getDisbursementRecipient());
    }

    disbursementDTO.setBankId(quoteDisbursement.getBank());
    disbursementDTO.setBankAccountId(quoteDisbursement.getPaymentResource());
    disbursementDTO.setBeneficiaryPartyRoleId(quoteDisbursement.getDisbursementRecipient());
    disbursementDTO.setAmount(quoteDisbursement.getAmount());
    disbursementDTO.setUserReference("EFT");
    disbursementDTO.setQuoteDisbursementId(quoteDisbursement.getId());
    return disbursementDTO;
  }
}
