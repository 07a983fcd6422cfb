/*
 * Builds a Guarantor domain role from a PersonRoleDTO, setting the guarantor's party to a Person
 * mapped from the DTO's person.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.PersonRoleDTO;

/**
 * Mapper for PersonRoleDTO to CoDebtor (Guarantor).
 */
public class PersonCoDebtorMapper extends SpecificMapper<PersonRoleDTO, Guarantor> {

    public PersonCoDebtorMapper(final FlexifinMapper flexifinMapper, final Class<PersonRoleDTO> srcClass,
            final Class<Guarantor> destClass) {

        super(flexifinMapper, srcClass, destClass);
    }

    @Override
    public Guarantor map(final PersonRoleDTO source, final Guarantor dest) {
        // This has the same shape as PersonClientMapper: the conversion is delegated to
        // FlexifinMapper and source is dereferenced without a check, so source must not be null.
        dest.setParty(flexifinMapper.map(source.getPerson(), Person.class));
        return dest;
    }

}
