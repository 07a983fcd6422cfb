/*
 * Manages loan products and everything attached to them: categories, classifications,
 * employer-specific product rows (OrganisationRoleProduct), fees, fee mappings and interest rates.
 * Each public operation maps between DTOs and persistent entities with one Dozer mapper and reads
 * or writes through the injected DAOs. DataAccessException and Dozer MappingException are turned
 * into FlexiFin exceptions that carry message keys. Loan products and fees are archived through a
 * flag, while employer product rows and product fees are end-dated through toDate; categories and
 * interest rates are removed outright by the generic delete helper. Eligibility runs from
 * fetchListEligibleLoanProduct, which collects candidate products, through findEligibleAmounts,
 * which steps through each product's term range.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.enums.RecognitionModeEnum;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.product.dao.FeeDAO;
import com.evlelia.flexifin.product.dao.FeeMappingDAO;
import com.evlelia.flexifin.product.dao.FixedInterestRateDAO;
import com.evlelia.flexifin.product.dao.InterestRateDAO;
import com.evlelia.flexifin.product.dao.LinkedInterestRateDAO;
import com.evlelia.flexifin.product.dao.LinkedRateHistoryDAO;
import com.evlelia.flexifin.product.dao.LoanProductDAO;
import com.evlelia.flexifin.product.dao.OrganisationProductDAO;
import com.evlelia.flexifin.product.dao.ProductApplicabilityDAO;
import com.evlelia.flexifin.product.dao.ProductCategoryDAO;
import com.evlelia.flexifin.product.dao.ProductClassificationDAO;
import com.evlelia.flexifin.product.dao.ProductFeeDAO;
import com.evlelia.flexifin.product.domain.core.FeeMapping;
import com.evlelia.flexifin.product.domain.core.FixedInterestRate;
import com.evlelia.flexifin.product.domain.core.InterestRate;
import com.evlelia.flexifin.product.domain.core.LinkedInterestRate;
import com.evlelia.flexifin.product.domain.core.LinkedRateHistory;
import com.evlelia.flexifin.product.domain.core.LoanProduct;
import com.evlelia.flexifin.product.domain.core.OrganisationRoleProduct;
import com.evlelia.flexifin.product.domain.core.Product;
import com.evlelia.flexifin.product.domain.core.ProductCategory;
import com.evlelia.flexifin.product.domain.core.ProductClassification;
import com.evlelia.flexifin.product.domain.core.ProductFee;
import com.evlelia.flexifin.product.domain.fees.AdminFeeAmortised;
import com.evlelia.flexifin.product.domain.fees.Aval;
import com.evlelia.flexifin.product.domain.fees.Fee;
import com.evlelia.flexifin.product.domain.fees.FeeValue;
import com.evlelia.flexifin.product.domain.fees.GPF;
import com.evlelia.flexifin.product.domain.fees.IAF;
import com.evlelia.flexifin.product.domain.fees.Insurance;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.InterestRateType;
import com.evlelia.flexifin.product.shared.dto.CompleteFeeDTO;
import com.evlelia.flexifin.product.shared.dto.EligibleLoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.FeeDTO;
import com.evlelia.flexifin.product.shared.dto.FeeMappingDTO;
import com.evlelia.flexifin.product.shared.dto.FeeValueDTO;
import com.evlelia.flexifin.product.shared.dto.InterestRateDTO;
import com.evlelia.flexifin.product.shared.dto.LoanParameters;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.OrganisationRoleProductDTO;
import com.evlelia.flexifin.product.shared.dto.ProductCategoryDTO;
import com.evlelia.flexifin.product.shared.dto.ProductClassificationDTO;
import com.evlelia.flexifin.product.shared.dto.ProductFeeDTO;
import com.evlelia.flexifin.product.shared.service.LoanProductService;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction on the product transaction manager. Under Spring's
 * proxy-based handling, internal calls such as addProductFees calling addProductFee or
 * archiveLoanProduct calling deleteLoanProduct do not pass through the proxy again, so they share
 * the caller's transaction.
 */
@Transactional("productTransactionManager")
public class LoanProductServiceImpl extends PingServiceImpl implements LoanProductService {
    /**
     * One logger per instance, named after the runtime class, so a subclass logs under its own
     * name.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private FixedInterestRateDAO fixedInterestRateDAO;

    /**
     * Used together with linkedRateHistoryDAO in updateLinkedRate: the linked rate row holds the
     * current value, and the history DAO stores the superseded periods.
     */
    @Autowired
    private LinkedInterestRateDAO linkedInterestRateDAO;
    @Autowired
    private LinkedRateHistoryDAO linkedRateHistoryDAO;

    /**
     * Typed to the interest rate base type, so fetchInterestRate and deleteInterestRate work by id
     * for both fixed and linked rates without looking at the type.
     */
    @Autowired
    private InterestRateDAO interestRateDAO;

    @Autowired
    private ProductApplicabilityDAO productApplicabilityDAO;

    @Autowired
    private ProductCategoryDAO productCategoryDAO;

    @Autowired
    private ProductClassificationDAO productClassificationDAO;

    @Autowired
    private LoanProductDAO loanProductDAO;

    @Autowired
    private ProductFeeDAO productFeeDAO;
    
    /**
     * Stores OrganisationRoleProduct rows, which tie an organisation role to a base product, hold
     * optional min/max amount and term overrides, and carry a toDate that
     * deleteOrganisationRoleProduct sets instead of removing the row.
     */
    @Autowired
    private OrganisationProductDAO organisationProductDAO;

    @Autowired
    private FeeDAO feeDAO;

    /**
     * Source of the FeeMapping rows that fetchFeeMappings turns into option lists, using enum
     * class names stored in the rows.
     */
    @Autowired
    private FeeMappingDAO feeMappingDAO;

    /**
     * The qualifier picks the product module's Dozer mapper bean. Every entity/DTO conversion in
     * this class goes through it, and its MappingException is what each catch block reports as
     * system.entityDtoMapping.
     */
    @Autowired
    @Qualifier("productDozerMapper")
    private DozerBeanMapper mapper;

