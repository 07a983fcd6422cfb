/*
 * Describes one supporting-document checklist: a name, an expected target string, and a set of
 * supporting-document line items. Each accessor reads or writes one field directly.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.Set;

public class DeductionConfigurationSupportingCheckListDTO extends AbstractDTO {

	private String name;
	
	private String expectedTarget;
	
	/**
	 * Starts null. Because this is a Set, entries that are equal under the element type's equals
	 * and hashCode are kept only once.
	 */
	private Set<DeductionConfigurationSupportingDocumentDTO> lineItems;
		
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getExpectedTarget() {
		return expectedTarget;
	}

	public void setExpectedTarget(String expectedTarget) {
		this.expectedTarget = expectedTarget;
	}

	public Set<DeductionConfigurationSupportingDocumentDTO> getLineItems() {
		return lineItems;
	}

	public void setLineItems(
			Set<DeductionConfigurationSupportingDocumentDTO> lineItems) {
		this.lineItems = lineItems;
	}
		
}
