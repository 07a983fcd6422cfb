/*
 * Reads and writes product notes, converting between ProductNote entities and ProductNoteDTO
 * objects with the injected Dozer mapper. Fetches go through ProductNoteDAO and map what it
 * returns. Saving maps the DTO to an entity, attaches the binding found for the note class and the
 * caller's DTO name, then inserts or merges depending on whether the DTO carries an id. The
 * class-level annotation runs the public methods under the product transaction manager.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.product.dao.ProductDtoToClassBindingDAO;
import com.evlelia.flexifin.product.dao.ProductNoteDAO;
import com.evlelia.flexifin.product.domain.core.ProductDtoToClassBinding;
import com.evlelia.flexifin.product.domain.core.ProductNote;
import com.evlelia.flexifin.product.shared.dto.ProductNoteDTO;
import com.evlelia.flexifin.product.shared.service.ProductNoteService;
import com.evlelia.flexifin.util.MapUtils;

import java.util.List;

import org.dozer.DozerBeanMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("productTransactionManager")
public class ProductNoteServiceImpl extends PingServiceImpl implements ProductNoteService {
    @Autowired
    @Qualifier("productDozerMapper")
    private DozerBeanMapper mapper;

    @Autowired
    @Qualifier("productNoteDAO")
    ProductNoteDAO productNoteDAO;

    @Autowired
    @Qualifier("productDtoToClassBindingDAO")
    ProductDtoToClassBindingDAO productDtoToClassBindingDAO;

    /**
     * Returns null rather than throwing when no note has the id, so callers must check the result.
     */
    public ProductNoteDTO fetchNote(Long id) {
        ProductNote productNote = productNoteDAO.findById(id);
        ProductNoteDTO productNoteDTO = null;
        if (null != productNote) {
            productNoteDTO = mapper.map(productNote, ProductNoteDTO.class);
        }

        return productNoteDTO;
    }

    /**
     * A null list from the DAO is passed on as null; otherwise MapUtils maps the list with the
     * same mapper.
     */
    public List<ProductNoteDTO> fetchNotes(String dtoName, Long entityId) {
        List<ProductNote> productNotes = productNoteDAO.fetchNotesByDtoNameAndEntityId(dtoName, entityId);
        List<ProductNoteDTO> productNoteDTOs = null;
        if (null != productNotes) {
            productNoteDTOs = MapUtils.mapList(productNotes, ProductNoteDTO.class, mapper);
        }

        return productNoteDTOs;
    }

    @SuppressWarnings("unchecked")
    public ProductNoteDTO saveNote(String dtoName, ProductNoteDTO productNoteDTO) {
        ProductNote productNote = mapper.map(productNoteDTO, ProductNote.class);
        // The lookup pairs the entity's fully qualified class name with the caller's dtoName, so
        // the attached binding depends on both.
        ProductDtoToClassBinding productDtoToClassBinding = productDtoToClassBindingDAO
                .findByDtoClassName(ProductNote.class.getName(), dtoName);
        productNote.setProductDtoToClassBinding(productDtoToClassBinding);

        ProductNote retProductNote;
        Long id = productNoteDTO.getId();
        // A null id marks a new note and goes to save; any id is merged, and the returned DTO is
        // then mapped from the local entity, not from a value returned by merge.
        if (null == id) {
            retProductNote = productNoteDAO.save(productNote);
        } else {
            productNoteDAO.merge(productNote);
            retProductNote = productNote;
        }
        return mapper.map(retProductNote, ProductNoteDTO.class);
    }
}
