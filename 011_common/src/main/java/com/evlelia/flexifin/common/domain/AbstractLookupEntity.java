package com.evlelia.flexifin.common.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base of the lookup (static data) entities: a name and description that can be enabled or disabled.
 * Not abstract: DAOs use it as a plain id/name pair. The lookup services set {@code name} by reflection
 * on this class (getDeclaredField("name")), so the field must stay declared here; it is protected because
 * subclasses (Region, Currency) read it directly.
 */
@MappedSuperclass
public class AbstractLookupEntity extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	protected String name;
	private String description;
	private boolean enabled = true;

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "enabled")
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
