/*
 * Converts between Instrumentation entities and InstrumentationDTO objects, using the inherited
 * mapper and the InstrumentationDAO, with each call run under the masterdataTransactionManager.
 * fetch loads an entity by id and maps it to a DTO. save maps a DTO to an entity, stores it and
 * returns its id. mapping saves nothing: it sends the DTO through the entity and back.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.InstrumentationDAO;
import com.evlelia.flexifin.masterdata.domain.Instrumentation;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.shared.dto.InstrumentationDTO;
import com.evlelia.flexifin.masterdata.shared.service.InstrumentationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "masterdataTransactionManager")
public class InstrumentationServiceImpl extends ServiceImplBase implements InstrumentationService
{
	private Logger log = LoggerFactory.getLogger(getClass());
	@Autowired 
	private InstrumentationDAO instrumentationDAO;
	/**
	 * daoLookup and mapper go to ServiceImplBase, which supplies the mapper field used below,
	 * while the DAO is field-injected.
	 */
	public InstrumentationServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) 
	{
		super(daoLookup, mapper);		
	}
	@Override	
	public InstrumentationDTO  fetch(Long instrumentationId) 
	{
		Instrumentation instrumentation = (Instrumentation)instrumentationDAO.findById(instrumentationId);	
		return mapper.map(instrumentation, InstrumentationDTO.class);
	}
	@Override
	public Long save(InstrumentationDTO instrumentationDTO) 
	{
		Instrumentation instrumentation = mapper.map(instrumentationDTO, Instrumentation.class);
		// The id is read from the entity that save returns, not the one that was passed in, so an
		// id assigned while saving is the one returned.
		instrumentation = (Instrumentation)instrumentationDAO.save(instrumentation);
		return instrumentation.getId();
	}
	@Override
	public InstrumentationDTO mapping(InstrumentationDTO instrumentationDTO) 
	{
		// Only the four param fields are copied, so no other field of the input reaches the entity
		// that is mapped back.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.setParamBoolean(instrumentationDTO.getParamBoolean());
		instrumentation.setParamDateTime(instrumentationDTO.getParamDateTime());
		instrumentation.setParamInteger(instrumentationDTO.getParamInteger());
		instrumentation.setParamString(instrumentationDTO.getParamString());
		return mapper.map(instrumentation, InstrumentationDTO.class);
	}
}
