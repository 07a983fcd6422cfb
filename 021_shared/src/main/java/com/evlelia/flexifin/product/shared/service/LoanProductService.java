package com.evlelia.flexifin.product.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.product.shared.dto.CompleteFeeDTO;
import com.evlelia.flexifin.product.shared.dto.EligibleLoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.FeeMappingDTO;
import com.evlelia.flexifin.product.shared.dto.FeeValueDTO;
import com.evlelia.flexifin.product.shared.dto.InterestRateDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.OrganisationRoleProductDTO;
import com.evlelia.flexifin.product.shared.dto.ProductCategoryDTO;
import com.evlelia.flexifin.product.shared.dto.ProductClassificationDTO;
import com.evlelia.flexifin.product.shared.dto.ProductFeeDTO;

import java.util.List;
import java.util.Map;

/**
 * Service interface to deal with product setup.
 * <p/>
 * This service allows the Loan Product, Interest Rate, Category, and their
 * associated joining entities to be maintained.
 */
public interface LoanProductService {

  public static final String serviceName = "SimpleProductService";

  /*
   * Reference names of the product and product fee objects.
   */
  public static final String REFNAME_product = "product";
  public static final String REFNAME_productFee = "productFee";

  /**
   * Save a new loan product
   * 
   * @param loanProductDTO
   * 
   * @return the new loanProductDTO
   */
  @ParamNames("loanProductDTO")
  LoanProductDTO saveLoanProduct(LoanProductDTO loanProductDTO);

  /**
   * Update an existing loan product
   * 
   * @param loanProductDTO
   * 
   * @return the updated LoanProductDTO
   */
  @ParamNames("loanProductDTO")
  LoanProductDTO updateLoanProduct(LoanProductDTO loanProductDTO);

  /**
   * Delete a loan product
   * 
   * @param loanProductId
   */
  @ParamNames("loanProductId")
  void deleteLoanProduct(Long loanProductId);

  /**
   * Fetch a loan product by it's Id
   * 
   * @param loanProductId
   * 
   * @return LoanProductDTO
   */
  @ParamNames("loanProductId")
  LoanProductDTO fetchLoanProduct(Long loanProductId);

  /**
   * Fetch a loan product as a {@link LookupValueDTO} by it's Id
   * 
   * @param loanProductId
   * 
   * @return LookupValueDTO
   */
  @ParamNames("loanProductId")
  LookupValueDTO fetchLoanProductAsLookup(Long loanProductId);

  /**
   * Fetch the current product for an organisation
   * 
   * @param organisationId
   * @param productId
   * @return the current organisationRoleProducts
   */
  @ParamNames({ "organisationId", "productId" })
  List<OrganisationRoleProductDTO> fetchCurrentByOrganisationIdAndProductId(Long organisationId, Long productId);
  
  /**
   * Fetch a list of loan products
   * 
   * @return a list of loan products
   */

  List<LoanProductDTO> fetchListLoanProduct();

  
  /**Fetch list of possible Loan Products from Employee Loan Product Override
   * 
   * @param employerId
   * @return
   */
  @ParamNames("employerId")
  List<LoanProductDTO> fetchListLoanProductOverride(Long employerId);
  
  
  /**
   * Fetch a list of loan products
   * 
   * @param includeDisabled
   *          whether to include disabled records.
   * 
   * @return a list of loan products
   */

  @ParamNames("includeDisabled")
  List<LoanProductDTO> fetchListLoanProduct_includeDisabled(boolean includeDisabled);

  /**
   * 
   * @param productCategoryId
   * @return list
   */
  @ParamNames("productCategoryId")
  List<LoanProductDTO> fetchListLoanProductByCategory(Long productCategoryId);
  
  /**
   * Fetch a list of organisationRoleProducts for an
   * organisation/organisationRole
   * 
   * @param organisationRoleId
   * 
   * @return a list of organisationRoleProducts for an
   *         organisation/organisationRole
   */
  @ParamNames("organisationRoleId")
  List<OrganisationRoleProductDTO> fetchListOrganisationRoleProduct(Long organisationRoleId);

  /**
   * Fetch an organisationRoleProduct for an organisation/organisationRole
   * 
   * @param organisationRoleProductId
   * @return an organisationRoleProduct for an organisation/organisationRole
   */
  @ParamNames("organisationRoleProductId")
  OrganisationRoleProductDTO fetchOrganisationRoleProduct(Long organisationRoleProductId);

