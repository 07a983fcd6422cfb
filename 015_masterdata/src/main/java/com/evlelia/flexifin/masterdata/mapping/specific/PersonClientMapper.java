/*
 * Builds a Client domain role from a PersonRoleDTO by mapping the DTO's person into a Person and
 * setting it as the client's party.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Client;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.PersonRoleDTO;

/**
 * Mapper for PersonRoleDTO to Client.
 */
public class PersonClientMapper extends SpecificMapper<PersonRoleDTO, Client> {

    public PersonClientMapper(final FlexifinMapper flexifinMapper, final Class<PersonRoleDTO> srcClass,
            final Class<Client> destClass) {
        super(flexifinMapper, srcClass, destClass);
    }

    @Override
    public Client map(final PersonRoleDTO source, final Client dest) {
        // This goes through FlexifinMapper, not Dozer directly, and unlike PersonRoleMapper there
        // is no null check on source or its person here.
        dest.setParty(flexifinMapper.map(source.getPerson(), Person.class));
        return dest;
    }

}
