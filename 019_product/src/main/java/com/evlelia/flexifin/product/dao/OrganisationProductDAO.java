/*
 * Manages links between organisation roles and products, and separate applicability rows that mark
 * which of those links apply to a role. A link is current when its toDate is null or later than
 * the current timestamp. findApplicableProductsByOrganisationId turns applicability rows into link
 * ids and then loads those links. updateApplicableProducts rewrites the applicability rows so they
 * match a given id list.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.product.domain.core.OrganisationRoleOrganisationRoleProduct;
import com.evlelia.flexifin.product.domain.core.OrganisationRoleProduct;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class OrganisationProductDAO extends GenericDAOImpl<OrganisationRoleProduct, Long> {

    /*
     * public methods
     */

    public OrganisationRoleProduct findCurrentByOrganisationIdAndProductId(Long organisationId, Long productId) {

        // Returns the first current link for this organisation and product, or null when there is
        // none; with several matches the query has no ordering, so the pick follows database row
        // order.
        final String hql = "from OrganisationRoleProduct op where op.product.id = :productId and op.organisationRoleId = :organisationId and (op.toDate is null or op.toDate > current_timestamp())";
        List<?> results = getHibernateTemplate().findByNamedParam(hql,
                new String[] { "organisationId", "productId" }, new Object[] { organisationId, productId });

        return results.isEmpty() ? null : (OrganisationRoleProduct) results.get(0);
    }

    /**
     * Returns all links for the organisation whose toDate is null or later than now; the list is
     * empty when there are none.
     */
    public List<OrganisationRoleProduct> findAllCurrentByOrganisationId(Long organisationId) {

        final String hql = "from OrganisationRoleProduct op where op.organisationRoleId = :organisationId and (op.toDate is null or op.toDate > current_timestamp())";

        return (List<OrganisationRoleProduct>) getHibernateTemplate().findByNamedParam(hql, "organisationId",
                organisationId);
    }

    /**
     * Resolves the applicable links in two queries: first the link ids recorded for the
     * organisation, then the link rows with those ids.
     */
    @SuppressWarnings("unchecked")
    public List<OrganisationRoleProduct> findApplicableProductsByOrganisationId(Long organisationId) {

        String hql = "select oop.organisationRoleProductId from OrganisationRoleOrganisationRoleProduct oop where oop.organisationRoleId = :organisationId";
        List<Long> organisationProductIds = (List<Long>) getHibernateTemplate().findByNamedParam(hql,
                "organisationId", organisationId);
        // Returns early so the IN query never runs with an empty parameter list.
        if (organisationProductIds.isEmpty()) {
            return new ArrayList<OrganisationRoleProduct>();
        }

        hql = "from OrganisationRoleProduct op where op.id in (:organisationProductIds)";
        return (List<OrganisationRoleProduct>) getHibernateTemplate().findByNamedParam(hql,
                "organisationProductIds", organisationProductIds);
    }

    /**
     * Makes the stored applicability rows for the organisation match the given ids by deleting
     * rows whose id is absent and then inserting rows for ids not yet stored; the caller's list
     * must be modifiable, because stored ids are removed from it.
     */
    public void updateApplicableProducts(Long organisationId, List<Long> organisationProductIds) {
        // With an empty list the not-in clause is left out, so every applicability row for the
        // organisation is deleted.
        boolean hasIds = !organisationProductIds.isEmpty();
        Query query = getSession().createQuery(
                "delete from OrganisationRoleOrganisationRoleProduct oop where oop.organisationRoleId = :organisationId"
                + (hasIds ? " and oop.organisationRoleProductId not in (:organisationProductIds)" : ""));
        query.setLong("organisationId", organisationId);
        if (hasIds) {
            query.setParameterList("organisationProductIds", organisationProductIds);
        }
        query.executeUpdate();
        // Reads the ids still stored after the delete so that only missing ones are inserted; for
        // example, stored 1, 2, 3 and input 2, 4 delete 1 and 3, read back 2, and save one new row
        // for 4.
        query = getSession().createQuery("select oop.organisationRoleProductId from OrganisationRoleOrganisationRoleProduct oop where oop.organisationRoleId = :organisationId");
        query.setLong("organisationId", organisationId);
        @SuppressWarnings("unchecked")
        List<Long> existingOrganisationProductIds = query.list();
        organisationProductIds.removeAll(existingOrganisationProductIds);
        // An id that is repeated in the input and not yet stored is saved once per occurrence.
        for(Long organisationProductId : organisationProductIds) {
            OrganisationRoleOrganisationRoleProduct oop = new OrganisationRoleOrganisationRoleProduct();
            oop.setOrganisationRoleId(organisationId);
            oop.setOrganisationRoleProductId(organisationProductId);
            getSession().save(oop);
        }
        
    }

}
