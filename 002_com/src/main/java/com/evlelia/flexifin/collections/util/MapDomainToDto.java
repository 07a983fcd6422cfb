/*
 * Turns collections domain objects (cases, instances, contact attempts, their channel-specific
 * line items, attempt types and script templates) into new DTOs by copying fields one at a time.
 * The class holds no fields, so its methods share no state and can be called in any order. Most
 * mappers are plain copies. The two case mappers also derive values: a Yes/No review flag and an
 * arrears amount that is either stored or fetched live from the accounting client. The list mapper
 * also adds a day count and resolves trading entities from a caller-supplied map, while the single
 * mapper fetches its trading entity remotely.
 */
package com.evlelia.flexifin.collections.util;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItem;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemEmail;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemInbound;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLegal;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLetter;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemOutcomeHistory;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemPhone;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemSMS;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemVisit;
import com.evlelia.flexifin.collections.domain.ContactAttemptScriptHistory;
import com.evlelia.flexifin.collections.domain.ContactAttemptType;
import com.evlelia.flexifin.collections.domain.ContactScriptTemplate;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionInstanceDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemEmailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemInboundDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLegalDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLogDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemOutcomeHistoryDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemPhoneDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemVisitDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptScriptHistoryDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptTypeDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactScriptTemplateDTO;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Stateless mapper with no constructor arguments, so one instance can be shared or a new one built
 * per use; every method returns a new DTO and never changes its input.
 */
public class MapDomainToDto {
	
	/**
	 * Builds one DTO per case, keeping input order; an empty list gives an empty list and a null
	 * list throws NullPointerException. Unlike mapCollectionCase, it also copies
	 * legacyAccountNumber and recency, computes daysInArrears, and resolves the trading entity
	 * from tradingEntityDTOMap rather than calling a service. The map must be non-null whenever
	 * any case has a non-zero entity id.
	 */
	public List<CollectionCaseDTO> mapCollectionCaseList(List<CollectionCase> collectionCaseList, boolean isCurrentArrearsAmountRequired, Map<Long, TradingEntityDTO> tradingEntityDTOMap){
		List<CollectionCaseDTO> collectionCaseDTOList = new ArrayList<CollectionCaseDTO>();
		// Declared outside the loop but replaced on every iteration, so no client instance carries
		// over between cases.
		AccountingClient ac = null;
		for(CollectionCase collectionCase: collectionCaseList){
			CollectionCaseDTO collectionCaseDTO = new CollectionCaseDTO();
			collectionCaseDTO.setId(collectionCase.getId());
			collectionCaseDTO.setVersion(collectionCase.getVersion());
			collectionCaseDTO.setModifiedBy(collectionCase.getModifiedBy());
			collectionCaseDTO.setAccountId(collectionCase.getAccountId());
			collectionCaseDTO.setLegacyAccountNumber(collectionCase.getLegacyAccountNumber());
			collectionCaseDTO.setArrearsFromDate(collectionCase.getArrearsFromDate());
			// Whole days from the arrears start date to today's local date; a date ten days ago
			// gives 10, and a future date gives a negative count. With no arrears date the field
			// is left null rather than 0.
			collectionCaseDTO.setDaysInArrears(collectionCase.getArrearsFromDate() != null ? Days.daysBetween(collectionCase.getArrearsFromDate(), new LocalDate()).getDays() : null);
			collectionCaseDTO.setCollectionStartDate(collectionCase.getCollectionStartDate());
			collectionCaseDTO.setRecency(collectionCase.getRecency());
			collectionCaseDTO.setReviewPending(collectionCase.getReviewPending());
			// equals(true) compares against a boxed TRUE, so only an explicit true gives "Yes";
			// both false and null give "No".
			collectionCaseDTO.setReviewPendingText(collectionCase.getReviewPending()!= null && collectionCase.getReviewPending().equals(true) ? "Yes" : "No");
			collectionCaseDTO.setPrimaryDebtorFirstName(collectionCase.getPrimaryDebtorFirstName());
			collectionCaseDTO.setPrimaryDebtorLastName(collectionCase.getPrimaryDebtorLastName());
			collectionCaseDTO.setPrimaryDebtorPartyRoleId(collectionCase.getPrimaryDebtorPartyRoleId());
			collectionCaseDTO.setGuarantorPartyRoleId(collectionCase.getGuarantorPartyRoleId());
			collectionCaseDTO.setIdPassportNumber(collectionCase.getIdPassportNumber());
			// The Long is compared with the primitive 0l, so it is unboxed and compared by value.
			// A null or zero entity id leaves the lending trading entity unset. An id missing from
			// the map also leaves it null, because get returns null for an absent key.
			if (collectionCase.getEntityId() != null && collectionCase.getEntityId() != 0l) {
				collectionCaseDTO.setLendingTradingEntity(tradingEntityDTOMap.get(collectionCase.getEntityId()));
			}
			// A new accounting client, built with a fresh random UUID string, is created for each
			// case whether or not the live amount is needed.
			ac = new AccountingClient(UUID.randomUUID().toString());
			// When true, the arrears amount comes from the accounting client, keyed by account id
			// and today's date, and the figure stored on the case is ignored. When false, the
			// stored amount is copied as is.
			if (isCurrentArrearsAmountRequired){
				Long arrearsAmount = ac.fetchArrearsAmountByAccountId(collectionCase.getAccountId(), new LocalDate());
				collectionCaseDTO.setArrearsAmount(arrearsAmount);
			}
			else{
				collectionCaseDTO.setArrearsAmount(collectionCase.getArrearsAmount());
			}
			collectionCaseDTO.setCollectionCaseStatus(collectionCase.getCollectionCaseStatus());
			collectionCaseDTOList.add(collectionCaseDTO);
		}
		return collectionCaseDTOList;
	}
	
