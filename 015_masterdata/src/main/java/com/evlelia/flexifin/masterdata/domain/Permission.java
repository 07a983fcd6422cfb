/*
 * Permission entity with no fields beyond the inherited ones; Role links to it through
 * role_permission.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "permission")
public class Permission extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;
}
