/*
 * Carries one column of a deduction column template: its position, the column name in the file,
 * the data field it fills, whether it is ignored, a default value, and the source property it is
 * read from.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionColumnDescriptorDTO extends AbstractDTO {
    /**
     * Boxed, so null means no position was given, and nothing here stops two columns sharing one.
     */
    private Integer position;
    private String fileColumnName;
    private String dataFieldName;
    /**
     * Boxed, so a column can be true, false or null, and callers must decide what null means.
     */
    private Boolean ignored;
    /**
     * Held as text whatever the type of the target field, so any conversion happens where it is
     * applied.
     */
    private String defaultValue;
    /**
     * Names the property the column's value comes from, as a lookup DTO with its description and
     * key.
     */
    private DeductionColumnTemplateSourcePropertyDTO deductionColumnSourceProperty;

    public Integer getPosition() { return position; }
    public void setPosition(Integer position) { this.position = position; }

    public String getFileColumnName() { return fileColumnName; }
    public void setFileColumnName(String fileColumnName) { this.fileColumnName = fileColumnName; }

    public String getDataFieldName() { return dataFieldName; }
    public void setDataFieldName(String dataFieldName) { this.dataFieldName = dataFieldName; }

    public Boolean getIgnored() { return ignored; }
    public void setIgnored(Boolean ignored) { this.ignored = ignored; }

    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }

    public DeductionColumnTemplateSourcePropertyDTO getDeductionColumnSourceProperty() { return deductionColumnSourceProperty; }
    public void setDeductionColumnSourceProperty(DeductionColumnTemplateSourcePropertyDTO deductionColumnSourceProperty) { this.deductionColumnSourceProperty = deductionColumnSourceProperty; }
}
