/*
 * Service for product collection discounts that reads and writes ProductCollectionDiscount records
 * through the DAO, converts them to and from CollectionDiscountDTO with the Dozer mapper, and
 * attaches the matching loan product from the loan product service. The entity holds only a
 * product id, so each public method fills the DTO's product after mapping: one lookup per record,
 * or a single bulk lookup keyed by id for the list. Each product lookup opens its own client and
 * closes it in finally. A failed lookup is logged and leaves the product null instead of failing
 * the operation.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.ProductCollectionDiscountDAO;
import com.evlelia.flexifin.collections.domain.ProductCollectionDiscount;
import com.evlelia.flexifin.collections.shared.dto.CollectionDiscountDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionDiscountService;
import com.evlelia.flexifin.collections.util.MapUtils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction of the collections transaction manager, so the
 * explicit flush in save surfaces write errors inside its try block.
 */
@Transactional("collectionsTransactionManager")
public class CollectionDiscountServiceImpl extends PingServiceImpl implements CollectionDiscountService {

	private Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;

	@Autowired
	private ProductCollectionDiscountDAO productCollectionDiscountDAO;

	/**
	 * fetches CollectionDiscount list
	 * 
	 * @return list of CollectionDiscountDTO objects
	 */
	@Override
	public List<CollectionDiscountDTO> fetchProductCollectionDiscounts() {
		log.debug("Inside fetchProductCollectionDiscounts -- started");
		List<ProductCollectionDiscount> productCollectionDiscountList = productCollectionDiscountDAO.findAll();
		List<CollectionDiscountDTO> collectionDiscountDTOList = MapUtils.mapList(productCollectionDiscountList, CollectionDiscountDTO.class, mapper);

		// One bulk call is made instead of one remote call per discount; the includeDisabled
		// variant is called with true.
		Map<Long, LoanProductDTO> loanProductDTOMap = fetchLoanProductMap();
		for (CollectionDiscountDTO collectionDiscountDTO : collectionDiscountDTOList) {
			// A product id absent from the map leaves the product null. This includes every
			// discount when the bulk fetch failed and the map is empty.
			collectionDiscountDTO.setProduct(loanProductDTOMap.get(collectionDiscountDTO.getProductId()));
		}

		log.debug("End of fetchProductCollectionDiscounts Method " + collectionDiscountDTOList);
		return collectionDiscountDTOList;
	}

	/**
	 * fetches CollectionDiscount object by id
	 * 
	 * @param productCollectionDiscountId
	 *            , represents id of record
	 * @return collectionDiscountDTO object
	 */
	@Override
	public CollectionDiscountDTO fetchProductCollectionDiscountById(Long productCollectionDiscountId) {
		log.debug("Inside fetchProductCollectionDiscountById -- started");
		ProductCollectionDiscount productCollectionDiscount = productCollectionDiscountDAO.findById(productCollectionDiscountId);
		CollectionDiscountDTO collectionDiscountDTO = mapper.map(productCollectionDiscount, CollectionDiscountDTO.class);
		new LoanProductServiceClient(UUID.randomUUID().toString());
		collectionDiscountDTO.setProduct(fetchProductById(collectionDiscountDTO.getProductId()));
		log.debug("End of fetchProductCollectionDiscountById Method");
		return collectionDiscountDTO;
	}

