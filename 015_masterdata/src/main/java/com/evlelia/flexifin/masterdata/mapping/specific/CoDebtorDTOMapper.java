/*
 * Converts a Guarantor domain role into a GuarantorDTO by filling only the DTO's person from the
 * role's party.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;

/**
 * Mapper for CoDebtor (Guarantor) class to GuarantorDTO.
 */
public class CoDebtorDTOMapper extends SpecificMapper<Guarantor, GuarantorDTO> {

    public CoDebtorDTOMapper(final FlexifinMapper flexifinMapper, final Class<Guarantor> srcClass,
            final Class<GuarantorDTO> destClass) {
        super(flexifinMapper, srcClass, destClass);
    }

    @Override
    public GuarantorDTO map(final Guarantor source, final GuarantorDTO dest) {
        // The party goes through the shared FlexifinMapper with PersonDTO as the target whatever
        // its runtime type, and every other DTO field is left as the caller supplied it.
        dest.setPerson(flexifinMapper.map(source.getParty(), PersonDTO.class));
        return dest;
    }

}
