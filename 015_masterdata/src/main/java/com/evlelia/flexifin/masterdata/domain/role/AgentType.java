/*
 * Maps the agent_type lookup, adding an integer level.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "agent_type")
public class AgentType extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private Integer level;

  /**
   * The property is named level but the column is agent_level. JPQL queries use level, while
   * native SQL uses agent_level.
   */
  @Column(name = "agent_level")
  public Integer getLevel() {
    return level;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }
}
