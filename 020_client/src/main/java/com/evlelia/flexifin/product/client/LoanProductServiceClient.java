/*
 * Wraps a remote core service in typed Java calls for loan products, fees and deduction batch
 * lines. Each public call packs its arguments into a name-to-value map and opens the session if it
 * is not yet connected. It then sends the map, the operation name and the session id through an
 * anonymous CoreServiceClient and casts the untyped reply. The session id is fixed at
 * construction, and connect, close and every request share the connected flag.
 */
package com.evlelia.flexifin.product.client;

import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.product.shared.dto.CompleteFeeDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.service.LoanProductService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanProductServiceClient {

	/**
	 * Binds the generic client to LoanProductService and the service name "SimpleProductService";
	 * changing either redirects every request.
	 */
	private CoreServiceClient serviceClient = new CoreServiceClient() {

		@Override
		protected Class<LoanProductService> getServiceClass() {
			return LoanProductService.class;
		}

		@Override
		protected String getServiceName() {
			return "SimpleProductService";
		}

	};

	private String sessionId;

	private boolean connected;

	public LoanProductServiceClient(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Stores the result of initSession, so a failed attempt leaves connected false and the next
	 * request tries again.
	 */
	public boolean connect() {
		connected = serviceClient.initSession(sessionId);
		return connected;
	}

	/**
	 * closeSession is sent only after a successful connect; the flag is cleared either way.
	 */
	public void close() {
		if (connected) {
			serviceClient.closeSession(sessionId);
		}
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	private Object makeServiceRequest(String functionName, Map<String, Object> params) {
		// If the connect attempt fails, the request is still sent with the same session id.
		connectIfNecessary();
		return serviceClient.makeServiceRequest(functionName, sessionId, params);
	}

	private void connectIfNecessary() {
		if (!connected)
			connect();
	}

	/**
	 * Pairs names and values by index, so paramValues must be at least as long as paramNames or an
	 * ArrayIndexOutOfBoundsException is thrown; a repeated name keeps the later value.
	 */
	private Map<String, Object> createParams(String[] paramNames, Object[] paramValues) {
		final Map<String, Object> params = new HashMap<String, Object>(paramNames.length);
		for (int i = 0, paramCount = paramNames.length; i < paramCount; i++) {
			final String param = paramNames[i];
			params.put(param, paramValues[i]);
		}
		return params;
	}

	public List<LoanProductDTO> fetchListLoanProduct_includeDisabled(boolean includeDisabled) {
		Map<String, Object> params = createParams(new String[] { "includeDisabled" }, new Object[] { includeDisabled });
		// The cast is unchecked, so a reply holding other element types fails only where the
		// elements are used.
		return (List<LoanProductDTO>) makeServiceRequest("fetchListLoanProduct_includeDisabled", params);
	}

	public LoanProductDTO fetchLoanProduct(Long loanProductId) {
		Map<String, Object> params = createParams(new String[] { "loanProductId" }, new Object[] { loanProductId });
		return (LoanProductDTO) makeServiceRequest("fetchLoanProduct", params);
	}

	public LoanProductDTO saveLoanProduct(LoanProductDTO loanProductDTO) {
		Map<String, Object> params = createParams(new String[] { "loanProductDTO" }, new Object[] { loanProductDTO });
		return (LoanProductDTO) makeServiceRequest("saveLoanProduct", params);
	}

	public Long saveFee(CompleteFeeDTO feeDTO) {
		Map<String, Object> params = createParams(new String[] { "feeDTO" }, new Object[] { feeDTO });
		return (Long) makeServiceRequest("saveFee", params);
	}

	public CompleteFeeDTO fetchFee(Long feeId) {
		Map<String, Object> params = createParams(new String[] { "feeId" }, new Object[] { feeId });
		return (CompleteFeeDTO) makeServiceRequest("fetchFee", params);
	}

	public List<DeductionBatchLineTO> fetchLoanProductTypeForDeductionBatch(List<DeductionBatchLineTO> deductionBatchLineTOs) {
		Map<String, Object> params = createParams(new String[] { "deductionBatchLineTOs" }, new Object[] {deductionBatchLineTOs});
		return (List<DeductionBatchLineTO>) makeServiceRequest("fetchLoanProductTypeForDeductionBatch", params);
	}

}
