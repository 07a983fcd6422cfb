/*
 * Records one contact attempt made within a CollectionInstance as an audited JPA entity, with its
 * type, a recorded timestamp, a suggested date-time and its line items. It owns the foreign key to
 * the instance, which lists it through mappedBy, and is in turn the inverse side for its line
 * items, which hold the key back to it.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "contact_attempt")
@Audited
public class ContactAttempt extends AbstractEntity {

    private ContactAttemptType contactAttemptType;
    private List<ContactAttemptLineItem> contactAttemptLineItemList;
    private CollectionInstance collectionInstance;
    private DateTime timeStamp;
    private DateTime suggestedDateTime;

    /**
     * Required and not cascaded, so the attempt type must already be persistent before the attempt
     * is flushed.
     */
    @ManyToOne
    @JoinColumn(name = "contact_attempt_type_id", referencedColumnName = "id", nullable = false)
    public ContactAttemptType getContactAttemptType() {
        return contactAttemptType;
    }

    public void setContactAttemptType(ContactAttemptType contactAttemptType) {
        this.contactAttemptType = contactAttemptType;
    }

    /**
     * Line items are created and deleted with the attempt through cascade ALL; under the default
     * lazy fetch of a one-to-many, reading this list after the session has closed throws a lazy
     * initialization error.
     */
    @OneToMany(mappedBy="contactAttempt", cascade = {CascadeType.ALL})
    public List<ContactAttemptLineItem> getContactAttemptLineItemList() {
        return contactAttemptLineItemList;
    }

    public void setContactAttemptLineItemList(List<ContactAttemptLineItem> contactAttemptLineItemList) {
        this.contactAttemptLineItemList = contactAttemptLineItemList;
    }

    /**
     * This column is the owning side of CollectionInstance's attempt list and is NOT NULL, so
     * every attempt needs its instance set before insert; persist and merge also cascade to that
     * instance.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "collection_instance_id", referencedColumnName = "id", nullable = false)
    public CollectionInstance getCollectionInstance() {
        return collectionInstance;
    }

    public void setCollectionInstance(CollectionInstance collectionInstance) {
        this.collectionInstance = collectionInstance;
    }

    @Column(name = "time_stamp")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(DateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Kept as a separate column from time_stamp; this class never derives one from the other.
     */
    @Column(name = "suggested_date_time")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getSuggestedDateTime() {
        return suggestedDateTime;
    }

    public void setSuggestedDateTime(DateTime suggestedDateTime) {
        this.suggestedDateTime = suggestedDateTime;
    }
}
