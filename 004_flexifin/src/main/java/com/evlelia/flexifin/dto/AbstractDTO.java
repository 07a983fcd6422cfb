package com.evlelia.flexifin.dto;

/**
 * Base of the DTOs of versioned entities; its properties mirror those of the entity's base
 * (id, version, modifiedBy) so that Dozer maps them by name.
 */
public abstract class AbstractDTO extends AbstractIdDTO {

    private static final long serialVersionUID = 1L;

    private Integer version;
    private String modifiedBy;

    public AbstractDTO() {
    }

    public AbstractDTO(Long id, Integer version) {
        setId(id);
        this.version = version;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