	/**
	 * Single-case variant of mapCollectionCase; the null input throws NullPointerException. It
	 * leaves legacyAccountNumber, recency and daysInArrears unset, so callers that need those must
	 * use the list method. It may make up to two remote lookups, one for the trading entity and
	 * one for live arrears.
	 */
	public CollectionCaseDTO mapCollectionCase(CollectionCase collectionCase, boolean isCurrentArrearsAmountRequired){
		CollectionCaseDTO collectionCaseDTO = new CollectionCaseDTO();
		AccountingClient ac = null;
		collectionCaseDTO.setId(collectionCase.getId());
		collectionCaseDTO.setVersion(collectionCase.getVersion());
		collectionCaseDTO.setModifiedBy(collectionCase.getModifiedBy());
		collectionCaseDTO.setAccountId(collectionCase.getAccountId());
		collectionCaseDTO.setArrearsFromDate(collectionCase.getArrearsFromDate());
		collectionCaseDTO.setCollectionStartDate(collectionCase.getCollectionStartDate());
		collectionCaseDTO.setReviewPending(collectionCase.getReviewPending());
		// Same rule as the list mapper: only an explicit true yields "Yes".
		collectionCaseDTO.setReviewPendingText(collectionCase.getReviewPending()!= null && collectionCase.getReviewPending().equals(true) ? "Yes" : "No");
		collectionCaseDTO.setPrimaryDebtorFirstName(collectionCase.getPrimaryDebtorFirstName());
		collectionCaseDTO.setPrimaryDebtorLastName(collectionCase.getPrimaryDebtorLastName());
		collectionCaseDTO.setPrimaryDebtorPartyRoleId(collectionCase.getPrimaryDebtorPartyRoleId());
		collectionCaseDTO.setGuarantorPartyRoleId(collectionCase.getGuarantorPartyRoleId());
		collectionCaseDTO.setIdPassportNumber(collectionCase.getIdPassportNumber());
		// Zero and null are treated alike as "no entity"; any other id triggers a lookup through a
		// new trading entity client built with a random UUID string.
		if (collectionCase.getEntityId() != null && collectionCase.getEntityId() != 0l) {
			TradingEntityServiceClient tes = new TradingEntityServiceClient(UUID.randomUUID().toString());
			collectionCaseDTO.setLendingTradingEntity(tes.fetchTradingEntity(collectionCase.getEntityId()));
		}
		ac = new AccountingClient(UUID.randomUUID().toString());
		// Live arrears as of today when requested, otherwise the amount persisted on the case.
		if (isCurrentArrearsAmountRequired){
			Long arrearsAmount = ac.fetchArrearsAmountByAccountId(collectionCase.getAccountId(), new LocalDate());
			collectionCaseDTO.setArrearsAmount(arrearsAmount);
		}
		else{
			collectionCaseDTO.setArrearsAmount(collectionCase.getArrearsAmount());
		}
		collectionCaseDTO.setCollectionCaseStatus(collectionCase.getCollectionCaseStatus());
		return collectionCaseDTO;
		
	}

