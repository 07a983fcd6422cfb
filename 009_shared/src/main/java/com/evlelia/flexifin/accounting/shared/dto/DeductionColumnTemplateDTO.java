/*
 * Carries a deduction column layout: its name and description, whether it is global, the employer
 * it belongs to, and its column descriptors.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

public class DeductionColumnTemplateDTO extends AbstractDTO {
    private String name;
    private String description;
    /**
     * Boxed, so null is possible besides true and false. Nothing here ties it to employerId being
     * set or empty.
     */
    private Boolean global;
    private Long employerId;
    /**
     * Kept in the order given, with no sorting by position. The setter stores the caller's list
     * itself.
     */
    private List<DeductionColumnDescriptorDTO> columns;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Boolean getGlobal() { return global; }
    public void setGlobal(Boolean global) { this.global = global; }

    public Long getEmployerId() { return employerId; }
    public void setEmployerId(Long employerId) { this.employerId = employerId; }

    public List<DeductionColumnDescriptorDTO> getColumns() { return columns; }
    public void setColumns(List<DeductionColumnDescriptorDTO> columns) { this.columns = columns; }
}
