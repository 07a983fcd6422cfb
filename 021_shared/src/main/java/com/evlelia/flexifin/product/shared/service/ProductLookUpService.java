package com.evlelia.flexifin.product.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;

import java.util.List;

/**
 * Look Up service for managing common Products look ups.
 */
public interface ProductLookUpService {

  public static final String serviceName = "ProductLookUpService";

  /**
   * Retrieve a LookupIndex DTO with its lookup values
   * 
   * @param lookUpIndexId
   * @param optionalParentLookUpValue
   * @return the LookupIndex DTO with matching lookup values
   */
  @ParamNames({ "lookUpIndexId", "parentLookUpValue" })
  LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId, Long optionalParentLookUpValue);

  /**
   *  Sets the Enabled status on the look up value to true or false,
   *  and returns the lookUpValue after it has been saved
   *    
   * @param lookUpIndexId
   * @param lookUpValueId
   * @param enabled
   * @return updated LookUpValue
   */
  @ParamNames({"lookUpIndexId", "parentValueId", "enabled"})
  LookupValueDTO setLookUpStatus(Long lookUpIndexId, Long lookUpValueId, Boolean enabled);
  
  /**
   * Creates a lookup value and persists it.
   * 
   * @param lookUpIndexId
   * @param parentValueId
   * @param newLookupValue
   * @return the new lookup value DTO
   */
  @ParamNames({"lookUpIndexId", "parentValueId", "newLookUpValue"})
  LookupValueDTO createLookUpValue(Long lookUpIndexId, Long parentValueId, String newLookupValue);

  /**
   * Fetch look up values for a given look up index id
   * 
   * @param lookUpIndexId
   * @return the look up values
   */
  @ParamNames({ "lookUpIndexId" })
  List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId);

  /**
   * Fetch the root lookup indexes
   *
   * @return the root lookup indexes
   */
  List<LookupIndexDTO> fetchRootLookUpIndex();
}