  /**
   * Fetch a list of eligible loan products for an organisation
   * 
   * @param disposableIncomeCents
   *          the specified disposable income and contribution hours required
   *          amount used to calculate the eligible {@link EligibleLoanProductDTO}s
   * 
   * @param organisationRoleId
   *          the organisationRole owner of the ProductAllocations
   * 
   * @return a list of eligible loan products for an organisation
   */
  @ParamNames({ "disposableIncomeCents", "organisationRoleId" })
  List<EligibleLoanProductDTO> fetchListEligibleLoanProduct(Long disposableIncomeCents, Long organisationRoleId);

  /**
   * Save a new product category
   * 
   * @param productCategoryDTO
   * @return The Id of the newly created ProductCategory
   */
  @ParamNames("productCategoryDTO")
  Long saveProductCategory(ProductCategoryDTO productCategoryDTO);

  /**
   * Update an existing product category
   * 
   * @param productCategoryDTO
   * 
   * @return the updated ProductCategoryDTO
   */
  @ParamNames("productCategoryDTO")
  ProductCategoryDTO updateProductCategory(ProductCategoryDTO productCategoryDTO);

  /**
   * Delete a product category
   * 
   * @param productCategoryId
   */
  @ParamNames("productCategoryId")
  void deleteProductCategory(Long productCategoryId);

  /**
   * Fetch a product category by it's id
   * 
   * @param productCategoryId
   * @return the product category matching the supplied id
   */
  @ParamNames("productCategoryId")
  ProductCategoryDTO fetchProductCategory(Long productCategoryId);

  /**
   * Fetch a list of product categories
   * 
   * @return a list of product categories
   */
  List<ProductCategoryDTO> fetchListProductCategory();

  /**
   * Create a product classification
   * 
   * @param productId
   * @param categoryId
   * @return the newly created product classification
   */
  @ParamNames({ "productId", "categoryId" })
  ProductClassificationDTO addProductClassification(Long productId, Long categoryId);

  /**
   * Remove a product classification
   * 
   * @param productId
   * @param categoryId
   */
  @ParamNames({ "productId", "categoryId" })
  void removeProductClassification(Long productId, Long categoryId);

  /**
   * Fetch a list of product classifications for a product
   * 
   * @param productId
   * @return a list of product classifications for a product
   */
  @ParamNames("productId")
  List<ProductClassificationDTO> fetchListProductClassificationByProduct(Long productId);

  /**
   * Save a new organisationRoleProduct
   * 
   * @param organisationRoleProductDTO
   * 
   * @return the new organisationRoleProductDTO
   */
  @ParamNames("organisationRoleProductDTO")
  OrganisationRoleProductDTO saveOrganisationRoleProduct(OrganisationRoleProductDTO organisationRoleProductDTO);

  /**
   * Update an existing organisationRoleProduct
   * 
   * @param organisationRoleProductDTO
   * 
   * @return the updated organisationRoleProductDTO
   */
  @ParamNames("organisationRoleProductDTO")
  OrganisationRoleProductDTO updateOrganisationRoleProduct(OrganisationRoleProductDTO organisationRoleProductDTO);

  /**
   * Delete an organisationRoleProduct
   * 
   * @param organisationRoleProductId
   */
  @ParamNames("organisationRoleProductId")
  void deleteOrganisationRoleProduct(Long organisationRoleProductId);

  /**
   * 
   * @param organisationRoleId
   * @return
   */
  @ParamNames("organisationRoleId")
  List<OrganisationRoleProductDTO> fetchListApplicableOrganisationRoleProduct(Long organisationRoleId);
  
  
  @ParamNames({"organisationRoleId","organisationRoleProductIds"})
  void updateApplicableOrganisationRoleProduct(Long organisationRoleId, List<Long> organisationRoleProductIds);
  
  /**
   * Assign a fee to a product.
   * 
   * @param productId
   * @param feeId
   * @param feeValueDTO
   *          an optional fee value relevant to the product, if null the default
   *          fee will be used
   * @return the newly created product fee
   */
  @ParamNames({ "productId", "feeId", "feeValueDTO" })
  ProductFeeDTO addProductFee(Long productId, Long feeId, FeeValueDTO feeValueDTO);

  /**
   * Remove a fee from a loan product
   * 
   * @param productId
   * @param feeId
   */
  @ParamNames({ "productId", "feeId" })
  void removeProductFee(Long productId, Long feeId);

  /**
   * Add multiple fees
   * 
   * @param productId
   * @param feeIds
   * @return the updated list of loan product fees
   */
  @ParamNames({ "productId", "feeIds" })
  List<ProductFeeDTO> addProductFees(Long productId, List<Long> feeIds);

