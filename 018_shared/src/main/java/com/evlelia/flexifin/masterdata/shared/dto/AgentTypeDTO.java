/*
 * Carries an agent type lookup (id and name from AbstractLookupDTO) plus a numeric level.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for <code>AgentType</code>.
 */
public class AgentTypeDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable; an agent type without a level keeps null here.
	 */
	private Integer level;

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
