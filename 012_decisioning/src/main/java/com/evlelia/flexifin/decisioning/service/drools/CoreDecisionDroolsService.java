/*
 * Receives decisioning service requests, maps the request's function name onto one of six rule
 * questions or a ping, and replies over the messaging layer. handleServiceRequest resolves the
 * name case-insensitively through the nested enum, then a per-function handler decodes the "facts"
 * parameter with the shared XStream instance, hands the list to the DecisionDroolsService, and
 * encodes the Reply with the same instance. A successful call sends a data message followed by a
 * service response. A DecisionSystemException from the service becomes an error response, and
 * other failures are handled in handleServiceRequest.
 */
package com.evlelia.flexifin.decisioning.service.drools;

import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;
import com.korwe.thecore.messages.ServiceResponse;
import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.common.service.ping.CorePingService;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.exception.DecisionBusinessException;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;
import com.thoughtworks.xstream.XStream;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreDecisionDroolsService extends CorePingService {
    private static final Logger log = LoggerFactory.getLogger(CoreDecisionDroolsService.class);
    /**
     * Same object handed to the superclass constructor; the handlers below call its decision
     * methods directly.
     */
    private DecisionDroolsService decisionDroolsService;
    /**
     * Used both to decode the incoming facts XML and to encode each Reply, so both directions
     * share one XStream configuration.
     */
    private XStream xstream;

    public CoreDecisionDroolsService( DecisionDroolsService decisionDroolsService, int maxThreads ) {
        super( decisionDroolsService, maxThreads );
        this.decisionDroolsService = decisionDroolsService;
        this.xstream = Transport.createXStream();
    }

    @Override
    public String getServiceName() {
        return "DecisionDroolsService";
    }

    @Override
    protected void handleServiceRequest( ServiceRequest request ) {
        try {
            String requestFunction = request.getFunction();
            // Lookup ignores case, so "CHOOSESTRATEGY" resolves to chooseStrategy; a null or
            // unrecognised name yields null.
            CoreDecisionDroolsService.ServiceFunction function = CoreDecisionDroolsService.ServiceFunction.forNameIgnoreCase( requestFunction );

            if ( null == function ) {
                log.debug("Unsupported request {}", requestFunction );
                // Unknown names go to the inherited unsupported-function handler rather than to
                // any decision method.
                handleUnsupportedFunctionRequest( request );
            } else {

                // Every enum constant has a case here, so each resolved function reaches exactly
                // one handler.
                switch ( function ) {

                    case chooseCollector:
                        chooseCollector(request);
                        break;

                    case chooseFollowUpStrategy:
                        chooseFollowUpStrategy(request);
                        break;

                    case chooseReminderStrategy:
                        chooseReminderStrategy(request);
                        break;

                    case chooseStrategy:
                        chooseStrategy(request);
                        break;

                    case determineFollowUpPeriod:
                        determineFollowUpPeriod(request);
                        break;

                    case checkLoanApplication:
                        checkLoanApplication(request);
                        break;

                    case ping:
                        // Ping is handled by the inherited method, not by a decision handler in
                        // this class.
                        handlePingRequest( request );
                        break;
                }

            }

        } catch (ConstraintViolationException e) {
            // Constraint violations are not sent back as an error response; they are rethrown as a
            // business exception carrying the violations as a JSON string array with the
            // json.errorList code.
            log.error("Constraint violation", e);
            throw new DecisionBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(
                    e.getConstraintViolations()));
        } catch (Exception e) {
            // Anything else, including a failure to decode the facts XML inside a handler, is
            // reported to the requester as a system.unexpected business error instead of
            // propagating.
            log.error("Unexpected error", e);
            sendErrorResponse(request, new DecisionBusinessException(e, "system.unexpected"));
        }
    }

    /**
     * Decoding happens outside the inner try, so malformed XML or a payload that is not a List
     * escapes to the generic catch in handleServiceRequest; only a DecisionSystemException from
     * the service is answered here.
     */
    private void chooseCollector(ServiceRequest request) {
        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));

        try {
            Reply r = decisionDroolsService.chooseCollector( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            sendErrorResponse(request,e);
        }
    }

    /**
     * Same decode, ask and reply steps as chooseCollector, for the follow-up strategy question.
     */
    private void chooseFollowUpStrategy(ServiceRequest request) {

        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));

        try {
            Reply r = decisionDroolsService.chooseFollowUpStrategy( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            sendErrorResponse(request,e);
        }

    }

    /**
     * Same pattern, for the reminder strategy question.
     */
    private void chooseReminderStrategy(ServiceRequest request) {
        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));
        try {
            Reply r = decisionDroolsService.chooseReminderStrategy( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            sendErrorResponse(request,e);
        }
    }

    /**
     * Same pattern, for the general strategy question.
     */
    private void chooseStrategy(ServiceRequest request) {

        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));

        try {
            Reply r = decisionDroolsService.chooseStrategy( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            sendErrorResponse(request,e);
        }

    }

    /**
     * Same pattern, for the follow-up period question.
     */
    private void determineFollowUpPeriod(ServiceRequest request) {

        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));

        try {
            Reply r = decisionDroolsService.determineFollowUpPeriod( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            sendErrorResponse(request,e);
        }


    }

    /**
     * Unlike the other handlers, this one also logs the DecisionSystemException before sending it
     * back.
     */
    private void checkLoanApplication(ServiceRequest request) {
        List<Fact> facts = (List<Fact>) xstream.fromXML(request.getParameterValue("facts"));
        try {
            Reply r = decisionDroolsService.checkLoanApplication( facts );
            sendSuccessDataResponses(request,r);
        } catch (DecisionSystemException e) {
            log.error( "Decisioning Error Occurred.", e );
            sendErrorResponse(request,e);
        }

    }

    /**
     * Sends the XML-encoded data first and the service response second, both tagged with the
     * request's session id and guid so the requester can match them.
     */
    private void sendSuccessDataResponses(ServiceRequest request,Object data) {
        DataResponse dataResponse = new DataResponse(request.getSessionId(), request.getGuid(),
                xstream.toXML(data));
        sendData(dataResponse);
        ServiceResponse response = new ServiceResponse(request.getSessionId(), request.getGuid(), true, true);
        sendResponse(response);
    }

    /**
     * Constant names must equal the request function strings, apart from case, for a request to be
     * routed.
     */
    private enum ServiceFunction {
        chooseCollector,
        chooseFollowUpStrategy,
        chooseReminderStrategy,
        chooseStrategy,
        determineFollowUpPeriod,
        checkLoanApplication,
        ping;

        /**
         * Cached once because values() returns a fresh array copy on every call.
         */
        private static final ServiceFunction[] enumValues = ServiceFunction.values();

        /**
         * Scans in declaration order and returns the first case-insensitive match;
         * equalsIgnoreCase(null) is false, so a null name returns null.
         */
        private static ServiceFunction forNameIgnoreCase(String name) {
            for (ServiceFunction serviceFunction: enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }
            return null;
        }
    }


}
