/*
 * Maps one row of deduction_configuration: the schedule, delivery, error-reporting, payment and
 * take-home settings of a single DeductionArrangementRelationship, plus its receipting dates,
 * submission dates and supporting-document check lists. Scalar settings are plain getter/setter
 * pairs, with the JPA mapping annotations on the getters. The configuration owns its check lists
 * through a cascading, orphan-removing set, and each check list in turn owns its documents.
 * addSupportingDocumentCheckLists sets the back-references at both levels before adding, because
 * the children hold the foreign keys. Receipting and submission dates are only reached through
 * inverse mappings and are not cascaded from here.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.shared.enums.DeductionFrequencyEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ErrorsDeliveryEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ErrorsDigitalFormatEnum;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMeansEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ReceiptingDeliveryMethodEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDeliveryMethodEnum;
import com.evlelia.flexifin.masterdata.shared.enums.SubmissionsDigitalFormatEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Stores the configuration details and parameters for a Deduction Arrangement.
 *
 */
@Table(name = "deduction_configuration")
@Entity
public class DeductionConfiguration extends AbstractEntity {

	/**
	 * Set through setDeductionArrangementRelationship before the first persist, since the mapping
	 * on its getter makes the join column non-nullable.
	 */
	private DeductionArrangementRelationship deductionArrangementRelationship;
	private Set<DeductionConfigurationSupportingCheckList> supportingDocumentCheckLists = new HashSet<DeductionConfigurationSupportingCheckList>();

	private DeductionFrequencyEnum deductionFrequency;

	/**
	 * Primitive int, so an unset day is stored as 0 rather than null; the same holds for
	 * dayInPeriodPaymentDue and errorsDeliveryDay.
	 */
	private int dayInPeriodSubmissionsDue;

	private int dayInPeriodPaymentDue;

	private SubmissionsDeliveryMethodEnum submissionsDeliveryMethod;
	private SubmissionsDigitalFormatEnum submissionsDigitalFormat;
	private String submissionsEmailAddress;

	private ReceiptingDeliveryMethodEnum receiptingDeliveryMethod;

	/**
	 * Boxed Boolean, so unlike the int day fields it can stay null when never set.
	 */
	private Boolean errorsDelivered;
	private int errorsDeliveryDay;
    private ErrorsDeliveryEnum errorsDeliveryMethod;
	private ErrorsDigitalFormatEnum errorsDigitalFormat;
	private String errorsEmailAddress;

	private PaymentMeansEnum paymentMeans;
	private String bank;
	private String account;

	/**
	 * Initialized empty so callers can read or add on a new instance; both lists are the inverse
	 * side of a mapping owned by the date entities.
	 */
	private List<ReceiptingDate> receiptingDates = new ArrayList<ReceiptingDate>();
	private List<SubmissionDate> submissionDates = new ArrayList<SubmissionDate>();

	/**
	 * Boxed so each amount may be null when not configured.
	 */
	private Long minimumTakeHomeAmount;
	private Long takeHomeEligibilityAmount;

	@Column(name = "minimum_takehome_amount")
	public Long getMinimumTakeHomeAmount() {
		return minimumTakeHomeAmount;
	}

	public void setMinimumTakeHomeAmount(Long minimumTakeHomeAmount) {
		this.minimumTakeHomeAmount = minimumTakeHomeAmount;
	}

	@Column(name = "takehome_eligibility_amount")
	public Long getTakeHomeEligibilityAmount() {
		return takeHomeEligibilityAmount;
	}

	public void setTakeHomeEligibilityAmount(Long takeHomeEligibilityAmount) {
		this.takeHomeEligibilityAmount = takeHomeEligibilityAmount;
	}

	/**
	 * Inverse side with no cascade: adding a ReceiptingDate here neither sets its foreign key nor
	 * persists it, because the date entity's own deductionConfiguration reference decides the
	 * stored link.
	 */
	@OneToMany(mappedBy = "deductionConfiguration", fetch = FetchType.LAZY)
	public List<ReceiptingDate> getReceiptingDates() {
		return receiptingDates;
	}

