/*
 * Maps the status_type lookup, adding nothing to the common lookup base.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "status_type")
public class StatusType extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;
}