	/**
	 * Straight field copy of a collection instance, including the debtor's liability percentage
	 * and amount, with no derived values.
	 */
	public CollectionInstanceDTO mapCollectionInstance(
			CollectionInstance collectionInstance) {
		CollectionInstanceDTO collectionInstanceDTO = new CollectionInstanceDTO();
		collectionInstanceDTO.setId(collectionInstance.getId());
		collectionInstanceDTO.setVersion(collectionInstance.getVersion());
		collectionInstanceDTO.setModifiedBy(collectionInstance.getModifiedBy());
		collectionInstanceDTO.setDebtorType(collectionInstance.getDebtorType());
		collectionInstanceDTO.setWorkflowProcessInstanceId(collectionInstance.getWorkflowProcessInstanceId());
		collectionInstanceDTO.setDebtorPartyRoleId(collectionInstance.getDebtorPartyRoleId());
		collectionInstanceDTO.setDebtorLiabilityPercentage(collectionInstance.getDebtorLiabilityPercentage());
		collectionInstanceDTO.setStartDate(collectionInstance.getStartDate());
		collectionInstanceDTO.setDebtorFirstName(collectionInstance.getDebtorFirstName());
		collectionInstanceDTO.setDebtorLastName(collectionInstance.getDebtorLastName());
		collectionInstanceDTO.setDebtorLiabilityAmount(collectionInstance.getDebtorLiabilityAmount());
		collectionInstanceDTO.setCollectionInstanceStatus(collectionInstance.getCollectionInstanceStatus());
		return collectionInstanceDTO;
	}

	/**
	 * Copies identity fields and maps the single source timestamp into both timeStamp and date on
	 * the DTO.
	 */
	public ContactAttemptDTO mapContactAttempt(
			ContactAttempt contactAttempt) {
		ContactAttemptDTO contactAttemptDTO = new ContactAttemptDTO();
		contactAttemptDTO.setId(contactAttempt.getId());
		contactAttemptDTO.setVersion(contactAttempt.getVersion());
		contactAttemptDTO.setModifiedBy(contactAttempt.getModifiedBy());
		contactAttemptDTO.setTimeStamp(contactAttempt.getTimeStamp());
		contactAttemptDTO.setDate(contactAttempt.getTimeStamp());
		// Suggested date and time are filled only when a suggested date-time exists; otherwise
		// they keep whatever defaults the DTO has.
		if (contactAttempt.getSuggestedDateTime() != null) {
			contactAttemptDTO.setSuggestedDate(contactAttempt.getSuggestedDateTime().toLocalDate());
			// Time text is hour and minute joined by a colon, taken from the hour-of-day and
			// minute-of-hour fields, so 14:30 gives "14:30"; seconds are dropped.
			contactAttemptDTO.setSuggestedTime(contactAttempt.getSuggestedDateTime().getHourOfDay() + ":" + contactAttempt.getSuggestedDateTime().getMinuteOfHour());
		}
		return contactAttemptDTO;
	}

	/**
	 * Copies the six fields common to line items: id, version, modifiedBy, notes,
	 * customerInitiated and timeStamp. The channel-specific mappers below repeat these six before
	 * adding their own fields.
	 */
	public ContactAttemptLineItemDTO mapContactAttemptLineItem(
			ContactAttemptLineItem contactAttemptLineItem) {
		ContactAttemptLineItemDTO contactAttemptLineItemDTO = new ContactAttemptLineItemDTO();
		contactAttemptLineItemDTO.setId(contactAttemptLineItem.getId());
		contactAttemptLineItemDTO.setVersion(contactAttemptLineItem.getVersion());
		contactAttemptLineItemDTO.setModifiedBy(contactAttemptLineItem.getModifiedBy());
		contactAttemptLineItemDTO.setNotes(contactAttemptLineItem.getNotes());
		contactAttemptLineItemDTO.setCustomerInitiated(contactAttemptLineItem.getCustomerInitiated());
		contactAttemptLineItemDTO.setTimeStamp(contactAttemptLineItem.getTimeStamp());
		return contactAttemptLineItemDTO;
	}

