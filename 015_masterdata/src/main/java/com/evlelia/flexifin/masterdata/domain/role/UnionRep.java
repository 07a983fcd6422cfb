/*
 * Maps a union representative to the union_rep table as a person role holding the union's name and
 * its member count. Envers audits the entity, but not the entities its relations point to.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Entity
@Table(name = "union_rep")
public class UnionRep extends PersonRole {

  private static final long serialVersionUID = 1L;

  private String unionName;
  /**
   * Integer rather than int, so a count that was never entered stays NULL instead of becoming 0.
   */
  private Integer memberCount;

  @Column(name = "union_name")
  public String getUnionName() {
    return unionName;
  }

  public void setUnionName(String unionName) {
    this.unionName = unionName;
  }

  @Column(name = "member_count")
  public Integer getMemberCount() {
    return memberCount;
  }

  public void setMemberCount(Integer memberCount) {
    this.memberCount = memberCount;
  }
}
