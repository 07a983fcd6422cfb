package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.MappedSuperclass;

/**
 * Base of the masterdata lookup entities: the common lookup entity (name, description, enabled).
 */
@MappedSuperclass
public class AbstractLookupEntity extends com.evlelia.flexifin.common.domain.AbstractLookupEntity {

  private static final long serialVersionUID = 1L;
}
