package com.evlelia.flexifin.masterdata.mapping;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import com.evlelia.flexifin.masterdata.domain.role.Client;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.Guarantor;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.exception.MasterDataServiceException;
import com.evlelia.flexifin.masterdata.mapping.specific.CoDebtorDTOMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.EmployerDTOMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.EmployerMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.PayrollDeductionClientDTOMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.PersonClientMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.PersonCoDebtorMapper;
import com.evlelia.flexifin.masterdata.mapping.specific.PersonRoleMapper;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GuarantorDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonRoleDTO;

import org.dozer.Mapper;

/**
 * The Dozer mapper modified so that it supports custom mappings of objects.
 */
public class FlexifinMapper {
	private Mapper extMapper; // Access to elements original DozerBeanMapper
									// methods not being overriden.
	private MapperChainFactory mapperChainFactory;

	public FlexifinMapper(Mapper extMapper, MapperChainFactory mapperChainFactory) {
		this.extMapper = extMapper;
		this.mapperChainFactory = mapperChainFactory;
		mapperChainFactory.addSpecificMapper(new EmployerDTOMapper(this, Employer.class,
				EmployerDTO.class));
		mapperChainFactory.addSpecificMapper(new PayrollDeductionClientDTOMapper(this,
				PayrollDeductionClient.class, PayrollDeductionClientDTO.class));
		mapperChainFactory.addSpecificMapper(new CoDebtorDTOMapper(this, Guarantor.class,
				GuarantorDTO.class));
		mapperChainFactory.addSpecificMapper(new EmployerMapper(this, EmployerDTO.class,
				Employer.class));
		mapperChainFactory.addSpecificMapper(new PersonRoleMapper(this, PersonRoleDTO.class,
				PersonRole.class));
		mapperChainFactory.addSpecificMapper(new PersonClientMapper(this, PersonRoleDTO.class,
        Client.class));
		mapperChainFactory.addSpecificMapper(new PersonCoDebtorMapper(this, PersonRoleDTO.class,
        Guarantor.class));
	}

	/**
	 * Copies the content of this bean to a new instance of destClass.
	 * 
	 * @param <D>
	 *            Type of destination, will be the same as destClass.
	 * @param source
	 *            The source object to map from.
	 * @param destClass
	 *            The destination class to map into.
	 * @return The destination object.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public <D> D map(Object source, Class<D> destClass) {
		if (source == null) {
			return null;
		}

		D destInstance = (D) mapperChainFactory.getMapper(source.getClass(), destClass).map(
				source);

		return destInstance;
	}

	/**
	 * Copies the content of this bean to the destination bean (parameter 2).
	 * 
	 * @param source
	 *            The object to map from.
	 * @param dest
	 *            The object to map to.
	 * @return The mapped object.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public <S, D> D map(S source, D dest) {
		if (source == null) {
			return null;
		}
		if (dest == null) {
			throw new MasterDataServiceException("service.masterdata.mapper.nullDestination");
		}

		D destInstance = (D) mapperChainFactory.getMapper(source.getClass(), dest.getClass()).map(
				source, dest);

		return destInstance;
	}

	public Mapper getExtMapper() {
		return extMapper;
	}

}
