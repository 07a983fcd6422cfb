/*
 * Declares the instrumentation service operations: fetch a DTO by id, save one and get back a
 * Long, and map one DTO to another.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.InstrumentationDTO;

/**
 * Instrumentation Service
 * 
 */
public interface InstrumentationService extends ServiceBase{

	public static final String serviceName = "instrumentationService";
		
	/**
	 * ParamNames gives each parameter's name as a string, which Java reflection does not supply by
	 * default.
	 */
	@ParamNames({"instrumentationId"})
	public InstrumentationDTO fetch (Long instrumentationId);
	
    @ParamNames({"instrumentationDTO"})
    public Long save(InstrumentationDTO instrumentationDTO);
    
    @ParamNames({"instrumentationDTO"})
    public InstrumentationDTO mapping(final InstrumentationDTO instrumentationDTO);
}
