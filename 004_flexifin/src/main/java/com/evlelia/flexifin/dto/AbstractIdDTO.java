package com.evlelia.flexifin.dto;

import java.io.Serializable;

/**
 * Base of all DTOs: the id of the entity it carries. Used on its own as a bare reference to an entity.
 */
public class AbstractIdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