	@Override
	public LoanProductDTO saveLoanProduct(LoanProductDTO loanProductDTO) {
		try {
			// The mapped entity also carries the DTO's classification collection, which the loop
			// after the save walks through.
			LoanProduct loanProduct = mapper.map(loanProductDTO, com.evlelia.flexifin.product.domain.core.LoanProduct.class);
			
			//Validate product
			if (loanProductDAO.checkIfProductExistsWithName(loanProduct.getName())) throw new FlexiFinValidationException("validation.loanproduct.exsists.name");
			
			// A zero step is rejected because findEligibleAmounts advances its term loop by
			// stepTermMonths, so a zero step would never leave that loop.
			if(loanProduct.getStepTermMonths() == 0)throw new FlexiFinValidationException("validation.loanproduct.steptermmonths");

			// Copied explicitly only when supplied. A null arrears type leaves whatever the mapper
			// put on the entity.
			if (loanProductDTO.getArrearsType() != null)
				loanProduct.setArrearsType(loanProductDTO.getArrearsType());
			
			// The DTO, not the mapped entity, is checked here, so a null mode in the request
			// always ends up as OnExpectedInstalment on the saved product.
			if (loanProductDTO.getRecognitionMode()==null) {
				log.warn("Warning - Recognition Mode was not supplied, defaulting to OnExpectedInstalment");
				loanProduct.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
			}

			// A fixed rate is saved as a new or updated row, while a linked rate is only looked up
			// by id. Either way the product then references a persisted rate.
			if (loanProductDTO.getInterestRate() != null){
				InterestRateDTO interestRateDTO = loanProductDTO.getInterestRate();
				InterestRate interestRate = saveOrFetchInterestRate(interestRateDTO);
				loanProduct.setInterestRate(interestRate);
			}

			// New products always start unarchived, whatever the DTO says. deleteLoanProduct later
			// flips this flag instead of removing the row.
			loanProduct.setArchived(Boolean.FALSE);

			loanProductDAO.save(loanProduct);

			// Each classification is linked back to the saved product, and its category is
			// reloaded by id, so the category the DTO built is replaced by the stored one before
			// the classification is saved.
			for (ProductClassification productClassification : loanProduct.getProductClassifications()) {
				productClassification.setProduct(loanProduct);
				productClassification.setCategory(productCategoryDAO.findById(productClassification.getCategory().getId()));
				productClassificationDAO.save(productClassification);
			}

			// Mapped after the saves, so the returned DTO carries the generated ids.
			return mapper.map(loanProduct, LoanProductDTO.class);

		} catch (DataAccessException dae) {
			log.error("Save loan product failed", dae);
			throw new FlexiFinSystemException("system.db.save", "LoanProduct", loanProductDTO.getName());
		} catch (MappingException me) {
			log.error("Save loan product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}
	
	/**
	 * Any type other than FixedRate takes the linked branch, and that branch uses only the DTO's
	 * id; the other fields the DTO holds for a linked rate are not applied.
	 */
	private InterestRate saveOrFetchInterestRate(InterestRateDTO interestRateDTO){
		//Fixed rates are saved, linked rates are fetched by id
		if(interestRateDTO.getType() == InterestRateType.FixedRate){
			FixedInterestRate fixedInterestRate = mapper.map(interestRateDTO, com.evlelia.flexifin.product.domain.core.FixedInterestRate.class);
			// saveOrUpdate inserts when the mapped fixed rate has no id and updates the existing
			// row when it has one.
			fixedInterestRateDAO.saveOrUpdate(fixedInterestRate);
			return fixedInterestRate;
		} else {
			LinkedInterestRate linkedInterestRate = linkedInterestRateDAO.findById(interestRateDTO.getId());
			return linkedInterestRate;
		}
	}

    @Override
	public LoanProductDTO updateLoanProduct(LoanProductDTO loanProductDTO) {

    	try{
			// fetchAsLookup gives a lightweight existence check. A missing id or a missing row is
			// reported with the system.db.update key before any mapping happens.
			if (loanProductDTO.getId() == null || loanProductDAO.fetchAsLookup(loanProductDTO.getId()) == null) {
			throw new FlexiFinValidationException("system.db.update", "LoanProduct", String.valueOf(loanProductDTO.getId()));
	    	}
			
			//Fees and classifications are not updated here
			loanProductDTO.setProductFees(null);
			loanProductDTO.setProductClassifications(null);
    		
    		LoanProduct loanProduct = mapper.map(loanProductDTO, LoanProduct.class);
			// Same zero-step rule as saveLoanProduct, and for the same reason: findEligibleAmounts
			// steps by this value.
			if(loanProduct.getStepTermMonths() == 0)throw new FlexiFinValidationException("validation.loanproduct.steptermmonths");
    		
			// Unlike saveLoanProduct, this checks the mapped entity, so any mode the mapper
			// produced is kept and only a null one is defaulted.
			if(loanProduct.getRecognitionMode() == null){
				log.warn("Warning - Recognition Mode was not supplied, defaulting to OnExpectedInstalment");
				loanProduct.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
			}
    		
    		InterestRateDTO interestRateDTO = loanProductDTO.getInterestRate();
    		if (interestRateDTO!=null) {
        		InterestRate interestRate = saveOrFetchInterestRate(interestRateDTO);
    			loanProduct.setInterestRate(interestRate);
    		}
    		
    		// The product is merged and then reloaded by id, so the returned DTO reflects the
    		// stored state, including any version change, rather than the detached entity built
    		// from the request.
    		loanProductDAO.merge(loanProduct);
    		loanProduct = loanProductDAO.findById(loanProduct.getId());
    		
    		//Clear the collections so they are left out of the returned dto
    		loanProduct.setProductFees(null);
        	loanProduct.setProductClassifications(null);

        	return mapper.map(loanProduct, LoanProductDTO.class);
		}catch (DataAccessException dae) {
			log.error("Update loan product failed", dae);
			throw new FlexiFinValidationException("system.db.update", "LoanProduct", String.valueOf(loanProductDTO.getId()));
		} catch (MappingException me) {
			log.error("Update loan product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public void deleteLoanProduct(Long loanProductId) {

		LoanProduct loanProduct = loanProductDAO.findById(loanProductId);
		// An unknown id is logged and rejected with system.db.notFound before anything is written.
		if (loanProduct == null) {
			log.error("Loan product {} not found", loanProductId);
			throw new FlexiFinSystemException("system.db.notFound", "LoanProduct", String.valueOf(loanProductId));
		}       
		
		loanProduct.setArchived(Boolean.TRUE);
		
		loanProductDAO.update(loanProduct);
	}

	@Override
	public LoanProductDTO fetchLoanProduct(Long loanProductId) {
		LoanProduct product = loanProductDAO.findById(loanProductId);
		LoanProductDTO mappedProduct = mapper.map(product, LoanProductDTO.class);
		return mappedProduct;
	}

	@Override
	public LookupValueDTO fetchLoanProductAsLookup(Long loanProductId) {
		AbstractLookupEntity product = loanProductDAO.fetchAsLookup(loanProductId);
		LookupValueDTO kvp = mapper.map(product, LookupValueDTO.class);
		return kvp;
	}

	@Override
	public List<OrganisationRoleProductDTO> fetchCurrentByOrganisationIdAndProductId(Long organisationId, Long productId) {
		List<OrganisationRoleProductDTO> results = new ArrayList<OrganisationRoleProductDTO>();
		try {
			OrganisationRoleProduct organisationRoleProduct = organisationProductDAO.findCurrentByOrganisationIdAndProductId(organisationId, productId);
			if (organisationRoleProduct!=null) {
				results.add(mapper.map(organisationRoleProduct, OrganisationRoleProductDTO.class));
			}
			return results;
		} catch (DataAccessException dae) {
			log.error("Fetch {} failed", OrganisationRoleProduct.class.getName(), dae);
			throw new FlexiFinSystemException("system.db.notFound", OrganisationRoleProduct.class.getName(), String.valueOf(productId));
		} catch (MappingException me) {
			log.error("Fetch {} mapping failed", OrganisationRoleProduct.class.getName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}
	@Override
	public List<LoanProductDTO> fetchListLoanProduct() {
		return fetchListLoanProduct_includeDisabled(false);
	}
	
	@Override
	public List<LoanProductDTO> fetchListLoanProductOverride(Long employerId) {
		List<LoanProductDTO> applicableProducts = new ArrayList<LoanProductDTO>();
		applicableProducts.addAll(MapUtil.mapList(loanProductDAO.fetchEnabledGlobalLoanProducts(), LoanProductDTO.class, mapper));
		
		List<OrganisationRoleProduct> employerSpecificProducts = organisationProductDAO.findAllCurrentByOrganisationId(employerId);
		for (OrganisationRoleProduct employerProduct : employerSpecificProducts) {
			// The base product is reloaded by id so the overridden copy starts from the stored
			// product, not from the global list entry.
			LoanProduct baseProduct = loanProductDAO.findById(employerProduct.getProduct().getId());
			LoanProductDTO productToRemove = null;
			// Linear scan by id. If several entries matched, the last one would be removed.
			for (LoanProductDTO product : applicableProducts) {
				if (product.getId().equals(baseProduct.getId())) {
					productToRemove = product;
				}
			}
			// When the base product is not among the global products, productToRemove stays null.
			// ArrayList.remove(null) then removes nothing because the list holds no nulls, so the
			// employer's product is still appended.
			applicableProducts.remove(productToRemove);
			LoanProductDTO overriddenProduct = mapper.map(baseProduct, LoanProductDTO.class);
			//Apply the employer's overrides to the base product before adding it back.
			if (employerProduct.getMaxAmountCents()!=null) {
				overriddenProduct.setMaxAmountCents(employerProduct.getMaxAmountCents());
			}
			if (employerProduct.getMinAmountCents()!=null) {
				overriddenProduct.setMinAmountCents(employerProduct.getMinAmountCents());
			}
			if (employerProduct.getMaxTermMonths()!=null) {
				overriddenProduct.setMaxTermMonths(employerProduct.getMaxTermMonths());
			}
			if (employerProduct.getMinTermMonths()!=null) {
				overriddenProduct.setMinTermMonths(employerProduct.getMinTermMonths());
			}
			// Overridden products are appended, so they come after the untouched global products
			// in the returned order.
			applicableProducts.add(overriddenProduct);
		}

		return applicableProducts;
	}

	@Override
	public List<LoanProductDTO> fetchListLoanProduct_includeDisabled(boolean includeDisabled) {
		// The flag is passed straight to the DAO query, which decides what counts as active and
		// disabled.
		return MapUtil.mapList(loanProductDAO.fetchAllActiveLoanProduct(includeDisabled), LoanProductDTO.class, mapper);
	}

	@Override
	public List<LoanProductDTO> fetchListLoanProductByCategory(Long productCategoryId) {
		try {
			// mapAll maps each entity with the shared mapper. An empty result yields an empty
			// list.
			return mapAll(loanProductDAO.findAllByProductCategory(productCategoryId), LoanProductDTO.class);
		} catch (DataAccessException dae) {
			log.error("Fetch list loan product failed", dae);
			throw new FlexiFinSystemException("system.db.notFound", "ProductCategory", String.valueOf(productCategoryId));
		} catch (MappingException me) {
			log.error("Fetch list loan product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}
		
	/**
	 * Loads one employer row by id and removes the nested product's classifications and fees from
	 * the returned DTO, keeping it small.
	 */
	public OrganisationRoleProductDTO fetchOrganisationRoleProduct(Long organisationRoleProductId) {
		try {
			OrganisationRoleProduct organisationRoleProduct = organisationProductDAO.findById(organisationRoleProductId);
			OrganisationRoleProductDTO dto = mapper.map(organisationRoleProduct, OrganisationRoleProductDTO.class);
			// The null check guards rows whose mapped DTO has no product.
			if (dto.getProduct()!=null) {
				dto.getProduct().setProductClassifications(null);
				dto.getProduct().setProductFees(null);
			}
			return dto;
		} catch (DataAccessException dae) {
			log.error("Fetch organisation role product failed", dae);
			throw new FlexiFinSystemException("system.db.notFound", "OrganisationRoleProduct", String.valueOf(organisationRoleProductId));
		} catch (MappingException me) {
			log.error("Fetch organisation role product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public List<OrganisationRoleProductDTO> fetchListOrganisationRoleProduct(Long organisationRoleId) {
		try {
			List<OrganisationRoleProductDTO> employerSpecificProducts = mapAll(organisationProductDAO.findAllCurrentByOrganisationId(organisationRoleId), OrganisationRoleProductDTO.class);

			for (OrganisationRoleProductDTO employerProduct : employerSpecificProducts) {
				// The nested product is replaced by a fresh mapping of the stored product, which
				// costs one extra lookup per row.
				employerProduct.setProduct(mapper.map(loanProductDAO.findById(employerProduct.getProduct().getId()), LoanProductDTO.class));
			}
			return employerSpecificProducts;
		} catch (DataAccessException dae) {
			log.error("Fetch list organisation product failed", dae);
			throw new FlexiFinSystemException("system.db.notFound", "Organisation", String.valueOf(organisationRoleId));
		} catch (MappingException me) {
			log.error("Fetch list organisation product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public List<EligibleLoanProductDTO> fetchListEligibleLoanProduct(Long disposableIncomeCents, Long organisationRoleId) {
		try {
			Collection<LoanProduct> products;
			// With no organisation, every product the DAO's findAll returns is a candidate.
			if(organisationRoleId == null){
				//If employer is not specified then return all products
				products = loanProductDAO.findAll();
			} else {
				//First fetch products by applicability
				products = new HashSet<LoanProduct>(loanProductDAO.findAllByApplicability(1L));
				//Get list of all parent products and add them to the set
				List<OrganisationRoleProduct> parentProducts = organisationProductDAO.findApplicableProductsByOrganisationId(organisationRoleId);
				// extractProducts keeps only the base products of these rows. The rows' own
				// min/max amount and term values play no part in the eligibility calculation.
				products.addAll(extractProducts(parentProducts));
				//Get list of employer specific product overrides
				List<OrganisationRoleProduct> orgProducts = organisationProductDAO.findAllCurrentByOrganisationId(organisationRoleId);
				products.addAll(extractProducts(orgProducts));
			}

			List<EligibleLoanProductDTO> eligibles = new ArrayList<EligibleLoanProductDTO>(products.size());
			//Determine gross cash available for each product
			for(LoanProduct product : products){
				// disposableIncomeCents is passed as the repayment the borrower can afford each
				// month.
				List<LoanParameters> params = findEligibleAmounts(disposableIncomeCents, product);
				if(params.isEmpty()) continue;
				// Each eligible product is mapped in full and then given its list of
				// LoanParameters, one entry per term that produced a positive amount.
				EligibleLoanProductDTO eligible = new EligibleLoanProductDTO(mapper.map(product, LoanProductDTO.class));
				eligible.getAvailableLoans().addAll(params);
				eligibles.add(eligible);
			}
			
			return eligibles;
		} catch (DataAccessException dae) {
			log.error("Fetch list loan product failed", dae);
			// Database failures here are reported with the mapping key, the same as real mapping
			// failures.
			throw new FlexiFinSystemException("system.entityDtoMapping");
		} catch (MappingException me) {
			log.error("Fetch list loan product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	/**
	 * Computes the figures for one principal and term: disbursement from calculatePrincipalAmount,
	 * then total and repayment rounded half-even to whole units. For example, 1234.5 rounds to
	 * 1234 and 1235.5 rounds to 1236.
	 */
	private LoanParameters getLoanParameters(Integer loanTermMonths, LoanProduct loanProduct, Long loanPrincipal){
		Long disbursement = loanProduct.calculatePrincipalAmount(loanPrincipal);
		Long total = loanProduct.calculateTotalAmount(BigDecimal.valueOf(loanPrincipal), loanTermMonths).setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue();
		Long repayment = loanProduct.calculateRepayment(BigDecimal.valueOf(loanPrincipal), loanTermMonths).setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue();
		return new LoanParameters(loanPrincipal, disbursement, total, repayment, loanTermMonths);
	}

	@Override
	public Long saveProductCategory(ProductCategoryDTO productCategoryDTO) {
		// Categories use the generic helpers: the DAO's entity class drives the mapping, and
		// failures are wrapped with that class's simple name.
		return save(productCategoryDTO, productCategoryDAO);
	}

	@Override
	public ProductCategoryDTO updateProductCategory(ProductCategoryDTO productCategoryDTO) {
		return update(productCategoryDTO, productCategoryDAO);
	}
	
	@Override
	public void deleteProductCategory(Long productCategoryId) {
		// The generic delete calls dao.delete, so a category is removed outright rather than
		// archived like a loan product.
		delete(productCategoryId, productCategoryDAO);
	}
	
    @Override
    public ProductCategoryDTO fetchProductCategory(Long productCategoryId) {
    	return fetch(productCategoryId, productCategoryDAO, ProductCategoryDTO.class);
    }
    
    @Override
    public List<ProductCategoryDTO> fetchListProductCategory() {
    	return fetchList(productCategoryDAO, ProductCategoryDTO.class);
    }
 
    @Override
    public ProductClassificationDTO addProductClassification(Long productId, Long categoryId) {

		try {
			LoanProduct loanProduct = loanProductDAO.findById(productId);
			if (loanProduct == null) {
				log.error("Product {} not found", productId);
				throw new FlexiFinSystemException("system.db.notFound", "Product", String.valueOf(productId));
			}

			ProductCategory productCategory = productCategoryDAO.findById(categoryId);
			if (productCategory == null) {
				log.error("Product category {} not found", categoryId);
				throw new FlexiFinSystemException("system.db.notFound", "ProductCategory", String.valueOf(categoryId));
			}

			// No check is made for an existing classification with the same product and category,
			// so repeated calls create repeated rows.
			ProductClassification productClassification = new ProductClassification();
			productClassification.setProduct(loanProduct);
			productClassification.setCategory(productCategory);

			productClassification = productClassificationDAO.save(productClassification);
			// The saved classification is also added to the loaded product's collection, so that
			// collection matches the database for the rest of the transaction.
			loanProduct.getProductClassifications().add(productClassification);

			return mapper.map(productClassification, ProductClassificationDTO.class);
		} catch (DataAccessException dae) {
			log.error("Add Product classification failed", dae);
			throw new FlexiFinSystemException("system.db.save", "ProductClassification", String.valueOf(productId) + ":" + String.valueOf(categoryId));
		} catch (MappingException me) {
			log.error("Product classification mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }

    @Override
	public void removeProductClassification(Long productId, Long categoryId) {
    	try {
			LoanProduct loanProduct = loanProductDAO.findById(productId);

			ProductClassification classification = productClassificationDAO.findByProductIdAndCategoryId(productId, categoryId);
			if (classification == null) {
				log.error("Product classification {}:{} not found", String.valueOf(productId), String.valueOf(categoryId));
				throw new FlexiFinSystemException("system.db.notFound", "ProductClassification", String.valueOf(productId) + ":" + String.valueOf(categoryId));
			}

			// The classification is taken out of the product's collection before the row is
			// deleted, so the loaded product no longer holds the deleted row.
			loanProduct.getProductClassifications().remove(classification);
			productClassificationDAO.delete(classification);
		} catch (DataAccessException dae) {
			log.error("Remove Product classification failed", dae);
			throw new FlexiFinSystemException("system.db.save");
		} catch (MappingException me) {
			log.error("Product classification mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }
    
    @Override
    public List<ProductClassificationDTO> fetchListProductClassificationByProduct(Long productId) {
		try {
			return mapAll(productClassificationDAO.findByProductId(productId), ProductClassificationDTO.class);
		} catch (DataAccessException dae) {
			log.error("Fetch list product classification failed", dae);
			throw new FlexiFinSystemException("system.db.notFound", "ProductClassification", String.valueOf(productId));
		} catch (MappingException me) {
			log.error("product classification mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public OrganisationRoleProductDTO saveOrganisationRoleProduct(OrganisationRoleProductDTO organisationRoleProductDTO) {
		try {
			Long productId = organisationRoleProductDTO.getProduct().getId(); 
			LoanProduct loanProduct = loanProductDAO.findById(productId);
			if (loanProduct == null) {
				log.error("Product {} not found", productId);
				throw new FlexiFinSystemException("system.db.notFound", "Product", String.valueOf(productId));
			}

			OrganisationRoleProduct organisationRoleProduct = mapper.map(organisationRoleProductDTO, OrganisationRoleProduct.class);
			organisationRoleProduct.setProduct(loanProduct);

			organisationRoleProduct = organisationProductDAO.save(organisationRoleProduct);
			// The new row is added to the product's collection in memory, so it shows for the rest
			// of the transaction.
			loanProduct.getOrganisationRoleProducts().add(organisationRoleProduct);

			OrganisationRoleProductDTO dto = mapper.map(organisationRoleProduct, OrganisationRoleProductDTO.class);
			if (dto.getProduct()!=null) {
				dto.getProduct().setProductClassifications(null);
				dto.getProduct().setProductFees(null);
			}
			
			return dto;
		} catch (DataAccessException dae) {
			log.error("save organisation product failed", dae);
			// The error detail joins organisation role id and product id with a colon.
			throw new FlexiFinSystemException("system.db.save", "OrganisationRoleProduct", String.valueOf(organisationRoleProductDTO.getOrganisationRoleId()) + ":" + String.valueOf(organisationRoleProductDTO.getProduct().getId()));
		} catch (MappingException me) {
			log.error("organisation product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}
	
	@Override
	public OrganisationRoleProductDTO updateOrganisationRoleProduct(OrganisationRoleProductDTO organisationRoleProductDTO) {
		try {
			OrganisationRoleProduct organisationRoleProduct = organisationProductDAO.findById(organisationRoleProductDTO.getId());
			if (organisationRoleProduct == null) {
				log.error("organisation product {} not found", String.valueOf(organisationRoleProductDTO.getId()));
				throw new FlexiFinSystemException("system.db.notFound", "OrganisationRoleProduct", String.valueOf(organisationRoleProductDTO.getId()));
			}
			organisationRoleProduct = mapper.map(organisationRoleProductDTO, OrganisationRoleProduct.class);

			OrganisationRoleProduct updatedORP = organisationProductDAO.merge(organisationRoleProduct);

			OrganisationRoleProductDTO dto = mapper.map(updatedORP, OrganisationRoleProductDTO.class);
			if (dto.getProduct()!=null) {
				dto.getProduct().setProductClassifications(null);
				dto.getProduct().setProductFees(null);
			}

			return dto;
		} catch (DataAccessException dae) {
			log.error("Update Organisation Product failed", dae);
			throw new FlexiFinSystemException("system.db.save", "OrganisationRoleProduct", String.valueOf(organisationRoleProductDTO.getId()));
		} catch (MappingException me) {
			log.error("Organisation product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}
	
	
	/**
	 * Hand-builds ProductFee entities from DTOs, copying field by field instead of using the
	 * mapper. Only AdminFeeAmortised, Aval and Insurance get a concrete Fee; any other fee type
	 * leaves the product fee without a fee.
	 */
	private Set<ProductFee> mapManualProductFees(Set<ProductFeeDTO> productFeeDTOs) {
		Set<ProductFee> productFees = new HashSet<ProductFee>();
		for (ProductFeeDTO productFeeDTO : productFeeDTOs) {
			ProductFee productFee = new ProductFee();

			productFee.setArrearsType(productFeeDTO.getArrearsType());
			productFee.setCollectionFrequency(productFeeDTO.getCollectionFrequency());
			productFee.setCollectionNumber(productFeeDTO.getCollectionNumber());

			FeeDTO feeDTO = productFeeDTO.getFee();
			// Each branch copies the same fields into a different Fee subclass, with a fresh
			// FeeValue copied from the fee DTO's value.
			if (feeDTO.getType().equals(FeeType.AdminFeeAmortised)) {
				AdminFeeAmortised fee = new AdminFeeAmortised();

				fee.setArchived(feeDTO.getArchived());
				fee.setAttractArrears(feeDTO.getAttractArrears());
				fee.setEnabled(feeDTO.getEnabled());
				fee.setId(feeDTO.getId());
				fee.setModifiedBy(feeDTO.getModifiedBy());
				fee.setName(feeDTO.getName());
				fee.setType(feeDTO.getType());

				FeeValue feeValue = new FeeValue();
				feeValue.setValue(feeDTO.getValue().getValue());
				feeValue.setValueType(feeDTO.getValue().getValueType());
				fee.setValue(feeValue);

				fee.setVersion(feeDTO.getVersion());

				productFee.setFee(fee);
			} else if (feeDTO.getType().equals(FeeType.Aval)) {
				Aval fee = new Aval();

				fee.setArchived(feeDTO.getArchived());
				fee.setAttractArrears(feeDTO.getAttractArrears());
				fee.setEnabled(feeDTO.getEnabled());
				fee.setId(feeDTO.getId());
				fee.setModifiedBy(feeDTO.getModifiedBy());
				fee.setName(feeDTO.getName());
				fee.setType(feeDTO.getType());

				FeeValue feeValue = new FeeValue();
				feeValue.setValue(feeDTO.getValue().getValue());
				feeValue.setValueType(feeDTO.getValue().getValueType());
				fee.setValue(feeValue);

				fee.setVersion(feeDTO.getVersion());

				productFee.setFee(fee);
			} else if (feeDTO.getType().equals(FeeType.Insurance)) {
				Insurance fee = new Insurance();

				fee.setArchived(feeDTO.getArchived());
				fee.setAttractArrears(feeDTO.getAttractArrears());
				fee.setEnabled(feeDTO.getEnabled());
				fee.setId(feeDTO.getId());
				fee.setModifiedBy(feeDTO.getModifiedBy());
				fee.setName(feeDTO.getName());
				fee.setType(feeDTO.getType());

				FeeValue feeValue = new FeeValue();
				feeValue.setValue(feeDTO.getValue().getValue());
				feeValue.setValueType(feeDTO.getValue().getValueType());
				fee.setValue(feeValue);

				fee.setVersion(feeDTO.getVersion());

				productFee.setFee(fee);
			}

			// The product fee's own FeeValue is built separately from the fee's value, so the two
			// values can differ.
			FeeValue feeValue = new FeeValue();
			feeValue.setValue(productFeeDTO.getFeeValue().getValue());
			feeValue.setValueType(productFeeDTO.getFeeValue().getValueType());
			productFee.setFeeValue(feeValue);

			productFee.setFromDate(productFeeDTO.getFromDate());
			productFee.setName(productFeeDTO.getName());
			productFee.setToDate(productFeeDTO.getToDate());
			productFee.setRecognitionPlan(productFeeDTO.getRecognitionPlan());

			// A bare LoanProduct holding only id and version stands for the product as a
			// reference, without loading it.
			LoanProduct product = new LoanProduct();
			product.setId(productFeeDTO.getProduct().getId());
			product.setVersion(productFeeDTO.getProduct().getVersion());
			
			productFee.setProduct(product);

			productFee.setId(productFeeDTO.getId());
			productFee.setVersion(productFeeDTO.getVersion());
			productFee.setModifiedBy(productFeeDTO.getModifiedBy());
			
			productFees.add(productFee);
		}
		return productFees;
	}
	
	@Override
	public void deleteOrganisationRoleProduct(Long organisationRoleProductId) {
		try {
			OrganisationRoleProduct organisationRoleProduct = organisationProductDAO.findById(organisationRoleProductId);
			if (organisationRoleProduct == null) {
				log.error("organisation product {} not found", String.valueOf(organisationRoleProductId));
				throw new FlexiFinSystemException("system.db.notFound", "OrganisationRoleProduct", String.valueOf(organisationRoleProductId));
			}

			organisationRoleProduct.setToDate(new DateTime());
			organisationProductDAO.update(organisationRoleProduct);
		} catch (DataAccessException dae) {
			log.error("Remove organisation product failed", dae);
			throw new FlexiFinSystemException("system.db.save", "OrganisationRoleProduct", String.valueOf(organisationRoleProductId));
		} catch (MappingException me) {
			log.error("Organisation product mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }
    
    @Override
   	public List<OrganisationRoleProductDTO> fetchListApplicableOrganisationRoleProduct(Long organisationRoleId) {
   		return mapAll(organisationProductDAO.findApplicableProductsByOrganisationId(organisationRoleId), OrganisationRoleProductDTO.class);
   	}
       
   	@Override
   	public void updateApplicableOrganisationRoleProduct(Long organisationRoleId, List<Long> organisationRoleProductIds) {
   		try {
			organisationProductDAO.updateApplicableProducts(organisationRoleId, organisationRoleProductIds);

		} catch (DataAccessException dae) {
			log.error("Update applicable organisation products failed", dae);
			throw new FlexiFinSystemException("system.db.save", "Organisation", String.valueOf(organisationRoleId));
		}
   	}
   	
   	@Override
	public ProductFeeDTO addProductFee(Long productId, Long feeId, FeeValueDTO feeValueDTO) {
		try {
            LoanProduct loanProduct = loanProductDAO.findById(productId);
            if (loanProduct == null) {
                log.error("Product {} not found", productId);
                throw new FlexiFinSystemException("system.db.notFound", "Product", String.valueOf(productId));
            }

            Fee fee = feeDAO.findById(feeId);
            if (fee == null) {
                log.error("Fee {} not found", feeId);
                throw new FlexiFinSystemException("system.db.notFound", "Fee", String.valueOf(feeId));
            }
            FeeValue feeValue = feeValueDTO == null ? null : mapper.map(feeValueDTO, FeeValue.class);
            ProductFee productFee = new ProductFee();
            productFee.setFee(fee);
            productFee.setProduct(loanProduct);
            productFee.setFeeValue(feeValue);
            productFee.setFromDate(new DateTime());

            // The product fee is saved first, then added to the product's collection, and the
            // product is merged, so both sides of the link agree.
            productFee = productFeeDAO.save(productFee);
            loanProduct.getProductFees().add(productFee);

            loanProductDAO.merge(loanProduct);

            return mapper.map(productFee, ProductFeeDTO.class);
        } catch (DataAccessException dae) {
            log.error("Add Product fee failed", dae);
            throw new FlexiFinSystemException("system.db.save", "ProductFee", String.valueOf(productId) + ":" + String.valueOf(feeId));
        } catch (MappingException me) {
            log.error("Product fee mapping failed", me);
            throw new FlexiFinSystemException("system.entityDtoMapping");
        }
	}

	@Override
	public void removeProductFee(Long productId, Long feeId) {
        try {
            ProductFee productFee = productFeeDAO.findCurrentByProductIdAndFeeIdforRemoval(productId, feeId);
            if (productFee == null) {
                log.error("product fee {}:{} not found", String.valueOf(productId), String.valueOf(feeId));
                throw new FlexiFinSystemException("system.db.notFound", "ProductFee", String.valueOf(productId) + ":" + String.valueOf(feeId));
            }

            productFee.setToDate(new DateTime());

            productFeeDAO.update(productFee);
        } catch (DataAccessException dae) {
            log.error("Remove Product fee failed", dae);
            throw new FlexiFinSystemException("system.db.update", "ProductFee", String.valueOf(productId) + ":" + String.valueOf(feeId));
        } catch (MappingException me) {
            log.error("Product fee mapping failed", me);
            throw new FlexiFinSystemException("system.entityDtoMapping");
        }
	}
	
	@Override
	public List<ProductFeeDTO> addProductFees(Long productId, List<Long> feeIds) {
		for (Long feeId : feeIds) {
			addProductFee(productId, feeId, null);
		}
		return fetchListProductFeeByProduct(productId);
	}

	@Override
	public Boolean validateProductFeesForAdd(Long productId, List<Long> feeIds) {
		for (Long feeId : feeIds) {
			ProductFee productFee = productFeeDAO.findCurrentByProductIdAndFeeId(productId, feeId);
			if (productFee != null) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

    @Override
    public List<FeeMappingDTO> fetchFeeMappings() {
        List<FeeMappingDTO> dtoList = null;
		
		FeeMappingDTO dto = null;
		
		Object object = new Object();
		
		List<FeeMapping> feeMappingList = feeMappingDAO.findAll();
		
		if (feeMappingList.size() > 0) {
			dtoList = new ArrayList<FeeMappingDTO>();
			for (FeeMapping feeMapping : feeMappingList) {
		        dto = new FeeMappingDTO();
		           
	            // The mapper fills the common fields first. The enable and show flags are then
	            // copied by hand from differently named entity properties.
	            mapper.map(feeMapping, dto);
	            dto.setEnabled(feeMapping.getEnableItem());
	            dto.setShow(feeMapping.getShowItem());
	               
	            // A mapping with no option class name is a plain boolean default. Otherwise,
	            // optionName is treated as a fully qualified enum class and defaultOption and
	            // options as constant names of that enum.
	            if (feeMapping.getOptionName() == null) {
	        	    dto.setDefaultBoolean(feeMapping.getDefaultBoolean());
	               }
	               else{
	            try {
	            	// Any failure (unknown class, unknown constant) is swallowed, so the DTO is
	            	// still added with whatever was set before the failure. For example, the
	            	// default enum may be set while the enumerations are not.
	            	Class enumClass = Class.forName(feeMapping.getOptionName());
	            	dto.setDefaultEnum(Enum.valueOf(enumClass, feeMapping.getDefaultOption()));
	                	   
	               	List<Enum> enumerations = new ArrayList<Enum>();
	               	for (String option : feeMapping.getOptions())
	               		enumerations.add(Enum.valueOf(enumClass, option));

	               	dto.setEnumerations(enumerations);
	               } catch (Exception ex) {;}
	               }
	       		dtoList.add(dto);
			}
		}
	
		return dtoList;
	}
    
    @Override
	public void removeProductFees(Long productId, List<Long> feeIds) {
		for (Long feeId : feeIds) {
			removeProductFee(productId, feeId);
		}	
	}
	
	@Override
	public List<ProductFeeDTO> fetchListProductFeeByProduct(Long loanProductId){
		return fetchListProductFeeByProduct_includeDisabled(loanProductId, false);
	}
	
	@Override
	public List<ProductFeeDTO> fetchListProductFeeByProduct_includeDisabled(Long loanProductId, boolean includeDisabled){
		try {
			// The DAO query applies both the current-link rule and the disabled filter.
			List<ProductFeeDTO> productFeeDTOs = mapAll(productFeeDAO.findCurrentByProductId(loanProductId, includeDisabled), ProductFeeDTO.class);
			return productFeeDTOs;
		} catch (DataAccessException dae) {
			log.error("Fetch list product fee failed", dae);
			throw new FlexiFinSystemException("system.unexpected");
		} catch (MappingException me) {
			log.error("product fee mapping failed", me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

    
    @Override
    public List<CompleteFeeDTO> fetchListFee() {
    	return fetchListFee_includeDisabled(false);    	
    }
    
    @Override
    public List<CompleteFeeDTO> fetchListFee_includeDisabled(boolean includeDisabled) {
    	
    	// All fees are loaded and then filtered in memory with the iterator, so removal is safe
    	// during the loop.
    	List<CompleteFeeDTO> dtos = fetchList(feeDAO, CompleteFeeDTO.class);
    	
    	Iterator<CompleteFeeDTO> iterator = dtos.iterator();
    	while(iterator.hasNext()){
    		CompleteFeeDTO dto =  iterator.next();
    		if(!includeDisabled){
    			// With includeDisabled false, a fee is kept only when enabled is true and archived
    			// is null or false. Example: enabled false with archived null is removed.
    			if(dto.getEnabled() && (dto.getArchived() == null || !dto.getArchived())) continue;
    			
    			//Exclude Disabled and Archived fees
    			iterator.remove();
    		} else {
    			// With includeDisabled true, only the archived flag matters: a fee is removed only
    			// when archived is TRUE. Example: enabled false with archived null is kept.
    			if(!includeDisabled || (dto.getArchived() == null || (dto.getArchived() != null && !dto.getArchived())))continue;
    			
    			//Exclude Archived fees
    			iterator.remove();
    		}
    	}
    	
    	return dtos;
    }
	
    @Override
    public CompleteFeeDTO fetchFee(Long feeId){
    	return fetch(feeId, feeDAO, CompleteFeeDTO.class);
    }
    
    @Override
    public Long saveFee(CompleteFeeDTO feeDTO) {
	     
	     try {
			FeeType feeType = feeDTO.getType();
			   if(feeType == null) throw new FlexiFinValidationException("service.loanproduct.feeTypeRequired");
			   
		       // Stays 0 when the type hits the default branch. Such a type is not saved, and 0 is
		       // returned.
		       Long 	   feeId = 0L;
		       // Each case maps the DTO onto its own subclass, so subclass-specific fields are
		       // kept, and then casts the DAO's return value back to that subclass to read the id.
		       switch (feeType) {
	       		case Insurance:
	       			Insurance entityInsurance = mapper.map(feeDTO, Insurance.class);
		       		entityInsurance = (Insurance) feeDAO.save(entityInsurance);
		       		feeId = entityInsurance.getId();
		       		break;
	       		case AdminFeeAmortised:	
	       			AdminFeeAmortised entityAdmin = mapper.map(feeDTO, AdminFeeAmortised.class);
	       			entityAdmin = (AdminFeeAmortised) feeDAO.save(entityAdmin);
		       		feeId = entityAdmin.getId();
		       		break;
	       		case Aval:	
	       			Aval entityAval = mapper.map(feeDTO, Aval.class);
	       			entityAval = (Aval) feeDAO.save(entityAval);
		       		feeId = entityAval.getId();
		       		break;
	       		case GPF:
	       			GPF entityGPF = mapper.map(feeDTO, GPF.class);
		       		entityGPF = (GPF) feeDAO.save(entityGPF);
		       		feeId = entityGPF.getId();
		       		break;
	       		case IAF:
	       			IAF entityIAF = mapper.map(feeDTO, IAF.class);
		       		entityIAF = (IAF) feeDAO.save(entityIAF);
		       		feeId = entityIAF.getId();
		       		break;
		   		default:
		       		break;
		       	}
			  
			   return feeId;
	    	} catch (MappingException  me) {
	        	log.error("product fee mapping failed", me);
	        	throw new FlexiFinSystemException("system.entityDtoMapping");
	       }
     }
         
    @Override
    public CompleteFeeDTO updateFee(CompleteFeeDTO feeDTO) {
         
        try {
            FeeType feeType = feeDTO.getType();
	        if(feeType == null) throw new FlexiFinValidationException("service.loanproduct.feeTypeRequired");
	        
	        CompleteFeeDTO updateFeeDTO = null;
	        //Map merge to persistence
	        Fee entity = feeDAO.findById(feeDTO.getId());
	        mapper.map(feeDTO, entity);
	        entity = feeDAO.merge(entity);
	        // The type is written by id through its own DAO method after the merge rather than
	        // left to the merge alone.
	        feeDAO.updateFeeType(entity.getId(), entity.getType());
	        
	        updateFeeDTO = mapper.map(entity, CompleteFeeDTO.class);
	        return updateFeeDTO;
	    	} catch (MappingException  me) {
	        	log.error("product fee mapping failed", me);
	        	throw new FlexiFinSystemException("system.entityDtoMapping");
	       }
    }
     
     @Override
     public void deleteFee(Long feeId) {
 		Fee fee = feeDAO.findById(feeId);
 		if (fee == null) {
 			log.error("Fee {} not found", feeId);
 			throw new FlexiFinSystemException("system.db.notFound", "Fee", String.valueOf(feeId));
 		}
 		
 		fee.setArchived(Boolean.TRUE);
 		
 		feeDAO.update(fee);
        
     }
    
    @Override
    public Long saveInterestRate(InterestRateDTO interestRateDTO) {
        switch (interestRateDTO.getType()) {
            case LinkedRate:
                return save(interestRateDTO, linkedInterestRateDAO);
            case FixedRate:
                return save(interestRateDTO, fixedInterestRateDAO);
            default:
                // Reached only for a type that is neither LinkedRate nor FixedRate. The type name
                // goes into the validation message.
                throw new FlexiFinValidationException("invalid.value", interestRateDTO.getType().name(), "type", "InterestRate");
        }
    }

    @Override
    public InterestRateDTO updateInterestRate(InterestRateDTO interestRateDTO) {
        // Linked rates go through updateLinkedRate, which may write a history row first. Fixed
        // rates are overlaid directly.
        switch (interestRateDTO.getType()) {
            case LinkedRate:
                return updateLinkedRate(interestRateDTO);
            case FixedRate:
                return update(interestRateDTO, fixedInterestRateDAO);
            default:
                throw new FlexiFinValidationException("invalid.value", interestRateDTO.getType().name(), "type", "InterestRate");
        }
    }

    @Override
    public void deleteInterestRate(Long interestRateId) {
        // Uses the base-type DAO, so a rate of either type is removed outright rather than
        // archived.
        delete(interestRateId, interestRateDAO);
    }

    @Override
    public InterestRateDTO fetchInterestRate(Long interestRateId) {
        // Fetches through the base-type DAO, so either rate type maps to the shared
        // InterestRateDTO.
        return fetch(interestRateId, interestRateDAO, InterestRateDTO.class);
    }

    @Override
    public List<InterestRateDTO> fetchListLinkedInterestRate() {
        // Lists only linked rates, since fixed rates belong to single products.
        return fetchList(linkedInterestRateDAO, InterestRateDTO.class);
    }

    //Archives the loan product referenced as "product" in the process context
	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, Object> archiveLoanProduct(String processInstanceId,
			String eventName, Map<String, Object> params) {
    	
    	// A new workflow client is opened per call under a random id and is closed in the finally
    	// block whatever the outcome.
    	Workflow workflow = new Workflow(UUID.randomUUID().toString());        
        try{
        	ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			// The product to archive is read from the process context's reference named "product".
			// A missing reference is a business error, and nothing is archived.
			ObjectReferenceDTO objRef = ctx.getNamedReference("product");
			if(objRef == null) throw new FlexiFinBusinessException("service.loanproduct.loanProductRequired");

            // Reuses deleteLoanProduct, so the product is archived rather than removed, and an
            // unknown id raises system.db.notFound.
            deleteLoanProduct(objRef.getObjectId());
            Map<String, Object> result = new HashMap<String, Object>(1);
            result.put("success", Boolean.TRUE);
            // The success map is returned only on completion. Any failure reaches the workflow
            // caller as an exception instead.
            return result;
        } finally {
            workflow.close();
        }
	}
    
    //Archives the fee referenced as "productFee" in the process context
	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, Object> archiveFee(String processInstanceId,
			String eventName, Map<String, Object> params) {
		
    	Workflow workflow = new Workflow(UUID.randomUUID().toString());        
        try{
        	ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			// The fee is read from the context's reference named "productFee" and archived through
			// deleteFee. Apart from that, the flow matches archiveLoanProduct.
			ObjectReferenceDTO objRef = ctx.getNamedReference("productFee");
			if(objRef == null) throw new FlexiFinBusinessException("service.loanproduct.feeRequired");

            deleteFee(objRef.getObjectId());
            Map<String, Object> result = new HashMap<String, Object>(1);
            result.put("success", Boolean.TRUE);
            return result;
        } finally {
            workflow.close();
        }
	}
	
	/**
	 * Maps each source with the shared mapper into a new ArrayList, in iteration order.
	 */
	private <S, D> List<D> mapAll(Iterable<S> sources, Class<D> destClass) {
		List<D> dest = new ArrayList<D>();
		for (S source : sources) {
			dest.add(mapper.map(source, destClass));
		}
		return dest;
	}

	/**
	 * Generic create: the entity class comes from the DAO, the DTO is mapped onto it and saved,
	 * and the generated id is returned. The DTO's toString goes into the error detail.
	 */
	private <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> Long save(T dto, D dao) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			E entity = mapper.map(dto, entityClass);
			entity = dao.save(entity);
			return entity.getId();
		} catch (DataAccessException dae) {
			log.error("Save {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.save", entityClass.getSimpleName(), dto.toString());
		} catch (MappingException me) {
			log.error("Save {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }

	/**
	 * Generic update: the stored entity is loaded, the DTO is overlaid onto it and merged, and the
	 * merged state is then mapped back into the same DTO object, which is returned. The caller's
	 * DTO is therefore updated in place.
	 */
	private <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> T update(T dto, D dao) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			E entity = dao.findById(dto.getId());
			mapper.map(dto, entity);
			entity = dao.merge(entity);
			mapper.map(entity, dto);
			return dto;
		} catch (DataAccessException dae) {
			log.error("Update {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.update", entityClass.getSimpleName(), String.valueOf(dto.getId()));
		} catch (MappingException me) {
			log.error("Update {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }

	/**
	 * Generic hard delete with a not-found check. The not-found exception is not a
	 * DataAccessException, so it passes through the catch blocks unchanged.
	 */
	private <E extends AbstractEntity, D extends GenericDAO<E, Long>> void delete(Long entityId, D dao) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			E entity = dao.findById(entityId);
			if (entity == null) {
				log.error("{} with id {} not found", entityClass.getSimpleName(), entityId);
				throw new FlexiFinSystemException("system.db.notFound", entityClass.getSimpleName(), String.valueOf(entityId));
			}
			dao.delete(entity);
		} catch (DataAccessException dae) {
			log.error("Delete {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.delete", entityClass.getSimpleName(), String.valueOf(entityId));
		} catch (MappingException me) {
			log.error("Delete {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }

	/**
	 * Generic fetch with a not-found check. Database errors are also reported as
	 * system.db.notFound.
	 */
	private <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> T fetch(Long entityId, D dao, Class<T> dtoClass) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			E entity = dao.findById(entityId);
			if (entity == null) {
				log.error("{} with id {} not found", entityClass.getSimpleName(), entityId);
				throw new FlexiFinSystemException("system.db.notFound", entityClass.getSimpleName(), String.valueOf(entityId));
			}
			return mapper.map(entity, dtoClass);
		} catch (DataAccessException dae) {
			log.error("Fetch {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.notFound", entityClass.getSimpleName(), String.valueOf(entityId));
		} catch (MappingException me) {
			log.error("Fetch {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
    }

	/**
	 * Generic list. Unlike the other helpers, it also catches any other exception and rethrows it
	 * as system.unexpected with the cause attached.
	 */
	private <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> List<T> fetchList(D dao, Class<T> dtoClass) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			return mapAll(dao.findAll(), dtoClass);
		} catch (DataAccessException dae) {
			log.error("Fetch list {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.unexpected");
		} catch (MappingException me) {
			log.error("Fetch list {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		} catch (Exception exception) {
			log.error("Unknown Error occurred : " + exception.getMessage(), exception);
			throw new FlexiFinSystemException(exception, "system.unexpected");
		}
    }
  
	/**
	 * Builds one LoanParameters per term from min to max inclusive, stepping by stepTermMonths.
	 * Example: min 6, max 20, step 6 gives terms 6, 12 and 18. For each term it finds the largest
	 * amount the given monthly repayment supports, then recomputes the repayment for that amount,
	 * rounding half-even to a whole unit.
	 */
	private List<LoanParameters> findEligibleAmounts(long repayment, LoanProduct productCandidate){
		List<LoanParameters> list = new ArrayList<LoanParameters>();
		
		long maxAvailableAmount, maxRepayment;
		for(int termMonths = (int)productCandidate.getMinTermMonths(); termMonths <= productCandidate.getMaxTermMonths(); termMonths+=productCandidate.getStepTermMonths()){
			// Any exception from the product's calculations skips only that term, so one bad term
			// does not remove the product.
			try{
				maxAvailableAmount = productCandidate.calculateMaxAvailableAmount(repayment, termMonths);
				maxRepayment = productCandidate.calculateRepayment(BigDecimal.valueOf(maxAvailableAmount), termMonths).setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue();
			}catch ( Exception e )
			{
				continue;
			}
			// Terms that support no positive amount are left out. When every term is left out, the
			// product is treated as ineligible by the caller.
			if(maxAvailableAmount <= 0) continue;
			//Get max available amount and calculate repayment based on available amount
			list.add(new LoanParameters(Integer.valueOf(termMonths), Long.valueOf(maxAvailableAmount), Long.valueOf(maxRepayment)));
		}
		return list;
	}

	/**
	 * Used ONLY to update a linked interest rate.
	 * 
	 * If the new from-date is after the current one, the current rate
	 * is recorded as a history entry before the update.
	 * 
	 * @param interestRateDTO
	 * @return
	 */
	private InterestRateDTO updateLinkedRate(InterestRateDTO interestRateDTO){
		// The checks run before any write: an unknown id raises not found, and a missing fromDate
		// raises a validation error.
		try{
			LinkedInterestRate linkedRate = linkedInterestRateDAO.findById(interestRateDTO.getId());
			if(linkedRate == null){
				throw new FlexiFinSystemException("system.db.notFound", "LinkedInterestRate", String.valueOf(interestRateDTO.getId()));
			}
			
			if(interestRateDTO.getFromDate() == null) {
				throw new FlexiFinValidationException("invalid.value", "NULL", "fromDate", "LinkedInterestRate");
			}

			// History is written only when the new fromDate is strictly later. An equal or earlier
			// date overwrites the current rate without keeping a record of it.
			if(interestRateDTO.getFromDate().isAfter(linkedRate.getFromDate())){
				LinkedRateHistory history = new LinkedRateHistory();
				history.setFromDate(linkedRate.getFromDate());
				// The closed period ends the day before the new rate starts. Example: a current
				// rate from day D replaced by one from day D+30 is recorded as covering D to D+29
				// at the old current rate.
				history.setToDate(interestRateDTO.getFromDate().minusDays(1));
				history.setInterestRate(linkedRate.getCurrentRate());
				history.setLinkedInterestRate(linkedRate);
				linkedRateHistoryDAO.save(history);
				//Log the new history
				linkedRate.getHistory().add(history);
			}

			//Save changes to Main table entity
			return update(interestRateDTO, linkedInterestRateDAO);
		}catch(DataAccessException dae){
			log.error("Update {} failed", LinkedInterestRate.class.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.update", LinkedInterestRate.class.getSimpleName(), String.valueOf(interestRateDTO.getId()));
		}
	}

	/**
	 * Keeps only the products that are LoanProduct instances. Other Product kinds attached to the
	 * rows are dropped.
	 */
	private Collection<? extends LoanProduct> extractProducts(List<OrganisationRoleProduct> orgProducts) {
		Collection<LoanProduct> products = new HashSet<LoanProduct>();
		
		for(OrganisationRoleProduct orgProduct : orgProducts){
			Product product = orgProduct.getProduct();
			
			//Only consider the loanProducts of impact for an organisation.
			if(product instanceof LoanProduct) products.add((LoanProduct)product);
		}
		return products;
	}

	@Override
	public List<DeductionBatchLineTO> fetchLoanProductTypeForDeductionBatch(
			List<DeductionBatchLineTO> deductionBatchLineTOs) {
		
		for (DeductionBatchLineTO deductionBatchLineTO : deductionBatchLineTOs) {
			if(deductionBatchLineTO.getLoanProductId() != null)
				{
				// Looks up one product per line, so lines that share a product load it again each
				// time.
				LoanProduct product = loanProductDAO.findById(deductionBatchLineTO.getLoanProductId());
				deductionBatchLineTO.setProductType(product.getProductType().getName());
				}
		}
		return deductionBatchLineTOs;
	}
	
}
