package com.evlelia.flexifin.dto;

/**
 * Base of the lookup DTOs: mirrors the lookup entity's name, description and enabled flag. Not abstract: also used
 * on its own as a plain id/name reference (e.g. EmploymentDTO.clientLookup).
 */
public class AbstractLookupDTO extends AbstractDTO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private boolean enabled = true;

    public AbstractLookupDTO() {
    }

    public AbstractLookupDTO(Long id, Integer version, String modifiedBy, String name) {
        super(id, version);
        setModifiedBy(modifiedBy);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
