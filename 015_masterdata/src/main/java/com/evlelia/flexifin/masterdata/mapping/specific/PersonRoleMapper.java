/*
 * Sets a PersonRole's party from a PersonRoleDTO and always leaves it with a non-null Person.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.PersonRoleDTO;

/**
 * Mapper for PersonRoleDTO to PersonRole.
 */
public class PersonRoleMapper extends SpecificMapper<PersonRoleDTO, PersonRole> {

    public PersonRoleMapper(final FlexifinMapper mapper, final Class<PersonRoleDTO> srcClass,
            final Class<PersonRole> destClass) {
        super(mapper, srcClass, destClass);
    }

    @Override
    public PersonRole map(final PersonRoleDTO src, final PersonRole dest) {
        // Create the correct party
        Person person;
        // A null source, or a DTO without a person, yields an empty new Person instead of an
        // exception; otherwise Dozer copies the PersonDTO into a fresh Person.
        if (src != null && src.getPerson() != null) {
            person = dozerMapper.map(src.getPerson(), Person.class);
        } else {
            person = new Person();
        }
        dest.setParty(person);
        return dest;
    }

}
