/*
 * Carries a deduction filter template: name and description, employer, source id and version,
 * whether it is global, and its set of filter parameters.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.Set;

public class DeductionFilterTemplateDTO extends AbstractDTO {
    private String name;
    private String description;
    private Long employerId;
    /**
     * Source id and version are boxed Integers, unlike the Long employerId, and both can be null.
     */
    private Integer sourceId;
    private Integer sourceVersion;
    private Boolean global;
    /**
     * A Set with no order. Whether two parameters count as the same depends on their equals, which
     * this DTO does not define, and the setter stores the given set itself.
     */
    private Set<DeductionFilterParameterDTO> parameters;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Long getEmployerId() { return employerId; }
    public void setEmployerId(Long employerId) { this.employerId = employerId; }

    public Integer getSourceId() { return sourceId; }
    public void setSourceId(Integer sourceId) { this.sourceId = sourceId; }

    public Integer getSourceVersion() { return sourceVersion; }
    public void setSourceVersion(Integer sourceVersion) { this.sourceVersion = sourceVersion; }

    public Boolean getGlobal() { return global; }
    public void setGlobal(Boolean global) { this.global = global; }

    public Set<DeductionFilterParameterDTO> getParameters() { return parameters; }
    public void setParameters(Set<DeductionFilterParameterDTO> parameters) { this.parameters = parameters; }
}