	/**
	 * Common line-item fields plus the email address.
	 */
	public ContactAttemptLineItemEmailDTO mapContactAttemptLineItemEmail(
			ContactAttemptLineItemEmail contactAttemptLineItemEmail) {
		ContactAttemptLineItemEmailDTO contactAttemptLineItemEmailDTO = new ContactAttemptLineItemEmailDTO();
		contactAttemptLineItemEmailDTO.setId(contactAttemptLineItemEmail.getId());
		contactAttemptLineItemEmailDTO.setVersion(contactAttemptLineItemEmail.getVersion());
		contactAttemptLineItemEmailDTO.setModifiedBy(contactAttemptLineItemEmail.getModifiedBy());
		contactAttemptLineItemEmailDTO.setNotes(contactAttemptLineItemEmail.getNotes());
		contactAttemptLineItemEmailDTO.setCustomerInitiated(contactAttemptLineItemEmail.getCustomerInitiated());
		contactAttemptLineItemEmailDTO.setTimeStamp(contactAttemptLineItemEmail.getTimeStamp());
		contactAttemptLineItemEmailDTO.setEmailAddress(contactAttemptLineItemEmail.getEmailAddress());
		return contactAttemptLineItemEmailDTO;
	}

	/**
	 * Common line-item fields plus the lawyer lookup id.
	 */
	public ContactAttemptLineItemLegalDTO mapContactAttemptLineItemLegal(
			ContactAttemptLineItemLegal contactAttemptLineItemLegal) {
		ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO = new ContactAttemptLineItemLegalDTO();
		contactAttemptLineItemLegalDTO.setId(contactAttemptLineItemLegal.getId());
		contactAttemptLineItemLegalDTO.setVersion(contactAttemptLineItemLegal.getVersion());
		contactAttemptLineItemLegalDTO.setModifiedBy(contactAttemptLineItemLegal.getModifiedBy());
		contactAttemptLineItemLegalDTO.setNotes(contactAttemptLineItemLegal.getNotes());
		contactAttemptLineItemLegalDTO.setCustomerInitiated(contactAttemptLineItemLegal.getCustomerInitiated());
		contactAttemptLineItemLegalDTO.setTimeStamp(contactAttemptLineItemLegal.getTimeStamp());
		contactAttemptLineItemLegalDTO.setLawyerLookupId(contactAttemptLineItemLegal.getLawyerLookupId());
		return contactAttemptLineItemLegalDTO;
	}

	/**
	 * Common line-item fields plus the letter's delivery data: tracking number, delivery address,
	 * recipient, courier company id, sent and delivery dates, and address id.
	 */
	public ContactAttemptLineItemLetterDTO mapContactAttemptLineItemLetter(
			ContactAttemptLineItemLetter contactAttemptLineItemLetter) {
		ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO = new ContactAttemptLineItemLetterDTO();
		contactAttemptLineItemLetterDTO.setId(contactAttemptLineItemLetter.getId());
		contactAttemptLineItemLetterDTO.setVersion(contactAttemptLineItemLetter.getVersion());
		contactAttemptLineItemLetterDTO.setModifiedBy(contactAttemptLineItemLetter.getModifiedBy());
		contactAttemptLineItemLetterDTO.setNotes(contactAttemptLineItemLetter.getNotes());
		contactAttemptLineItemLetterDTO.setCustomerInitiated(contactAttemptLineItemLetter.getCustomerInitiated());
		contactAttemptLineItemLetterDTO.setTimeStamp(contactAttemptLineItemLetter.getTimeStamp());
		contactAttemptLineItemLetterDTO.setTrackingNumber(contactAttemptLineItemLetter.getTrackingNumber());
		contactAttemptLineItemLetterDTO.setDeliveryAddress(contactAttemptLineItemLetter.getDeliveryAddress());
		contactAttemptLineItemLetterDTO.setReceivedBy(contactAttemptLineItemLetter.getReceivedBy());
		contactAttemptLineItemLetterDTO.setCourierCompanyId(contactAttemptLineItemLetter.getCourierCompanyId());
		contactAttemptLineItemLetterDTO.setSentDate(contactAttemptLineItemLetter.getSentDate());
		contactAttemptLineItemLetterDTO.setDeliveryDate(contactAttemptLineItemLetter.getDeliveryDate());
		contactAttemptLineItemLetterDTO.setAddressId(contactAttemptLineItemLetter.getAddressId());
		return contactAttemptLineItemLetterDTO;
	}

