/*
 * A lookup value for a kind of contact attempt, carrying the list of script templates offered for
 * it.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

public class ContactAttemptTypeDTO extends AbstractLookupDTO {

    private List<ContactScriptTemplateDTO> contactScriptTemplateList;


    public List<ContactScriptTemplateDTO> getContactScriptTemplateList() {
        return contactScriptTemplateList;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list are
     * visible here.
     */
    public void setContactScriptTemplateList(List<ContactScriptTemplateDTO> contactScriptTemplateList) {
        this.contactScriptTemplateList = contactScriptTemplateList;
    }
}