	/**
	 * Will save new ProductCollectionDiscount details
	 * 
	 * @param collectionDiscountDTO
	 * @return CollectionDiscountDTO
	 */
	@Override
	public CollectionDiscountDTO saveProductCollectionDiscount(CollectionDiscountDTO collectionDiscountDTO) {
		log.debug("Inside saveProductCollectionDiscount -- started");
		ProductCollectionDiscount productCollectionDiscount = mapper.map(collectionDiscountDTO, ProductCollectionDiscount.class);

		// The incoming DTO must carry a non-null product, whose id is what the entity stores.
		productCollectionDiscount.setProductId(collectionDiscountDTO.getProduct().getId());
		// Any failure of save or flush, whatever its cause, reaches the caller as the
		// duplicate-product-discount validation error. The original exception only goes to the
		// log.
		try {
			productCollectionDiscount = productCollectionDiscountDAO.save(productCollectionDiscount);
			productCollectionDiscountDAO.getHibernateTemplate().flush(); // a second discount for the product is refused here
		} catch (Exception e) {
			log.error("Error while saving ProductCollectionDiscount : " + e.getMessage(), e);
			throw new FlexiFinValidationException("validation.collections.duplicateProductDiscount");
		}
		// Re-maps from the entity returned by save rather than returning the input DTO.
		collectionDiscountDTO = mapper.map(productCollectionDiscount, CollectionDiscountDTO.class);
		collectionDiscountDTO.setProduct(fetchProductById(collectionDiscountDTO.getProductId()));
		log.debug("End of saveProductCollectionDiscount Method");
		return collectionDiscountDTO;
	}

	/**
	 * Will update ProductCollectionDiscount details
	 * 
	 * @param collectionDiscountDTO
	 * @return CollectionDiscountDTO
	 */
	@Override
	public CollectionDiscountDTO updateProductCollectionDiscount(CollectionDiscountDTO collectionDiscountDTO) {
		log.debug("Inside updateProductCollectionDiscount -- started");
		// Loads the stored record and maps the DTO onto that instance in place, then updates it
		// through the DAO.
		ProductCollectionDiscount productCollectionDiscount = productCollectionDiscountDAO.findById(collectionDiscountDTO.getId());
		mapper.map(collectionDiscountDTO, productCollectionDiscount);
		// As in save, the DTO's product must be non-null; its id overrides whatever the mapping
		// left in productId.
		productCollectionDiscount.setProductId(collectionDiscountDTO.getProduct().getId());

		productCollectionDiscount = productCollectionDiscountDAO.update(productCollectionDiscount);
		collectionDiscountDTO = mapper.map(productCollectionDiscount, CollectionDiscountDTO.class);
		collectionDiscountDTO.setProduct(fetchProductById(collectionDiscountDTO.getProductId()));
		log.debug("End of updateProductCollectionDiscount Method");
		return collectionDiscountDTO;
	}

	/**
	 * Returns null when the remote fetch throws; the client is closed in finally whether or not
	 * the fetch succeeded.
	 */
	private LoanProductDTO fetchProductById(Long productId) {
		LoanProductDTO loanProductDTO = null;
		LoanProductServiceClient loanProductServiceClient = new LoanProductServiceClient(UUID.randomUUID().toString());
		try {
			loanProductDTO = loanProductServiceClient.fetchLoanProduct(productId);
		} catch (Exception e) {
			log.error(" Error while fetching product : " + e.getMessage(), e);
		} finally {
			loanProductServiceClient.close();
		}

		return loanProductDTO;
	}

	/**
	 * Builds an id-to-product map, where a repeated id keeps the last product put. If the remote
	 * list fetch throws, the error is logged and the map is returned with whatever entries were
	 * added before the failure.
	 */
	private Map<Long, LoanProductDTO> fetchLoanProductMap() {
		Map<Long, LoanProductDTO> loanProductDTOMap = new HashMap<Long, LoanProductDTO>();
		LoanProductServiceClient loanProductServiceClient = new LoanProductServiceClient(UUID.randomUUID().toString());
		try {
			List<LoanProductDTO> loanProductDTOList = loanProductServiceClient.fetchListLoanProduct_includeDisabled(true);
			for (LoanProductDTO loanProductDTO : loanProductDTOList) {
				loanProductDTOMap.put(loanProductDTO.getId(), loanProductDTO);
			}
		} catch (Exception e) {
			log.error(" Error while fetching product : " + e.getMessage(), e);
		} finally {
			loanProductServiceClient.close();
		}

		return loanProductDTOMap;
	}
}
