package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionCaseDiscountDAO;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDiscountDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionCaseDiscountService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;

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

	@Override
	public CollectionCaseDiscountDTO fetchCollectionCaseDiscount(Long collectionCaseId) {
		return null;
	}

	@Override
	public CollectionCaseDiscountDTO saveCollectionCaseDiscount(CollectionCaseDiscountDTO CollectionCaseDiscountDTO) {
		return null;
	}

}
