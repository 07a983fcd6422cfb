/*
 * Maps one decision on a LoanApplication to application_decision, with Envers auditing and
 * eligibility for the second-level cache, and loads its reasons together with it. The decision row
 * owns the loan_application_id foreign key, so this side, not the decision set on LoanApplication,
 * links the two in the database.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

/**
 * The decision made regarding a LoanApplication
 *
 */
@Entity
@Table(name = "application_decision")
@Audited
@Cacheable
public class ApplicationDecision extends AbstractEntity {

	private Boolean approved; // 0 = decision is to decline. 1 = decision is to approve
	private DateTime decisionDate; // The date & time the decision was made
	private LoanApplication loanApplication; // The application involved in this decision
	private List<ApplicationDecisionReason> applicationDecisionReasons;

        /**
         * This is the inverse side, so each ApplicationDecisionReason must point back through its
         * applicationDecision property or its foreign key stays empty. CascadeType.ALL carries
         * persist, merge and remove on to the reasons, and LazyCollection FALSE loads them eagerly
         * with the decision.
         */
        @OneToMany(mappedBy = "applicationDecision", cascade = CascadeType.ALL)
        @LazyCollection(LazyCollectionOption.FALSE)
	public List<ApplicationDecisionReason> getApplicationDecisionReasons() {
		return applicationDecisionReasons;
	}

	public void setApplicationDecisionReasons(List<ApplicationDecisionReason> applicationDecisionReasons) {
		this.applicationDecisionReasons = applicationDecisionReasons;
	}

        /**
         * A Boolean wrapper rather than boolean, so SQL NULL is stored when no outcome has been
         * set.
         */
        @Column(name = "approved")
        public Boolean getApproved() {
                return approved;
        }

        public void setApproved(Boolean approved) {
                this.approved = approved;
        }

        @Column(name = "decision_date")
        @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
        public DateTime getDecisionDate() {
                return decisionDate;
        }

        public void setDecisionDate(DateTime decisionDate) {
                this.decisionDate = decisionDate;
        }

        /**
         * This is the owning side of LoanApplication.getApplicationDecisions. ManyToOne fetches
         * eagerly by JPA default, so the application is loaded along with the decision.
         */
        @ManyToOne
        @JoinColumn(name = "loan_application_id", referencedColumnName = "id")
        public LoanApplication getLoanApplication() {
                return loanApplication;
        }

        public void setLoanApplication(LoanApplication loanApplication) {
                this.loanApplication = loanApplication;
        }

}
