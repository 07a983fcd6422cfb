/*
 * Role entity that groups Permissions through a many-to-many join table.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "role")
public class Role extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private Set<Permission> permissions = new HashSet<>();

  /**
   * Role owns role_permission, so changing this set inserts or deletes join rows on flush; with no
   * cascade, each Permission must already be persisted.
   */
  @ManyToMany
  @JoinTable(name = "role_permission", joinColumns = @JoinColumn(name = "role_id"), inverseJoinColumns = @JoinColumn(name = "permission_id"))
  public Set<Permission> getPermissions() {
    return permissions;
  }

  public void setPermissions(Set<Permission> permissions) {
    this.permissions = permissions;
  }
}
