/*
 * Maps the central loan application entity, a subclass of AccountApplication stored in
 * loan_application and joined to account_application by primary key, audited and eligible for the
 * second-level cache. It holds amounts, timestamps and raw product and account ids as plain
 * columns. It has many-to-one links to agent, outlet, approval status, status reason and credit
 * bureau status, and four inverse one-to-many sets of decisions, disbursements, recoveries and
 * credit references. Each set is mapped by a loanApplication property on the child, so the child
 * rows own the foreign keys, and adding to a set without setting the child's loanApplication
 * writes nothing. The sets start empty and load lazily.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.CreditBureauStatus;
import com.evlelia.flexifin.masterdata.domain.role.Agent;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Entity
@Table(name = "loan_application")
@Audited
@Cacheable
public class LoanApplication extends AccountApplication {

	/**
	 * Amounts are plain Long columns with no scale or unit stated here. Because they are wrappers,
	 * null is allowed.
	 */
	private Long loanAmount;
	private Long disbursementAmount;
	private String loanDescription;
	private DateTime dateCreated;
	private DateTime lastUpdated; // updated when we move to a new state type

	private Long totalPayable; // total amount of the loan application AT OFFER SCREEN
	/**
	 * selectedProductId and accountId are raw ids, not mapped relations, so no join or foreign key
	 * is declared for them.
	 */
	private Long selectedProductId;
	private Long accountId;

	// Relationships 
	private Agent agent;
	private Outlet outlet;
	private ApplicationApprovalStatus applicationApprovalStatus;
	private ApplicationStatusReason applicationStatusReason; // The full explanation of why an applicationStatus was given
	private String applicationStatusReasonText; // Null if there is a applicationReason, "Doesnt Fit client type" if not
	/**
	 * These sets start empty, so a new unsaved application returns empty collections rather than
	 * null. A setter can still replace any of them with null.
	 */
	private Set<ApplicationDecision> applicationDecisions = new HashSet<ApplicationDecision>(); // The decision made regarding this application
	private Set<DisbursementDetail> disbursementDetails = new HashSet<DisbursementDetail>(); // The disbursement made for this application
	private Set<Recovery> recovery = new HashSet<Recovery>();
	private Set<CreditReference> creditReferences = new HashSet<CreditReference>();

	private CreditBureauStatus creditBureauStatus;
	private String contractNumber;
	private LocalDate completionDate;
        
        private String applicationCreator; // Tracks which operation was used to 
        // create this application

	@Column(name = "contract_number")
	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	/**
	 * A date without a time of day, mapped through the custom PersistentLocalDate type from the
	 * common domain package.
	 */
	@Column(name = "completion_date")
	@Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
	public LocalDate getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(LocalDate completionDate) {
		this.completionDate = completionDate;
	}


	@Column(name = "loan_amount")
	public Long getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(Long loanAmount) {
		this.loanAmount = loanAmount;
	}

	@Column(name = "disbursement_amount")
	public Long getDisbursementAmount() {
		return disbursementAmount;
	}

	public void setDisbursementAmount(Long disbursementAmount) {
		this.disbursementAmount = disbursementAmount;
	}

	@Column(name = "loan_description")
	public String getLoanDescription() {
		return loanDescription;
	}

	public void setLoanDescription(String loanDescription) {
		this.loanDescription = loanDescription;
	}

	/**
	 * Both timestamps are Joda DateTime values mapped through the PersistentDateTime user type
	 * from the Joda-Time Hibernate contrib library. This class fills in neither of them.
	 */
	@Column(name = "date_created")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(DateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "last_updated")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(DateTime lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Column(name = "total_payable")
	public Long getTotalPayable() {
		return totalPayable;
	}

	public void setTotalPayable(Long totalPayable) {
		this.totalPayable = totalPayable;
	}

	@Column(name = "selected_product_id")
	public Long getSelectedProductId() {
		return selectedProductId;
	}

	public void setSelectedProductId(Long selectedProductId) {
		this.selectedProductId = selectedProductId;
	}

	@Column(name = "account_id")
	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long account) {
		this.accountId = account;
	}

	/**
	 * Agent, outlet, approval status, status reason and credit bureau status are ManyToOne links,
	 * eager by JPA default, so each one is loaded with the application.
	 */
	@ManyToOne
	@JoinColumn(name = "agent_id", referencedColumnName = "id")
	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	@ManyToOne
	@JoinColumn(name = "application_approval_status_id", referencedColumnName = "id")
	public ApplicationApprovalStatus getApplicationApprovalStatus() {
		return applicationApprovalStatus;
	}

	public void setApplicationApprovalStatus(ApplicationApprovalStatus applicationApprovalStatus) {
		this.applicationApprovalStatus = applicationApprovalStatus;
	}

	/**
	 * The join column is named application_status_reason without an _id suffix, so native SQL
	 * against it must use that exact name.
	 */
	@ManyToOne
	@JoinColumn(name = "application_status_reason", referencedColumnName = "id")
	public ApplicationStatusReason getApplicationStatusReason() {
		return applicationStatusReason;
	}

	public void setApplicationStatusReason(ApplicationStatusReason applicationStatusReason) {
		this.applicationStatusReason = applicationStatusReason;
	}

	/**
	 * The column is declared with length 255, so longer text may be rejected by the database on
	 * insert.
	 */
	@Column(name = "application_status_reason_text", length = 255)
	public String getApplicationStatusReasonText() {
		return applicationStatusReasonText;
	}

	public void setApplicationStatusReasonText(String applicationStatusReasonText) {
		this.applicationStatusReasonText = applicationStatusReasonText;
	}

	/**
	 * This set is lazy, so touching it after the Hibernate session closes raises
	 * LazyInitializationException. The link itself is written through the decision's
	 * loanApplication property.
	 */
	@OneToMany(mappedBy = "loanApplication", fetch = FetchType.LAZY)
	public Set<ApplicationDecision> getApplicationDecisions() {
		return applicationDecisions;
	}

	public void setApplicationDecisions(Set<ApplicationDecision> applicationDecisions) {
		this.applicationDecisions = applicationDecisions;
	}

	@OneToMany(mappedBy = "loanApplication", fetch = FetchType.LAZY)
	public Set<DisbursementDetail> getDisbursementDetails() {
		return disbursementDetails;
	}


	public void setDisbursementDetails(Set<DisbursementDetail> disbursementDetails) {
		this.disbursementDetails = disbursementDetails;
	}

	@ManyToOne
	@JoinColumn(name = "outlet_id", referencedColumnName = "id")
	public Outlet getOutlet() {
		return outlet;
	}

	public void setOutlet(Outlet outlet) {
		this.outlet = outlet;
	}

	/**
	 * The accessors are getRecovery and setRecovery, so the persistent property is named recovery
	 * in HQL and Envers queries.
	 */
	@OneToMany(mappedBy = "loanApplication", fetch = FetchType.LAZY)
	public Set<Recovery> getRecovery() {
		return recovery;
	}

	public void setRecovery(Set<Recovery> recoveryResults) {
		this.recovery = recoveryResults;
	}

	@OneToMany(mappedBy = "loanApplication", fetch = FetchType.LAZY)
	public Set<CreditReference> getCreditReferences() {
		return creditReferences;
	}

	public void setCreditReferences(Set<CreditReference> creditReferences) {
		this.creditReferences = creditReferences;
	}

	@ManyToOne
	@JoinColumn(name = "credit_bureau_status_id", referencedColumnName = "id")
	public CreditBureauStatus getCreditBureauStatus() {
		return creditBureauStatus;
	}

	public void setCreditBureauStatus(CreditBureauStatus creditBureauStatus) {
		this.creditBureauStatus = creditBureauStatus;
	}
        
        /**
         * No length is set here, so the JPA default column length applies when the schema is
         * generated.
         */
        @Column(name = "application_creator")
	public String getApplicationCreator() {
		return applicationCreator;
	}

	public void setApplicationCreator(String applicationCreator) {
		this.applicationCreator = applicationCreator;
	}
}
