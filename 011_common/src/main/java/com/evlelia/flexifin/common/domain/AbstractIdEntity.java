package com.evlelia.flexifin.common.domain;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of all entities: a generated Long id. Entities map their properties on the getters.
 */
@MappedSuperclass
public abstract class AbstractIdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
