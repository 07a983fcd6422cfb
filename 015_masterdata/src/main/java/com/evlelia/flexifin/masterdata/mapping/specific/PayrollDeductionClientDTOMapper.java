/*
 * Converts a PayrollDeductionClient domain role into a PayrollDeductionClientDTO, filling only the
 * DTO's person from the role's party.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;

/**
 * Mapper for PayrollDeductionClient class to PayrollDeductionClientDTO.
 */
public class PayrollDeductionClientDTOMapper extends
        SpecificMapper<PayrollDeductionClient, PayrollDeductionClientDTO> {

    public PayrollDeductionClientDTOMapper(final FlexifinMapper flexifinMapper,
            final Class<PayrollDeductionClient> srcClass, final Class<PayrollDeductionClientDTO> destClass) {

        super(flexifinMapper, srcClass, destClass);
    }

    @Override
    public PayrollDeductionClientDTO map(final PayrollDeductionClient source,
            final PayrollDeductionClientDTO dest) {
        // The party is mapped through FlexifinMapper with PersonDTO as the target regardless of
        // its runtime type, unlike EmployerDTOMapper, which checks for Organisation. The remaining
        // DTO fields are untouched and the same dest instance is returned.
        dest.setPerson(flexifinMapper.map(source.getParty(), PersonDTO.class));
        return dest;
    }

}
