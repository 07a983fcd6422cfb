package com.evlelia.flexifin.workflow.domain;

import javax.persistence.MappedSuperclass;

/**
 * Base of the workflow entities: the common versioned entity.
 */
@MappedSuperclass
public abstract class AbstractEntity extends com.evlelia.flexifin.common.domain.AbstractEntity {

    private static final long serialVersionUID = 1L;
}