	/**
	 * Unlike the line-item mappers, this copies name, description and the enabled flag, and no
	 * notes or timestamp.
	 */
	public ContactAttemptLineItemOutcomeHistoryDTO mapContactAttemptLineItemOutcomeHistory(
			ContactAttemptLineItemOutcomeHistory contactAttemptLineItemOutcomeHistory) {
		ContactAttemptLineItemOutcomeHistoryDTO contactAttemptLineItemOutcomeHistoryDTO = new ContactAttemptLineItemOutcomeHistoryDTO();
		contactAttemptLineItemOutcomeHistoryDTO.setId(contactAttemptLineItemOutcomeHistory.getId());
		contactAttemptLineItemOutcomeHistoryDTO.setVersion(contactAttemptLineItemOutcomeHistory.getVersion());
		contactAttemptLineItemOutcomeHistoryDTO.setModifiedBy(contactAttemptLineItemOutcomeHistory.getModifiedBy());
		contactAttemptLineItemOutcomeHistoryDTO.setName(contactAttemptLineItemOutcomeHistory.getName());
		contactAttemptLineItemOutcomeHistoryDTO.setDescription(contactAttemptLineItemOutcomeHistory.getDescription());
		contactAttemptLineItemOutcomeHistoryDTO.setEnabled(contactAttemptLineItemOutcomeHistory.isEnabled());
		return contactAttemptLineItemOutcomeHistoryDTO;
	}

	/**
	 * Common line-item fields plus the phone number.
	 */
	public ContactAttemptLineItemPhoneDTO mapContactAttemptLineItemPhone(
			ContactAttemptLineItemPhone contactAttemptLineItemPhone) {
		ContactAttemptLineItemPhoneDTO contactAttemptLineItemPhoneDTO = new ContactAttemptLineItemPhoneDTO();
		contactAttemptLineItemPhoneDTO.setId(contactAttemptLineItemPhone.getId());
		contactAttemptLineItemPhoneDTO.setVersion(contactAttemptLineItemPhone.getVersion());
		contactAttemptLineItemPhoneDTO.setModifiedBy(contactAttemptLineItemPhone.getModifiedBy());
		contactAttemptLineItemPhoneDTO.setNotes(contactAttemptLineItemPhone.getNotes());
		contactAttemptLineItemPhoneDTO.setCustomerInitiated(contactAttemptLineItemPhone.getCustomerInitiated());
		contactAttemptLineItemPhoneDTO.setTimeStamp(contactAttemptLineItemPhone.getTimeStamp());
		contactAttemptLineItemPhoneDTO.setPhoneNumber(contactAttemptLineItemPhone.getPhoneNumber());
		return contactAttemptLineItemPhoneDTO;
	}

	/**
	 * Copies only the common line-item fields; the inbound DTO gets nothing beyond them.
	 */
	public ContactAttemptLineItemInboundDTO mapContactAttemptLineItemInbound(
			ContactAttemptLineItemInbound contactAttemptLineItemInbound) {
		ContactAttemptLineItemInboundDTO contactAttemptLineItemInboundDTO = new ContactAttemptLineItemInboundDTO();
		contactAttemptLineItemInboundDTO.setId(contactAttemptLineItemInbound.getId());
		contactAttemptLineItemInboundDTO.setVersion(contactAttemptLineItemInbound.getVersion());
		contactAttemptLineItemInboundDTO.setModifiedBy(contactAttemptLineItemInbound.getModifiedBy());
		contactAttemptLineItemInboundDTO.setNotes(contactAttemptLineItemInbound.getNotes());
		contactAttemptLineItemInboundDTO.setCustomerInitiated(contactAttemptLineItemInbound.getCustomerInitiated());
		contactAttemptLineItemInboundDTO.setTimeStamp(contactAttemptLineItemInbound.getTimeStamp());
		return contactAttemptLineItemInboundDTO;
	}

	public ContactAttemptLineItemDTO mapContactAttemptLineItemSMS(
			ContactAttemptLineItemSMS contactAttemptLineItemSMS) {
		return new ContactAttemptLineItemDTO();
	}

