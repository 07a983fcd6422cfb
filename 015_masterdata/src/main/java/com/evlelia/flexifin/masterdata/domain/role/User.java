/*
 * Maps a system user to the users table as a person role: login name, an enabled flag, an optional
 * job position and a set of roles. The roles live in the user_role join table, which this entity
 * owns and writes when the set changes. Mapping annotations sit on the getters, and each setter
 * replaces the field directly.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.JobPosition;
import com.evlelia.flexifin.masterdata.domain.Role;
import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "users")
public class User extends PersonRole {

  private static final long serialVersionUID = 1L;

  private String username;
  /**
   * Nullable Boolean, so a user with no stored value is neither clearly enabled nor clearly
   * disabled; callers must handle null.
   */
  private Boolean userEnabled;
  private JobPosition jobPosition;
  /**
   * Starts as an empty HashSet, so a new user has no roles and getRoles is non-null until setRoles
   * is given null; duplicates are judged by Role's equals and hashCode.
   */
  private Set<Role> roles = new HashSet<>();

  @Column(name = "username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Column(name = "user_enabled")
  public Boolean getUserEnabled() {
    return userEnabled;
  }

  public void setUserEnabled(Boolean userEnabled) {
    this.userEnabled = userEnabled;
  }

  /**
   * Foreign key job_position_id refers to the id of JobPosition; many users may share one
   * position.
   */
  @ManyToOne
  @JoinColumn(name = "job_position_id", referencedColumnName = "id")
  public JobPosition getJobPosition() {
    return jobPosition;
  }

  public void setJobPosition(JobPosition jobPosition) {
    this.jobPosition = jobPosition;
  }

  /**
   * With no mappedBy, this side owns the link, so rows in user_role (user_id, role_id) are
   * inserted or deleted from changes to this set.
   */
  @ManyToMany
  @JoinTable(name = "user_role", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "role_id"))
  public Set<Role> getRoles() {
    return roles;
  }

  public void setRoles(Set<Role> roles) {
    this.roles = roles;
  }
}
