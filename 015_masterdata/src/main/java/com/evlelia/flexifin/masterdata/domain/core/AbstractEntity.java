package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.MappedSuperclass;

/**
 * Base of the masterdata entities: the common versioned entity (id, version, modifiedBy).
 */
@MappedSuperclass
public abstract class AbstractEntity extends com.evlelia.flexifin.common.domain.AbstractEntity {

  private static final long serialVersionUID = 1L;
}
