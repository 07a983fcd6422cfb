package com.evlelia.flexifin.accounting.shared.dto;

/**
 * Class designated to work with collectible data
 * (value objects)
 */
public class CollectibleDTO {
	private Long maximum;

	public Long getMaximum() {
		return maximum;
	}

	public void setMaximum(Long maximum) {
		this.maximum = maximum;
	}
}
