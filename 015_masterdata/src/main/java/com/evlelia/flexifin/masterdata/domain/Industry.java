package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Industry is a database lookup table for Industries.
 * 
 */
@Table(name = "industry")
@Entity
public class Industry extends AbstractLookupEntity {

	public Industry() {
		super();
	}

}
