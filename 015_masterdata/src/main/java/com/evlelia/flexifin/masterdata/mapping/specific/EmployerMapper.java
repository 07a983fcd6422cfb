/*
 * Rebuilds an Employer's party from an EmployerDTO through the Dozer mapper, creating an
 * Organisation when the DTO carries one and a Person otherwise.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;

/**
 * Mapper for EmployerDTO to Employer.
 */
public class EmployerMapper extends SpecificMapper<EmployerDTO, Employer> {

    public EmployerMapper(final FlexifinMapper flexifinMapper, final Class<EmployerDTO> srcClass,
            final Class<Employer> destClass) {
        super(flexifinMapper, srcClass, destClass);
    }

    @Override
    public Employer map(final EmployerDTO src, final Employer dest) {
        // Organisation wins when both are present. When neither is present, setParty is never
        // called and dest keeps whatever party it already had.
        if (src.getOrganisation() != null) {
            dest.setParty((Party) dozerMapper.map(src.getOrganisation(), Organisation.class));
        } else if (src.getPerson() != null) {
            dest.setParty((Party) dozerMapper.map(src.getPerson(), Person.class));
        }
        return dest;
    }

}
