/*
 * Persists one entry of a contact attempt as a JPA entity audited by Hibernate Envers. It holds
 * free-text notes, whether the customer started the contact, a Joda timestamp, and optional
 * outcome and script records, all under a required parent attempt. The mapping annotations sit on
 * the getters, so persistence reads and writes through them rather than the fields. With the
 * JOINED strategy, each subclass keeps its extra columns in its own table, joined to this one by
 * id.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "contact_attempt_line_item")
@Inheritance(strategy = InheritanceType.JOINED)
@Audited
public class ContactAttemptLineItem extends AbstractEntity {

    private String notes;
    /**
     * Boxed Boolean, so a null column ("not recorded") stays distinct from false.
     */
    private Boolean customerInitiated;
    private DateTime timeStamp;
    private ContactAttemptLineItemOutcomeHistory outcome;
    private ContactAttemptScriptHistory contactScript;
    private ContactAttempt contactAttempt;

    @Column(name = "notes")
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Column(name = "customer_initiated")
    public Boolean getCustomerInitiated() {
        return customerInitiated;
    }

    public void setCustomerInitiated(Boolean customerInitiated) {
        this.customerInitiated = customerInitiated;
    }

    /**
     * Maps the Joda DateTime through the Joda-Time contrib Hibernate user type.
     */
    @Column(name = "time_stamp")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(DateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Cascade ALL ties the outcome's lifecycle to this item. Saving, merging or deleting the line
     * item does the same to its outcome. The foreign key may stay null while no outcome has been
     * chosen.
     */
    @OneToOne(cascade = { CascadeType.ALL })
    @JoinColumn(name = "outcome_id", nullable = true, updatable = true)
    public ContactAttemptLineItemOutcomeHistory getOutcome() {
        return outcome;
    }

    public void setOutcome(ContactAttemptLineItemOutcomeHistory outcome) {
        this.outcome = outcome;
    }

    /**
     * Same lifecycle as the outcome: the script record is saved and deleted with the item, and may
     * be absent.
     */
    @OneToOne(cascade = { CascadeType.ALL })
    @JoinColumn(name = "contact_script_id", nullable = true, updatable = true)
    public ContactAttemptScriptHistory getContactScript() {
        return contactScript;
    }

    public void setContactScript(ContactAttemptScriptHistory contactScript) {
        this.contactScript = contactScript;
    }

    /**
     * Cascades every operation except REMOVE, so deleting a line item leaves its contact attempt
     * in place. The column is non-null, so an attempt must be set before the item is flushed.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
    @JoinColumn(name = "contact_attempt_id", referencedColumnName = "id", nullable = false)
    public ContactAttempt getContactAttempt() {
        return contactAttempt;
    }

    public void setContactAttempt(ContactAttempt contactAttempt) {
        this.contactAttempt = contactAttempt;
    }
}