  /**
   * Remove multiple fees
   * 
   * @param productId
   * @param feeIds
   */
  @ParamNames({ "productId", "feeIds" })
  void removeProductFees(Long productId, List<Long> feeIds);

  /**
   * Fetch a list of product fees for a product
   * 
   * @param loanProductId
   * @return a list of fees for a product
   */
  @ParamNames("loanProductId")
  List<ProductFeeDTO> fetchListProductFeeByProduct(Long loanProductId);

  /**
   * Fetch a list of product fees for a product.
   * 
   * @param loanProductId
   * @param includeDisabled
   *          whether to include disabled records.
   * 
   * @return a list of fees for a product
   */
  @ParamNames({ "loanProductId", "includeDisabled" })
  List<ProductFeeDTO> fetchListProductFeeByProduct_includeDisabled(Long loanProductId, boolean includeDisabled);

  /**
   * Fetch a list of fees
   * 
   * @return a list of fees
   */
  List<CompleteFeeDTO> fetchListFee();

  /**
   * Fetch a list of fees
   * 
   * @param includeDisabled
   *          whether to include disabled records.
   * 
   * @return a list of fees
   */
  @ParamNames("includeDisabled")
  List<CompleteFeeDTO> fetchListFee_includeDisabled(boolean includeDisabled);

  /**
   * Fetch a fee by it's id
   * 
   * @param feeId
   * 
   * @return the fee
   */
  @ParamNames("feeId")
  CompleteFeeDTO fetchFee(Long feeId);

  /**
   * Save a new fee
   * 
   * @param feeDTO
   * 
   * @return the id of the newly created fee
   */
  @ParamNames("feeDTO")
  Long saveFee(CompleteFeeDTO feeDTO);

  /**
   * Update an existing fee
   * 
   * @param feeDTO
   *          the fee to update
   * 
   * @return the updated fee
   */
  @ParamNames("feeDTO")
  CompleteFeeDTO updateFee(CompleteFeeDTO feeDTO);

  /**
   * Delete a fee
   * 
   * @param feeId
   */
  @ParamNames("feeId")
  void deleteFee(Long feeId);

  /**
   * Save a new interest rate
   * 
   * @param interestRateDTO
   * 
   * @return the id of the new interestRateDTO
   */
  @ParamNames("interestRateDTO")
  Long saveInterestRate(InterestRateDTO interestRateDTO);

  /**
   * Update an interest rate
   * 
   * @param interestRateDTO
   * 
   * @return the updated interestRateDTO
   */
  @ParamNames("interestRateDTO")
  InterestRateDTO updateInterestRate(InterestRateDTO interestRateDTO);

  /**
   * Delete an interest rate
   * 
   * @param interestRateId
   */
  @ParamNames("interestRateId")
  void deleteInterestRate(Long interestRateId);

  /**
   * Fetch an interest rate
   * 
   * @param interestRateId
   * 
   * @return InterestRateDTO
   */
  @ParamNames("interestRateId")
  InterestRateDTO fetchInterestRate(Long interestRateId);


  /**
   * Fetch a list of interest rates in use by one or more loan products
   * 
   * @return a list of interest rates in use by one or more loan products
   */
  List<InterestRateDTO> fetchListLinkedInterestRate();

  /**
   * Archive a loan product
   * 
   * @param processInstanceId
   * @param eventName
   * @param params
   * @return the params map
   */
  @ParamNames({ "processInstanceId", "eventName", "params" })
  Map<String, Object> archiveLoanProduct(String processInstanceId, String eventName, Map<String, Object> params);

  /**
   * Archive a fee
   * 
   * @param processInstanceId
   * @param eventName
   * @param params
   * @return the params map
   */
  @ParamNames({ "processInstanceId", "eventName", "params" })
  Map<String, Object> archiveFee(String processInstanceId, String eventName, Map<String, Object> params);

  /**
   * Validate proposed product fees for addition against existing product fees,
   * i.e., are any of the proposed fees, the same type?
   * 
   * @param productId
   * @param feeIds
   * @return true if there are no duplicates, otherwise false
   */
  @ParamNames({ "productId", "feeIds" })
  Boolean validateProductFeesForAdd(Long productId, List<Long> feeIds);


	List<FeeMappingDTO> fetchFeeMappings();

	boolean ping();

	@ParamNames("deductionBatchLineTOs")
	List<DeductionBatchLineTO> fetchLoanProductTypeForDeductionBatch(
			List<DeductionBatchLineTO> deductionBatchLineTOs);

}
