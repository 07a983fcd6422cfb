/*
 * Describes a named template of receipting batch columns: a name, a description, a global flag and
 * the ordered list of column descriptors it holds.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

public class ReceiptingBatchColumnTemplateDTO extends AbstractDTO {
    private String name;
    private String description;
    /**
     * Boolean wrapper, so null when unset, which is distinct from false.
     */
    private Boolean global;
    private List<ReceiptingBatchColumnDescriptorDTO> columns;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Boolean getGlobal() { return global; }
    public void setGlobal(Boolean global) { this.global = global; }

    public List<ReceiptingBatchColumnDescriptorDTO> getColumns() { return columns; }
    public void setColumns(List<ReceiptingBatchColumnDescriptorDTO> columns) { this.columns = columns; }
}
