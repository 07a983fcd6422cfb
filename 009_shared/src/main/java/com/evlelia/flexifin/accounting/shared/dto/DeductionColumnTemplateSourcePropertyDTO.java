/*
 * Carries a lookup of a property a deduction column can take its value from, with a description,
 * an i18n key and the kind of source.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class DeductionColumnTemplateSourcePropertyDTO extends AbstractLookupDTO {
    private String description;
    private String i18nKey;
    /**
     * Starts as Global, so a DTO built without calling the setter reports Global. The setter can
     * still set null.
     */
    private SourcePropertyTypeEnum sourcePropertyType = SourcePropertyTypeEnum.Global;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getI18nKey() { return i18nKey; }
    public void setI18nKey(String i18nKey) { this.i18nKey = i18nKey; }

    public SourcePropertyTypeEnum getSourcePropertyType() { return sourcePropertyType; }
    public void setSourcePropertyType(SourcePropertyTypeEnum sourcePropertyType) { this.sourcePropertyType = sourcePropertyType; }
}
