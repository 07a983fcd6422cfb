/*
 * Reads and stores the discount attached to a collection case, converting between
 * CollectionCaseDiscount entities and DTOs with the collection Dozer mapper. The class-level
 * annotation runs each public method in a transaction of collectionsTransactionManager, so the
 * case lookup and the save in saveCollectionCaseDiscount commit or roll back together. Fetching
 * goes through the discount DAO alone; saving also loads the case through the case DAO.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionCaseDAO;
import com.evlelia.flexifin.collections.dao.CollectionCaseDiscountDAO;
import com.evlelia.flexifin.collections.domain.CollectionCaseDiscount;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDiscountDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionCaseDiscountService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;

import java.util.List;

import org.dozer.DozerBeanMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("collectionsTransactionManager")
public class CollectionCaseDiscountServiceImpl extends PingServiceImpl implements CollectionCaseDiscountService {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;

	@Autowired
	private CollectionCaseDiscountDAO collectionCaseDiscountDAO;

	@Autowired
	private CollectionCaseDAO collectionCaseDAO;

	@Override
	public CollectionCaseDiscountDTO fetchCollectionCaseDiscount(Long collectionCaseId) {
		log.debug("Inside fetchCollectionCaseDiscount -- started");
		// The nested property path collectionCaseId.id matches discounts by the id of their
		// referenced case.
		List<CollectionCaseDiscount> collectionCaseDiscounts = collectionCaseDiscountDAO.findAllByProperty("collectionCaseId.id", collectionCaseId);
		// Only the first discount the DAO returns is used, and the caller gets null rather than an
		// exception when the case has none.
		return collectionCaseDiscounts.isEmpty() ? null : mapper.map(collectionCaseDiscounts.get(0), CollectionCaseDiscountDTO.class);
	}

	@Override
	public CollectionCaseDiscountDTO saveCollectionCaseDiscount(CollectionCaseDiscountDTO CollectionCaseDiscountDTO) {
		log.debug("Inside saveCollectionCaseDiscount -- started");
		// The DTO's getCollectionCaseId() must not be null, because the next statement calls
		// getId() on it and would throw NullPointerException.
		CollectionCaseDiscount collectionCaseDiscount = mapper.map(CollectionCaseDiscountDTO, CollectionCaseDiscount.class);
		// the stored case, so that the cascade does not write the DTO's copy of it over the case
		collectionCaseDiscount.setCollectionCaseId(collectionCaseDAO.findById(CollectionCaseDiscountDTO.getCollectionCaseId().getId()));
		// saveOrUpdate both inserts new discounts and updates existing ones, and its returned
		// entity is kept in place of the mapped one.
		collectionCaseDiscount = collectionCaseDiscountDAO.saveOrUpdate(collectionCaseDiscount);
		// Mapping from the returned entity means values set during the save reach the caller, not
		// just the fields it sent.
		return mapper.map(collectionCaseDiscount, CollectionCaseDiscountDTO.class);
	}

}
