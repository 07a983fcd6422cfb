/*
 * Holds the scheduling, delivery, error reporting, payment and take-home settings of a deduction
 * configuration, along with its checklists and date lists. Each accessor reads or writes one field
 * directly, and list getters hand back the stored list itself rather than a copy. Defaults differ
 * by field: the checklist list starts empty, the take-home amounts start at zero, and everything
 * else starts null. No setter checks ranges or consistency between related fields, such as a
 * delivery method and its email address.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DeductionFrequencyEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ErrorsDeliveryEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ErrorsDigitalFormatEnum;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMeansEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ReceiptingDeliveryMethodEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDeliveryMethodEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDigitalFormatEnum;

import java.util.ArrayList;
import java.util.List;

public class DeductionConfigurationDTO extends AbstractDTO {
	
	/**
	 * Starts as an empty ArrayList, so a fresh instance can be iterated or added to without a null
	 * check. This holds only until setSupportingDocumentCheckLists is called with null.
	 */
	private List<DeductionConfigurationSupportingCheckListDTO> supportingDocumentCheckLists = new ArrayList<DeductionConfigurationSupportingCheckListDTO>();
	
	/**
	 * Unlike the checklist list, this field starts null. Code that iterates the result of
	 * getSubmissionDates on a fresh instance therefore throws NullPointerException unless it
	 * checks for null first.
	 */
	private List<SubmissionDateDTO> submissionDateDTOs;
	
	/**
	 * This field also starts null until setReceiptingDates is called.
	 */
	private List<ReceiptingDateDTO> receiptingDateDTOs;
	
	private DeductionFrequencyEnum deductionFrequency;
	
	/**
	 * Held as a nullable Integer with no range check. Nothing here ties the value to the length of
	 * the period set by deductionFrequency.
	 */
	private Integer dayInPeriodSubmissionsDue;
	
	private Integer dayInPeriodPaymentDue;
	
	private SubmissionsDeliveryMethodEnum submissionsDeliveryMethod;
	
	private SubmissionsDigitalFormatEnum submissionsDigitalFormat;
	
	private String submissionsEmailAddress;
	
	private ReceiptingDeliveryMethodEnum receiptingDeliveryMethod;
	
	/**
	 * A nullable Boolean, and nothing here links it to the error day, method or format fields
	 * below. Those can hold values even when this is false or null.
	 */
	private Boolean errorsDelivered;
	
	private Integer errorsDeliveryDay;
	
	private ErrorsDeliveryEnum errorsDeliveryMethod;
	
	private ErrorsDigitalFormatEnum errorsDigitalFormat;
	
	private String errorsEmailAddress;
	
	private PaymentMeansEnum paymentMeans;
	
	private String bank;
	
	private String account;
	
	/**
	 * Both take-home amounts default to 0L rather than null, so a fresh instance unboxes safely. A
	 * setter call with null still stores null, and a later unboxing of that value throws.
	 */
	private Long minimumTakeHomeAmount = 0L;
	
	private Long takeHomeEligibilityAmount = 0L;
		
	/**
	 * The accessor pair is named receiptingDates while the field is receiptingDateDTOs. Frameworks
	 * that find properties through JavaBeans getters and setters therefore see a property called
	 * receiptingDates. The same applies to submissionDates below.
	 */
	public List<ReceiptingDateDTO> getReceiptingDates() {
		return receiptingDateDTOs;
	}

	/**
	 * The caller's list is stored by reference. Later changes the caller makes to that list also
	 * show up in this object.
	 */
	public void setReceiptingDates(List<ReceiptingDateDTO> receiptingDateDTOs) {
		this.receiptingDateDTOs = receiptingDateDTOs;
	}
	
	
	public List<SubmissionDateDTO> getSubmissionDates() {
		return submissionDateDTOs;
	}

	public void setSubmissionDates(List<SubmissionDateDTO> submissionDateDTOs) {
		this.submissionDateDTOs = submissionDateDTOs;
	}
	
	public List<DeductionConfigurationSupportingCheckListDTO> getSupportingDocumentCheckLists() {
		return supportingDocumentCheckLists;
	}

	/**
	 * Passing null here replaces the initial empty list. After that,
	 * getSupportingDocumentCheckLists returns null.
	 */
	public void setSupportingDocumentCheckLists(
			List<DeductionConfigurationSupportingCheckListDTO> supportingDocumentCheckLists) {
		this.supportingDocumentCheckLists = supportingDocumentCheckLists;
	}

	public DeductionFrequencyEnum getDeductionFrequency() {
		return deductionFrequency;
	}

	public void setDeductionFrequency(DeductionFrequencyEnum deductionFrequency) {
		this.deductionFrequency = deductionFrequency;
	}

	public Integer getDayInPeriodSubmissionsDue() {
		return dayInPeriodSubmissionsDue;
	}

	public void setDayInPeriodSubmissionsDue(Integer dayInPeriodSubmissionsDue) {
		this.dayInPeriodSubmissionsDue = dayInPeriodSubmissionsDue;
	}

	public Integer getDayInPeriodPaymentDue() {
		return dayInPeriodPaymentDue;
	}

	public void setDayInPeriodPaymentDue(Integer dayInPeriodPaymentDue) {
		this.dayInPeriodPaymentDue = dayInPeriodPaymentDue;
	}

	public SubmissionsDeliveryMethodEnum getSubmissionsDeliveryMethod() {
		return submissionsDeliveryMethod;
	}

	public void setSubmissionsDeliveryMethod(
			SubmissionsDeliveryMethodEnum submissionsDeliveryMethod) {
		this.submissionsDeliveryMethod = submissionsDeliveryMethod;
	}

	public SubmissionsDigitalFormatEnum getSubmissionsDigitalFormat() {
		return submissionsDigitalFormat;
	}

	public void setSubmissionsDigitalFormat(
			SubmissionsDigitalFormatEnum submissionsDigitalFormat) {
		this.submissionsDigitalFormat = submissionsDigitalFormat;
	}

	public String getSubmissionsEmailAddress() {
		return submissionsEmailAddress;
	}

	public void setSubmissionsEmailAddress(String submissionsEmailAddress) {
		this.submissionsEmailAddress = submissionsEmailAddress;
	}

	public ReceiptingDeliveryMethodEnum getReceiptingDeliveryMethod() {
		return receiptingDeliveryMethod;
	}

	public void setReceiptingDeliveryMethod(
			ReceiptingDeliveryMethodEnum receiptingDeliveryMethod) {
		this.receiptingDeliveryMethod = receiptingDeliveryMethod;
	}

	public Boolean getErrorsDelivered() {
		return errorsDelivered;
	}

	public void setErrorsDelivered(Boolean errorsDelivered) {
		this.errorsDelivered = errorsDelivered;
	}

	public Integer getErrorsDeliveryDay() {
		return errorsDeliveryDay;
	}

	public void setErrorsDeliveryDay(Integer errorsDeliveryDay) {
		this.errorsDeliveryDay = errorsDeliveryDay;
	}

	public ErrorsDeliveryEnum getErrorsDeliveryMethod() {
		return errorsDeliveryMethod;
	}

	public void setErrorsDeliveryMethod(ErrorsDeliveryEnum errorsDeliveryMethod) {
		this.errorsDeliveryMethod = errorsDeliveryMethod;
	}

	public ErrorsDigitalFormatEnum getErrorsDigitalFormat() {
		return errorsDigitalFormat;
	}

	public void setErrorsDigitalFormat(ErrorsDigitalFormatEnum errorsDigitalFormat) {
		this.errorsDigitalFormat = errorsDigitalFormat;
	}

	public String getErrorsEmailAddress() {
		return errorsEmailAddress;
	}

	public void setErrorsEmailAddress(String errorsEmailAddress) {
		this.errorsEmailAddress = errorsEmailAddress;
	}

	public PaymentMeansEnum getPaymentMeans() {
		return paymentMeans;
	}

	public void setPaymentMeans(PaymentMeansEnum paymentMeans) {
		this.paymentMeans = paymentMeans;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Long getMinimumTakeHomeAmount() {
		return minimumTakeHomeAmount;
	}

	/**
	 * Accepts null and negative values as given, with no check.
	 */
	public void setMinimumTakeHomeAmount(Long minimumTakeHomeAmount) {
		this.minimumTakeHomeAmount = minimumTakeHomeAmount;
	}

	public Long getTakeHomeEligibilityAmount() {
		return takeHomeEligibilityAmount;
	}

	public void setTakeHomeEligibilityAmount(Long takeHomeEligibilityAmount) {
		this.takeHomeEligibilityAmount = takeHomeEligibilityAmount;
	}

}
