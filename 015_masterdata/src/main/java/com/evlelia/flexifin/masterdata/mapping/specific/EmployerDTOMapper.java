/*
 * Converts an Employer domain role into an EmployerDTO. The party goes into either the
 * organisation or the person slot, depending on the party's runtime type. The party's contact
 * numbers, addresses, email addresses and bank accounts are then copied as lists into whichever
 * slot is filled, using the Dozer mapper directly rather than the FlexifinMapper.
 */
package com.evlelia.flexifin.masterdata.mapping.specific;

import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OrganisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;

/**
 * Mapper for Employer class to EmployerDTO.
 */
public class EmployerDTOMapper extends SpecificMapper<Employer, EmployerDTO> {

    public EmployerDTOMapper(final FlexifinMapper flexifinMapper, final Class<Employer> srcClass,
            final Class<EmployerDTO> destClass) {
        super(flexifinMapper, srcClass, destClass);
    }

    /**
     * Fills and returns the dst passed in, so the one-argument map of the base class lands here
     * with a freshly created EmployerDTO.
     */
    @Override
    public EmployerDTO map(final Employer src, final EmployerDTO dst) {

        // Organisation is tested first. A party that is neither an Organisation nor a Person sets
        // no slot, and if dst holds none, the list copying below is skipped too.
        if (src.getParty() instanceof Organisation) {
            dst.setOrganisation(flexifinMapper.map(src.getParty(), OrganisationDTO.class));
        } else if (src.getParty() instanceof Person) {
            dst.setPerson(flexifinMapper.map(src.getParty(), PersonDTO.class));
        }

        // This branch follows what is now set on dst, not the party type, so an organisation
        // already present on a passed-in dst takes precedence over a person; both branches copy
        // the same four collections from the party.
        if (dst.getOrganisation() != null) {
            // Each list replaces whatever value the organisation mapping above left in that field
            // of the OrganisationDTO.
            dst.getOrganisation()
                    .setContactNumbers(
                            MapUtil.mapList(src.getParty().getPartyContactNumbers(), ContactNumberDTO.class,
                                    dozerMapper));

            dst.getOrganisation()
                    .setAddresses(
                            MapUtil.mapList(src.getParty().getPartyAddresses(), AddressDTO.class,
                                    dozerMapper));

            dst.getOrganisation()
                    .setEmailAddresses(
                            MapUtil.mapList(src.getParty().getPartyEmailAddresses(), EmailAddressDTO.class,
                                    dozerMapper));

            dst.getOrganisation()
                    .setBankAccounts(
                            MapUtil.mapList(src.getParty().getBankAccounts(), BankAccountDTO.class,
                                    dozerMapper));
        } else if (dst.getPerson() != null) {
            // These are the same four collections as the organisation branch, set on the PersonDTO
            // instead.
            dst.getPerson()
                    .setContactNumbers(
                            MapUtil.mapList(src.getParty().getPartyContactNumbers(), ContactNumberDTO.class,
                                    dozerMapper));

            dst.getPerson()
                    .setAddresses(
                            MapUtil.mapList(src.getParty().getPartyAddresses(), AddressDTO.class,
                                    dozerMapper));

            dst.getPerson()
                    .setEmailAddresses(
                            MapUtil.mapList(src.getParty().getPartyEmailAddresses(), EmailAddressDTO.class,
                                    dozerMapper));

            dst.getPerson()
                    .setBankAccounts(
                            MapUtil.mapList(src.getParty().getBankAccounts(), BankAccountDTO.class,
                                    dozerMapper));
        }

        return dst;
    }

}
