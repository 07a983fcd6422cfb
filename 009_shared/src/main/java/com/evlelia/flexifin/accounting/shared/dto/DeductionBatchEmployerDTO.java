/*
 * Adds an employer lending entity enum to the lookup data inherited from AbstractLookupDTO;
 * lendingEntity is null until set.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.enums.EmployerLendingEntityEnum;

public class DeductionBatchEmployerDTO extends AbstractLookupDTO {

    private EmployerLendingEntityEnum lendingEntity;

    public EmployerLendingEntityEnum getLendingEntity() {
        return lendingEntity;
    }

    public void setLendingEntity(EmployerLendingEntityEnum lendingEntity) {
        this.lendingEntity = lendingEntity;
    }

}