	public void setReceiptingDates(List<ReceiptingDate> receiptingDate) {
		this.receiptingDates = receiptingDate;
	}

	@OneToMany(mappedBy = "deductionConfiguration", fetch = FetchType.LAZY)
	public List<SubmissionDate> getSubmissionDates() {
		return submissionDates;
	}

	public void setSubmissionDates(List<SubmissionDate> submissionDates) {
		this.submissionDates = submissionDates;
	}

	/**
	 * Because of updatable = false, calling the setter on an already persisted instance changes
	 * the object in memory but not the stored link.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false, insertable = true, updatable = false)
	public DeductionArrangementRelationship getDeductionArrangementRelationship() {
		return deductionArrangementRelationship;
	}

	public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
		this.deductionArrangementRelationship = deductionArrangementRelationship;
	}

    /**
     * EnumType.STRING stores the constant's name, so renaming a constant makes existing rows fail
     * to load, while reordering constants is harmless; every enum column in this class follows the
     * same rule.
     */
    @Column(name = "deduction_frequency")
    @Enumerated(EnumType.STRING)
	public DeductionFrequencyEnum getDeductionFrequency() {
		return this.deductionFrequency;
	}

	public void setDeductionFrequency(DeductionFrequencyEnum deductionFrequency) {
		this.deductionFrequency = deductionFrequency;
	}

    @Column(name = "submissions_delivery_method")
    @Enumerated(EnumType.STRING)
	public SubmissionsDeliveryMethodEnum getSubmissionsDeliveryMethod() {
		return this.submissionsDeliveryMethod;
	}

	public void setSubmissionsDeliveryMethod(SubmissionsDeliveryMethodEnum submissionsDelivery) {
		this.submissionsDeliveryMethod = submissionsDelivery;
	}

    @Column(name = "submissions_digital_format")
    @Enumerated(EnumType.STRING)
    public SubmissionsDigitalFormatEnum getSubmissionsDigitalFormat() {
		return this.submissionsDigitalFormat;
	}

	public void setSubmissionsDigitalFormat(SubmissionsDigitalFormatEnum submissionsDigitalFormat) {
		this.submissionsDigitalFormat = submissionsDigitalFormat;
	}

	@Column(name = "submissions_email_address")
	public String getSubmissionsEmailAddress() {
		return this.submissionsEmailAddress;
	}

	public void setSubmissionsEmailAddress(String submissionsEmailAddress) {
		this.submissionsEmailAddress = submissionsEmailAddress;
	}

    @Column(name = "receipting_delivery_method")
    @Enumerated(EnumType.STRING)
	public ReceiptingDeliveryMethodEnum getReceiptingDeliveryMethod() {
		return this.receiptingDeliveryMethod;
	}

	public void setReceiptingDeliveryMethod(ReceiptingDeliveryMethodEnum receiptingDeliveryMethod) {
		this.receiptingDeliveryMethod = receiptingDeliveryMethod;
	}

    @Column(name = "errors_delivered")
	public Boolean getErrorsDelivered() {
		return this.errorsDelivered;
	}

	public void setErrorsDelivered(Boolean errorsDelivered) {
		this.errorsDelivered = errorsDelivered;
	}

    @Column(name = "errors_delivery_day")
	public int getErrorsDeliveryDay() {
		return this.errorsDeliveryDay;
	}

	public void setErrorsDeliveryDay(int errorsDeliveryDay) {
		this.errorsDeliveryDay = errorsDeliveryDay;
	}

    @Column(name = "errors_delivery_method")
    @Enumerated(EnumType.STRING)
	public ErrorsDeliveryEnum getErrorsDeliveryMethod() {
		return this.errorsDeliveryMethod;
	}

	public void setErrorsDeliveryMethod(ErrorsDeliveryEnum errorsDeliveryMethod) {
		this.errorsDeliveryMethod = errorsDeliveryMethod;
	}

    @Column(name = "errors_digital_format")
    @Enumerated(EnumType.STRING)
	public ErrorsDigitalFormatEnum getErrorsDigitalFormat() {
		return this.errorsDigitalFormat;
	}

