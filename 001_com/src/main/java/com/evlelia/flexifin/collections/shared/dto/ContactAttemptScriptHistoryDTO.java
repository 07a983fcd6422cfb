/*
 * Keeps the filled-in script text used for one contact attempt line item, together with a
 * back-reference to that item.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ContactAttemptScriptHistoryDTO extends AbstractDTO {

    /**
     * The populated contact script template.
     */
    private String templateContent;


    private ContactAttemptLineItemDTO contactAttemptLineItem;


    public String getTemplateContent() {
        return templateContent;
    }

    /**
     * The parameter is named content but it sets templateContent.
     */
    public void setTemplateContent(String content) {
        this.templateContent = content;
    }


    public ContactAttemptLineItemDTO getContactAttemptLineItem() {
        return contactAttemptLineItem;
    }

    /**
     * Storing the line item here does not change that line item's own script reference.
     */
    public void setContactAttemptLineItem(ContactAttemptLineItemDTO contactAttemptLineItem) {
        this.contactAttemptLineItem = contactAttemptLineItem;
    }
}
