/*
 * Fetches the product notes attached to one entity, matching each note's resourceId to the entity
 * id and its DTO-to-class binding's dtoName to the given name.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.ProductNote;

import java.util.List;

import org.hibernate.Query;

public class ProductNoteDAO extends GenericDAOImpl<ProductNote, Long> {

    @SuppressWarnings("unchecked")
    public List<ProductNote> fetchNotesByDtoNameAndEntityId(String dtoName, Long entityId){
        Query query = getSession().createQuery("from ProductNote nt where nt.resourceId=:resourceId and nt.productDtoToClassBinding.dtoName=:dtoName");
        query.setParameter("dtoName", dtoName);
        query.setParameter("resourceId",entityId);
        // The list is empty when no note matches both conditions.
        return query.list();
    }

}
