/*
 * JPA entity for the commission table, holding commission figures for one agent and an optional
 * commission type. Hibernate Envers audits its own columns, while the Agent and CommissionType
 * targets are not audited. Mapping annotations sit on the getters, so persistence reads and writes
 * through these accessors. equals and hashCode both use the same five fields and ignore any
 * inherited identifier, so two instances with equal figures, agent and type count as equal.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.google.common.base.Objects;
import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.role.Agent;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Table(name = "commission")
@Entity
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class Commission extends AbstractEntity {

    /**
     * The three BigDecimal amounts map to columns with no non-null flag. equals compares them with
     * BigDecimal.equals, where scale counts, so 1.0 and 1.00 differ.
     */
    private BigDecimal monthlyEffectiveMin;
    private BigDecimal perLoanFixed;
    private BigDecimal percentLoanValue;
    private Agent agent;
    private CommissionType commissionType;

    public Commission() {
    }

    @Column(name = "monthly_effective_min")
    @Basic
    public BigDecimal getMonthlyEffectiveMin() {
        return monthlyEffectiveMin;
    }

    public void setMonthlyEffectiveMin(BigDecimal monthlyEffectiveMin) {
        this.monthlyEffectiveMin = monthlyEffectiveMin;
    }

    @Column(name = "per_loan_fixed")
    @Basic
    public BigDecimal getPerLoanFixed() {
        return perLoanFixed;
    }

    public void setPerLoanFixed(BigDecimal perLoanFixed) {
        this.perLoanFixed = perLoanFixed;
    }

    @Column(name = "percent_loan_value")
    @Basic
    public BigDecimal getPercentLoanValue() {
        return percentLoanValue;
    }

    public void setPercentLoanValue(BigDecimal percentLoanValue) {
        this.percentLoanValue = percentLoanValue;
    }

    /**
     * The agent_id column is declared non-null, so an Agent must be set before the row is written.
     */
    @ManyToOne
    @JoinColumn(name = "agent_id", referencedColumnName = "id", nullable = false)
    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    /**
     * No nullable flag is given, so a commission may be stored without a type.
     */
    @ManyToOne
    @JoinColumn(name = "commission_type_id", referencedColumnName = "id")
    public CommissionType getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(CommissionType commissionType) {
        this.commissionType = commissionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison rather than instanceof, so an instance of a subclass never
        // equals a plain Commission.
        if (o == null || getClass() != o.getClass()) return false;
        Commission that = (Commission) o;
        if (agent != null ? !agent.equals(that.agent) : that.agent != null) return false;
        if (commissionType != null ? !commissionType.equals(that.commissionType) : that.commissionType != null)
            return false;
        if (monthlyEffectiveMin != null ? !monthlyEffectiveMin.equals(that.monthlyEffectiveMin) : that.monthlyEffectiveMin != null)
            return false;
        if (perLoanFixed != null ? !perLoanFixed.equals(that.perLoanFixed) : that.perLoanFixed != null) return false;
        if (percentLoanValue != null ? !percentLoanValue.equals(that.percentLoanValue) : that.percentLoanValue != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects get equal hash codes.
        return Objects.hashCode(monthlyEffectiveMin, perLoanFixed, percentLoanValue, agent, commissionType);
    }
}
