/*
 * Maps an agent as a person role: an agent code, an agent type lookup, an appointment date, and
 * active and commission-eligibility flags. Envers audits agent rows and stores only the AgentType
 * id, without needing that lookup to be audited.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.LocalDate;

@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Entity
@Table(name = "agent")
public class Agent extends PersonRole {

  private static final long serialVersionUID = 1L;

  /**
   * The agent code is kept as a plain string, and nothing in this class enforces uniqueness or a
   * format.
   */
  private String agentCode;
  private AgentType agentType;
  /**
   * The appointment date is date only, stored through the common PersistentLocalDate type.
   */
  private LocalDate appointmentDate;
  /**
   * Both flags are nullable Booleans with no default, so a new agent reads null until they are
   * set. Code reading them must handle null as well as true and false.
   */
  private Boolean active;
  private Boolean eligibleForCommission;

  @Column(name = "agent_code")
  public String getAgentCode() {
    return agentCode;
  }

  public void setAgentCode(String agentCode) {
    this.agentCode = agentCode;
  }

  @ManyToOne
  @JoinColumn(name = "agent_type_id", referencedColumnName = "id")
  public AgentType getAgentType() {
    return agentType;
  }

  public void setAgentType(AgentType agentType) {
    this.agentType = agentType;
  }

  @Column(name = "appointment_date")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getAppointmentDate() {
    return appointmentDate;
  }

  public void setAppointmentDate(LocalDate appointmentDate) {
    this.appointmentDate = appointmentDate;
  }

  @Column(name = "active")
  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  @Column(name = "eligible_for_commission")
  public Boolean getEligibleForCommission() {
    return eligibleForCommission;
  }

  public void setEligibleForCommission(Boolean eligibleForCommission) {
    this.eligibleForCommission = eligibleForCommission;
  }
}
