/*
 * Gathers one contact attempt for transfer: its type, the collection instance it belongs to, two
 * DateTime stamps, a suggested next date and time, a status string and the line item logs. Every
 * field starts null, and the setters store what they are given without checks or copies.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Transfer Object for <code>ContactAttempt</code>: one attempt of a given type to contact the debtor
 * of a collection instance, with its line items' log and the status of its last line item.
 */
public class ContactAttemptDTO extends AbstractDTO {

    private ContactAttemptTypeDTO contactAttemptType;
    private CollectionInstanceDTO collectionInstance;
    /**
     * Both DateTime fields carry a time zone, unlike suggestedDate.
     */
    private DateTime timeStamp;
    private DateTime date;
    /**
     * Date only, with no time or zone; the time of day travels apart in suggestedTime, so the two
     * must be read together.
     */
    private LocalDate suggestedDate;
    /** Suggested time of day as "hour:minute". */
    private String suggestedTime;
    private String status;
    /**
     * Null until set, so readers must check before iterating.
     */
    private List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogList;

    public ContactAttemptTypeDTO getContactAttemptType() {
        return contactAttemptType;
    }

    public void setContactAttemptType(ContactAttemptTypeDTO contactAttemptType) {
        this.contactAttemptType = contactAttemptType;
    }

    public CollectionInstanceDTO getCollectionInstance() {
        return collectionInstance;
    }

    public void setCollectionInstance(CollectionInstanceDTO collectionInstance) {
        this.collectionInstance = collectionInstance;
    }

    public DateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(DateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public LocalDate getSuggestedDate() {
        return suggestedDate;
    }

    public void setSuggestedDate(LocalDate suggestedDate) {
        this.suggestedDate = suggestedDate;
    }

    public String getSuggestedTime() {
        return suggestedTime;
    }

    public void setSuggestedTime(String suggestedTime) {
        this.suggestedTime = suggestedTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ContactAttemptLineItemLogDTO> getContactAttemptLineItemLogList() {
        return contactAttemptLineItemLogList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this DTO.
     */
    public void setContactAttemptLineItemLogList(List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogList) {
        this.contactAttemptLineItemLogList = contactAttemptLineItemLogList;
    }
}