	public void setErrorsDigitalFormat(ErrorsDigitalFormatEnum errorsDigitalFormat) {
		this.errorsDigitalFormat = errorsDigitalFormat;
	}

    @Column(name = "errors_email_address")
	public String getErrorsEmailAddress() {
		return this.errorsEmailAddress;
	}

	public void setErrorsEmailAddress(String errorsEmailAddress) {
		this.errorsEmailAddress = errorsEmailAddress;
	}

	@Column(name = "payment_means")
	@Enumerated(EnumType.STRING)
	public PaymentMeansEnum getPaymentMeans() {
		return this.paymentMeans;
	}

	public void setPaymentMeans(PaymentMeansEnum paymentMeans) {
		this.paymentMeans = paymentMeans;
	}

	@Column(name = "bank")
	public String getBank() {
		return this.bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	@Column(name = "account")
	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * Persist, merge and delete cascade to the check lists, and from them on to their documents;
	 * removing a check list from this set deletes its row at flush because of orphanRemoval.
	 */
	@OneToMany(mappedBy = "deductionConfiguration", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	public Set<DeductionConfigurationSupportingCheckList> getSupportingDocumentCheckLists() {
		return supportingDocumentCheckLists;
	}

	/**
	 * Replaces the collection instance that Hibernate tracks for orphan removal, whereas
	 * clearSupportingDocumentCheckLists and the add methods change the set in place.
	 */
	public void setSupportingDocumentCheckLists(Set<DeductionConfigurationSupportingCheckList> supportingDocumentCheckLists) {
		this.supportingDocumentCheckLists = supportingDocumentCheckLists;
	}

    @Column(name = "day_in_period_submissions_due")
	public int getDayInPeriodSubmissionsDue() {
		return dayInPeriodSubmissionsDue;
	}

	public void setDayInPeriodSubmissionsDue(int dayInPeriodSubmissionsDue) {
		this.dayInPeriodSubmissionsDue = dayInPeriodSubmissionsDue;
	}

    @Column(name = "day_in_period_payment_due")
	public int getDayInPeriodPaymentDue() {
		return dayInPeriodPaymentDue;
	}

	public void setDayInPeriodPaymentDue(int dayInPeriodPaymentDue) {
		this.dayInPeriodPaymentDue = dayInPeriodPaymentDue;
	}

	/**
	 * Empties the tracked set in place, so at flush every removed check list is deleted as an
	 * orphan and its documents go with it through the check list's own cascade.
	 */
	public void clearSupportingDocumentCheckLists() {
		this.supportingDocumentCheckLists.clear();
	}

	/**
	 * Adds the check list as given without touching its deductionConfiguration; the caller must
	 * already have set that reference, since the check list writes the foreign key and its join
	 * column is non-nullable.
	 */
	public void addSupportingDocumentCheckList(DeductionConfigurationSupportingCheckList checkList) {
		this.supportingDocumentCheckLists.add(checkList);
	}
	
	/**
	 * Links each check list and every document inside it back to this configuration, and each
	 * document to its own check list, then adds the whole set. For example, two check lists
	 * holding three and one documents leave four documents pointing at this configuration and add
	 * two entries here. An empty set changes nothing, and a null set throws NullPointerException
	 * at the loop.
	 */
	public void addSupportingDocumentCheckLists(Set<DeductionConfigurationSupportingCheckList> supportingCheckLists) {
		
		for (DeductionConfigurationSupportingCheckList supportingCheckList : supportingCheckLists) {
			supportingCheckList.setDeductionConfiguration(this);
			for (DeductionConfigurationSupportingDocument supportingDocument : supportingCheckList.getSupportingDocuments()) {
				supportingDocument.setDeductionConfiguration(this);
				supportingDocument.setDeductionCheckList(supportingCheckList);
			}
		}
		// Added only after linking, so each entry already carries the references that the cascade
		// will write.
		this.supportingDocumentCheckLists.addAll(supportingCheckLists);
	}
	
}
