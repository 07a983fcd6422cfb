/*
 * Declares lookups and edits for three kinds of collections reference data. Contact attempt types
 * are fetched by id and saved. Collection global variables can be listed when editable, fetched by
 * id or by name, saved or updated. Lookup indexes and values are read from the root index or by
 * index id plus a parent value, and can be enabled, disabled or added.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionGlobalVariableDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptTypeDTO;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;

import java.util.List;

public interface CollectionsLookupService {
	
	public static final String serviceName = "CollectionsLookupService";
	
	@ParamNames("contactAttemptTypeId")
	public ContactAttemptTypeDTO fetchContactAttemptType(Long contactAttemptTypeId);
	
	/**
	 * Only the editable global variables are listed here, while the by-id and by-name fetches
	 * below each return a single DTO.
	 */
	public List<CollectionGlobalVariableDTO> fetchEditableCollectionGlobalVariables();
	
	@ParamNames("collectionGlobalVariableId")
	public CollectionGlobalVariableDTO fetchCollectionGlobalVariable(Long collectionGlobalVariableId);
	
	/**
	 * Gives a second way to reach the same CollectionGlobalVariableDTO, using its String name
	 * instead of the Long id.
	 */
	@ParamNames("globalVariableName")
	public CollectionGlobalVariableDTO fetchCollectionGlobalVariableByName(String globalVariableName);
	
	@ParamNames("contactAttemptTypeDTO")
	public ContactAttemptTypeDTO saveContactAttemptType(ContactAttemptTypeDTO contactAttemptTypeDTO);
	
	/**
	 * Save and update take the same DTO type and each returns a CollectionGlobalVariableDTO.
	 */
	@ParamNames("collectionGlobalVariableDTO")
	public CollectionGlobalVariableDTO saveCollectionGlobalVariable(CollectionGlobalVariableDTO collectionGlobalVariableDTO);
	
	@ParamNames("collectionGlobalVariableDTO")
	public CollectionGlobalVariableDTO updateCollectionGlobalVariable(CollectionGlobalVariableDTO collectionGlobalVariableDTO);

	public List<LookupIndexDTO> fetchRootLookUpIndex();

	/**
	 * The lookup index id is paired with a Long parent value, so the same index can be read in the
	 * scope of different parent values.
	 */
	@ParamNames({"lookUpIndexId","parentLookUpValue"})
	public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId, Long parentLookUpValue);

	/**
	 * enabled is a boxed Boolean and is set for the value under parentValueId; the result is a
	 * single LookupValueDTO.
	 */
	@ParamNames({"lookUpIndexId","parentValueId", "enabled"})
	public LookupValueDTO setLookUpStatus(Long lookUpIndexId, Long parentValueId, Boolean enabled);

	/**
	 * The new value arrives as a plain String and comes back as a LookupValueDTO under the given
	 * index and parent value.
	 */
	@ParamNames({"lookUpIndexId","parentValueId","newLookUpValue"})
	public LookupValueDTO createLookUpValue(Long lookUpIndexId, Long parentValueId, String newLookUpValue);

	/**
	 * Unlike fetchLookUpIndex, this takes only the index id, with no parent value.
	 */
	@ParamNames("lookUpIndexId")
	public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId);
	
}
