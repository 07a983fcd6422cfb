/*
 * Lookup record for a recovery reason that adds one link to its category, held as a bare
 * AbstractIdDTO rather than a full category record.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class RecoveryReasonDTO extends AbstractLookupDTO {

    private AbstractIdDTO recoveryReasonCategory;

    public AbstractIdDTO getRecoveryReasonCategory() {
        return recoveryReasonCategory;
    }

    public void setRecoveryReasonCategory(AbstractIdDTO recoveryReasonCategory) {
        this.recoveryReasonCategory = recoveryReasonCategory;
    }
}