	/**
	 * Common line-item fields plus visit details: the person contacted, the visit address and
	 * date, the visiting agent id and the address id.
	 */
	public ContactAttemptLineItemVisitDTO mapContactAttemptLineItemVisit(
			ContactAttemptLineItemVisit contactAttemptLineItemVisit) {
		ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO = new ContactAttemptLineItemVisitDTO();
		contactAttemptLineItemVisitDTO.setId(contactAttemptLineItemVisit.getId());
		contactAttemptLineItemVisitDTO.setVersion(contactAttemptLineItemVisit.getVersion());
		contactAttemptLineItemVisitDTO.setModifiedBy(contactAttemptLineItemVisit.getModifiedBy());
		contactAttemptLineItemVisitDTO.setNotes(contactAttemptLineItemVisit.getNotes());
		contactAttemptLineItemVisitDTO.setCustomerInitiated(contactAttemptLineItemVisit.getCustomerInitiated());
		contactAttemptLineItemVisitDTO.setTimeStamp(contactAttemptLineItemVisit.getTimeStamp());
		contactAttemptLineItemVisitDTO.setContactedPerson(contactAttemptLineItemVisit.getContactedPerson());
		contactAttemptLineItemVisitDTO.setVisitAddress(contactAttemptLineItemVisit.getVisitAddress());
		contactAttemptLineItemVisitDTO.setVisitDate(contactAttemptLineItemVisit.getVisitDate());
		contactAttemptLineItemVisitDTO.setVisitingAgentId(contactAttemptLineItemVisit.getVisitingAgentId());
		contactAttemptLineItemVisitDTO.setAddressId(contactAttemptLineItemVisit.getAddressId());
		return contactAttemptLineItemVisitDTO;
	}

	/**
	 * Copies identity fields and the template content as recorded on the history entry.
	 */
	public ContactAttemptScriptHistoryDTO mapContactAttemptScriptHistory(
			ContactAttemptScriptHistory contactAttemptScriptHistory) {
		ContactAttemptScriptHistoryDTO contactAttemptScriptHistoryDTO = new ContactAttemptScriptHistoryDTO();;
		contactAttemptScriptHistoryDTO.setId(contactAttemptScriptHistory.getId());
		contactAttemptScriptHistoryDTO.setVersion(contactAttemptScriptHistory.getVersion());
		contactAttemptScriptHistoryDTO.setModifiedBy(contactAttemptScriptHistory.getModifiedBy());
		contactAttemptScriptHistoryDTO.setTemplateContent(contactAttemptScriptHistory.getTemplateContent());
		return contactAttemptScriptHistoryDTO;
	}

	/**
	 * Copies identity fields plus name, description and the enabled flag.
	 */
	public ContactAttemptTypeDTO mapContactAttemptType(
			ContactAttemptType contactAttemptType) {
		ContactAttemptTypeDTO contactAttemptTypeDTO = new ContactAttemptTypeDTO();
		contactAttemptTypeDTO.setId(contactAttemptType.getId());
		contactAttemptTypeDTO.setVersion(contactAttemptType.getVersion());
		contactAttemptTypeDTO.setModifiedBy(contactAttemptType.getModifiedBy());
		contactAttemptTypeDTO.setName(contactAttemptType.getName());
		contactAttemptTypeDTO.setDescription(contactAttemptType.getDescription());
		contactAttemptTypeDTO.setEnabled(contactAttemptType.isEnabled());
		return contactAttemptTypeDTO;
	}

	/**
	 * Copies identity fields and template content.
	 */
	public ContactScriptTemplateDTO mapContactScriptTemplate(
			ContactScriptTemplate contactScriptTemplate) {
		ContactScriptTemplateDTO contactScriptTemplateDTO = new ContactScriptTemplateDTO();
		contactScriptTemplateDTO.setId(contactScriptTemplate.getId());
		contactScriptTemplateDTO.setVersion(contactScriptTemplate.getVersion());
		contactScriptTemplateDTO.setModifiedBy(contactScriptTemplate.getModifiedBy());
		contactScriptTemplateDTO.setTemplateContent(contactScriptTemplate.getTemplateContent());
		// The source's enabled flag is stored in the DTO's active property, so the two names refer
		// to the same value across this boundary.
		contactScriptTemplateDTO.setActive(contactScriptTemplate.isEnabled());
		return contactScriptTemplateDTO;
	}

	/**
	 * Builds a reduced log view holding only id, customerInitiated and a date taken from the
	 * item's timestamp; the notes and version are not carried.
	 */
	public ContactAttemptLineItemLogDTO mapContactAttemptLineItemLog(
			ContactAttemptLineItem contactAttemptLineItem) {
		ContactAttemptLineItemLogDTO contactAttemptLineItemDTO = new ContactAttemptLineItemLogDTO();
		contactAttemptLineItemDTO.setId(contactAttemptLineItem.getId());
		contactAttemptLineItemDTO.setCustomerInitiated(contactAttemptLineItem.getCustomerInitiated());
		contactAttemptLineItemDTO.setDate(contactAttemptLineItem.getTimeStamp());
		return contactAttemptLineItemDTO;
	}
}
