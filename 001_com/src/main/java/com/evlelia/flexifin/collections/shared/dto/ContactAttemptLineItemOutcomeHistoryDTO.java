/*
 * A lookup value for a line item's outcome, with a back-reference to that line item; the setter
 * stores it without updating the line item's own outcome field.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class ContactAttemptLineItemOutcomeHistoryDTO extends AbstractLookupDTO {

    private ContactAttemptLineItemDTO contactAttemptLineItem;

    public ContactAttemptLineItemDTO getContactAttemptLineItem() {
        return contactAttemptLineItem;
    }

    public void setContactAttemptLineItem(ContactAttemptLineItemDTO contactAttemptLineItem) {
        this.contactAttemptLineItem = contactAttemptLineItem;
    }
}
