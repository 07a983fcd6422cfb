/*
 * Reads loan products and their organisation links through Hibernate, using the inherited template
 * and session. Queries that start from classification or organisation link rows select a product
 * column. filterLoanProducts then keeps only the LoanProduct instances from those rows. An
 * organisation link counts as active when its toDate is null or later than the current date. The
 * other methods query LoanProduct directly and return full entities, a cacheable list, an
 * id-and-name lookup or a name check.
 */
package com.evlelia.flexifin.product.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.product.domain.core.LoanProduct;
import com.evlelia.flexifin.product.domain.core.OrganisationRoleProduct;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class LoanProductDAO extends GenericDAOImpl<LoanProduct, Long> {

    /**
     * Returns the distinct products classified under the given category id, keeping only those
     * that are loan products; an unknown id yields an empty list.
     */
    public List<LoanProduct> findAllByProductCategory(Long productCategoryId) {

        String hql = "select distinct pc.product from ProductClassification pc where pc.category.id = :categoryId";
        final List<?> results = getHibernateTemplate().findByNamedParam(hql, "categoryId", productCategoryId);

        return filterLoanProducts(results);
    }

    /**
     * Lists distinct loan products linked to the organisation role through a link row that has no
     * toDate or a toDate after the current date.
     */
    public List<LoanProduct> findAllByOrganisation(Long organisationRoleId) {

        final String hql = "select distinct op.product from OrganisationRoleProduct op where op.organisationRoleId = :organisationRoleId and (op.toDate is null or op.toDate > current_date())";

        List<?> loanProductsList = getHibernateTemplate().findByNamedParam(hql, "organisationRoleId",
                organisationRoleId);

        return filterLoanProducts(loanProductsList);
    }

    /**
     * Returns one active link between the organisation role and the product, or null when no such
     * link exists.
     */
    public OrganisationRoleProduct findOverridingProduct(Long organisationRoleId, Long productId) {
        final String queryString = "From OrganisationRoleProduct op where op.organisationRoleId = :organisationRoleId "
                + "and (op.toDate is null or op.toDate > current_date()) " + "and op.product.id = :productId";
        Query query = getSession().createQuery(queryString);
        query.setParameter("organisationRoleId", organisationRoleId);
        query.setParameter("productId", productId);
        // Caps the result at one row, so uniqueResult does not throw when several active links
        // match the same role and product.
        query.setMaxResults(1);

        return query.uniqueResult() == null ? null : (OrganisationRoleProduct) query.uniqueResult();
    }

    /**
     * Returns every loan product whose applicability has the given id, with no archived or enabled
     * filter applied.
     */
    public List<LoanProduct> findAllByApplicability(Long applicabilityId) {
        String hql = "from LoanProduct lp where lp.applicability.id = :applicabilityId";

        return (List<LoanProduct>) getHibernateTemplate().findByNamedParam(hql, "applicabilityId", applicabilityId);
    }

    /**
     * Copies the rows that are LoanProduct instances into a new list in query order and skips rows
     * of any other type; an empty input gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private List<LoanProduct> filterLoanProducts(Iterable results) {

        List<LoanProduct> products = new ArrayList<LoanProduct>();

        for (Object result : results) {
            if (result instanceof LoanProduct) {
                products.add((LoanProduct) result);
            }
        }
        return products;
    }

    /**
     * Loads non-archived loan products and also requires enabled unless includeDisabled is true;
     * the query is marked cacheable so repeat calls can be answered from the query cache.
     */
    @SuppressWarnings("unchecked")
    public Iterable<?> fetchAllActiveLoanProduct(boolean includeDisabled){
        String queryString = "FROM LoanProduct where archived = false";
        // For example, includeDisabled false yields FROM LoanProduct where archived = false and
        // enabled = true.
        if(!includeDisabled) {
            queryString = queryString + " and enabled = true";
        }
        Query query = getSession().createQuery(queryString);
        query.setCacheable(true);
        return (Iterable<LoanProduct>)query.list();
    }
    /**
     * Builds a lookup entity holding only the product's id and name from a two-column projection,
     * or returns null when no product has that id.
     */
    public AbstractLookupEntity fetchAsLookup(Long loanProductId){
        Query query = getSession().createQuery("select id, name FROM LoanProduct where id = :loanProductId ");
        query.setParameter("loanProductId", loanProductId);
        // The projection yields an Object array with the id at index 0 and the name at index 1.
        Object[] result = (Object[])query.uniqueResult();
        if (result == null) {
            return null;
        }
        AbstractLookupEntity retval = new AbstractLookupEntity();
        retval.setId((Long)result[0]);
        retval.setName((String)result[1]);
        return retval;
    }
    /**
     * Reports whether any loan product has exactly this name by counting matches; a count of 2 or
     * more also returns true.
     */
    public boolean checkIfProductExistsWithName(String name){
    	boolean productExists = false;
    	Query query = getSession().createQuery("SELECT count(lp) from LoanProduct lp where lp.name = :name ");
        query.setParameter("name", name);

        Long count = (Long)query.uniqueResult();

        if (count > 0) {
        	productExists = true;
        }
        return productExists;
    }
    /**
     * Returns products that are both enabled and global, without checking the archived flag.
     */
    @SuppressWarnings("unchecked")    
    public List<LoanProduct> fetchEnabledGlobalLoanProducts() {
        Query query = getSession().createQuery("FROM LoanProduct where enabled = true and global = true");
        List<LoanProduct> productList = (List<LoanProduct> )query.list();
        return productList;
    }

}
