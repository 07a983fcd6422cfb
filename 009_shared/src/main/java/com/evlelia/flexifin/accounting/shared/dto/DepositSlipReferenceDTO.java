/*
 * Carries the document reference of a deposit slip as a single text value.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class DepositSlipReferenceDTO extends AbstractDTO {
    private String documentReference;

    public String getDocumentReference() { return documentReference; }
    public void setDocumentReference(String documentReference) { this.documentReference = documentReference; }
}
