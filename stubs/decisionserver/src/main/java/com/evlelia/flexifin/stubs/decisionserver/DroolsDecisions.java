/*
 * Stand-in for the rule base of the remote Drools decision web service (see DecisionServer, README, stubs/): plain
 * rules in place of Drools, each answer worked out of the facts sent (JSON of FlexiFin's decisioning facts, named by
 * factName), in the reply form that FlexiFin's questions read. Facts it cannot decide on come back as a
 * ValidationException fault, a question it has no rules for as a ProcessingException fault.
 */
package com.evlelia.flexifin.stubs.decisionserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

public class DroolsDecisions {

    public static final String NAMESPACE = "urn:FlexiFinDecisions";

    public String[] ask(String question, String[] jsonList) throws AxisFault {
        List<JsonObject> facts = new ArrayList<JsonObject>();
        for (String json : jsonList == null ? new String[0] : jsonList) {
            JsonElement element;
            try {
                element = JsonParser.parseString(json);
            } catch (RuntimeException e) {
                throw fault("ValidationException", "Fact is not JSON: " + json);
            }
            if (!element.isJsonObject() || !element.getAsJsonObject().has("factName")) {
                throw fault("ValidationException", "Not a fact: " + json);
            }
            facts.add(element.getAsJsonObject());
        }
        try {
            return decide(question, facts);
        } catch (RuntimeException e) {
            throw fault("ValidationException", "Facts not understood for " + question + ": " + e);
        }
    }

    private String[] decide(String question, List<JsonObject> facts) throws AxisFault {
        if ("ChooseCollector".equals(question)) {
            return chooseCollector(facts);
        } else if ("ChooseStrategy".equals(question)) {
            return chooseStrategy(facts);
        } else if ("ChooseFollowUpStrategy".equals(question)) {
            return dated("followup", earliest(named(facts, "FollowUp"), question), 1, 2, 3);
        } else if ("ChooseReminderWorkflow".equals(question)) {
            return dated("promisetopay", earliest(named(facts, "PromiseToPay"), question), 4, 5, 6);
        } else if ("DetermineFollowUpPeriod".equals(question)) {
            // follow up the day after the earliest date in the facts, at least one day from today
            JsonObject reply = new JsonObject();
            reply.addProperty("days", Math.max(1, daysUntil(earliest(facts, question)) + 1));
            return new String[] { reply.toString() };
        } else if ("CheckLoanApplication".equals(question)) {
            return checkLoanApplication(facts);
        }
        throw fault("ProcessingException", "No rules for question " + question);
    }

    /**
     * Workflow facts with a collectorId are the candidate collectors' current cases; each Workflow without one goes,
     * highest priority first, to the candidate carrying the least priority. A case's priority is its notification's
     * outstanding amount weighted by the periods in arrears.
     */
    private String[] chooseCollector(List<JsonObject> facts) throws AxisFault {
        List<JsonObject> workflows = named(facts, "Workflow");
        Map<Integer, JsonObject> notifications = new LinkedHashMap<Integer, JsonObject>();
        for (JsonObject notification : named(facts, "Notification")) {
            notifications.put(integer(notification, "id"), notification);
        }
        Map<Integer, Double> load = new LinkedHashMap<Integer, Double>();
        List<JsonObject> open = new ArrayList<JsonObject>();
        for (JsonObject workflow : workflows) {
            JsonObject notification = notifications.get(integer(workflow, "notificationId"));
            double priority = notification == null ? number(workflow, "priority")
                    : number(notification, "outstanding") * (1 + integer(notification, "arrearsPeriods"));
            workflow.addProperty("priority", priority);
            int collector = integer(workflow, "collectorId");
            if (collector > 0) {
                load.put(collector, (load.containsKey(collector) ? load.get(collector) : 0) + priority);
            } else {
                open.add(workflow);
            }
        }
        if (load.isEmpty()) {
            throw fault("ValidationException", "ChooseCollector needs Workflow facts naming at least one candidate collector");
        }
        // (no lambdas here: Axis 1.4 reads this class's bytecode for parameter names and knows no invokedynamic)
        open.sort(new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(b, "priority"), number(a, "priority"));
            }
        });
        for (JsonObject workflow : open) {
            Integer least = null;
            for (Map.Entry<Integer, Double> candidate : load.entrySet()) {
                if (least == null || candidate.getValue() < load.get(least)) {
                    least = candidate.getKey();
                }
            }
            workflow.addProperty("collectorId", least);
            load.put(least, load.get(least) + number(workflow, "priority"));
        }
        String[] answer = new String[workflows.size()];
        for (int i = 0; i < answer.length; i++) {
            JsonObject workflow = workflows.get(i), reply = new JsonObject();
            reply.addProperty("id", integer(workflow, "id"));
            reply.addProperty("notificationid", integer(workflow, "notificationId"));
            reply.addProperty("collectcaseid", integer(workflow, "collectCaseId"));
            reply.addProperty("priority", number(workflow, "priority"));
            reply.addProperty("collectorid", integer(workflow, "collectorId"));
            answer[i] = reply.toString();
        }
        return answer;
    }

    /**
     * One strategy per notification: 1 courtesy reminder (not in arrears), 2 phone collection (one or two periods),
     * 3 hand-over (three or more periods, or more than three instalments outstanding); challengers get the
     * challenger variant (+10).
     */
    private String[] chooseStrategy(List<JsonObject> facts) throws AxisFault {
        String[] answer = new String[facts.size()];
        for (int i = 0; i < answer.length; i++) {
            JsonObject notification = facts.get(i), reply = new JsonObject();
            if (!"Notification".equals(notification.get("factName").getAsString())) {
                throw fault("ValidationException", "ChooseStrategy decides on Notification facts only: " + notification);
            }
            int arrears = integer(notification, "arrearsPeriods");
            double amount = number(notification, "amount");
            int strategy = arrears == 0 ? 1 : arrears <= 2 ? 2 : 3;
            if (amount > 0 && number(notification, "outstanding") > 3 * amount) {
                strategy = 3;
            }
            if (bool(notification, "isChallenger") || bool(notification, "isAutoChallenger")) {
                strategy += 10;
            }
            reply.addProperty("id", integer(notification, "id"));
            reply.addProperty("strategyid", strategy);
            answer[i] = reply.toString();
        }
        return answer;
    }

    /** The strategy for a dated fact: ahead (more than a day away), due (today or tomorrow) or overdue. */
    private String[] dated(String key, JsonObject fact, int ahead, int due, int overdue) {
        long days = daysUntil(fact);
        JsonObject reply = new JsonObject();
        reply.add(key, fact);
        reply.addProperty("strategyid", days < 0 ? overdue : days <= 1 ? due : ahead);
        return new String[] { reply.toString() };
    }

    /** Declines on every rule the client and product facts break, each broken rule a note. */
    private String[] checkLoanApplication(List<JsonObject> facts) throws AxisFault {
        List<JsonObject> clients = named(facts, "Client"), products = named(facts, "Product"), status = named(facts, "ApplicationStatus");
        if (clients.size() != 1 || products.size() != 1) {
            throw fault("ValidationException", "CheckLoanApplication needs one Client and one Product fact");
        }
        JsonObject client = clients.get(0), product = products.get(0);
        JsonArray notes = new JsonArray();
        int age = integer(client, "age");
        if (age < 18 || age > 65) {
            notes.add("client age " + age + " is outside 18 to 65");
        }
        if (!bool(client, "hasBankAccount")) {
            notes.add("client has no bank account");
        }
        if (number(product, "loanCapitalAmount") <= 0 || integer(product, "loanPeriod") <= 0) {
            notes.add("no loan amount or loan period");
        }
        if (number(product, "instalmentAmount") > 0.3 * number(client, "grossSalary")) {
            notes.add("instalment " + product.get("instalmentAmount") + " exceeds 30% of gross salary " + client.get("grossSalary"));
        }
        if (number(product, "totalRepaymentAmount") < number(product, "loanCapitalAmount")) {
            notes.add("total repayment is less than the loan capital");
        }
        boolean approved = notes.size() == 0 && (status.isEmpty() || bool(status.get(0), "approved"));
        JsonObject decision = new JsonObject(), notesReply = new JsonObject();
        decision.addProperty("approved", approved);
        decision.addProperty("reason", approved ? "all rules passed" : notes.size() > 0 ? notes.get(0).getAsString() : "application declined before");
        notesReply.add("notes", notes);
        return new String[] { decision.toString(), notesReply.toString() };
    }

    private static List<JsonObject> named(List<JsonObject> facts, String factName) {
        List<JsonObject> named = new ArrayList<JsonObject>();
        for (JsonObject fact : facts) {
            if (factName.equals(fact.get("factName").getAsString())) {
                named.add(fact);
            }
        }
        return named;
    }

    private static JsonObject earliest(List<JsonObject> facts, String question) throws AxisFault {
        JsonObject earliest = null;
        for (JsonObject fact : facts) {
            if (fact.has("date") && (earliest == null || date(fact).isBefore(date(earliest)))) {
                earliest = fact;
            }
        }
        if (earliest == null) {
            throw fault("ValidationException", question + " needs a fact with a date");
        }
        return earliest;
    }

    private static OffsetDateTime date(JsonObject fact) {
        return OffsetDateTime.parse(fact.get("date").getAsString());
    }

    private static long daysUntil(JsonObject fact) {
        return ChronoUnit.DAYS.between(LocalDate.now(), date(fact).toLocalDate());
    }

    private static int integer(JsonObject fact, String field) {
        return fact.has(field) ? fact.get(field).getAsInt() : 0;
    }

    private static double number(JsonObject fact, String field) {
        return fact.has(field) ? fact.get(field).getAsDouble() : 0;
    }

    private static boolean bool(JsonObject fact, String field) {
        return fact.has(field) && fact.get(field).getAsBoolean();
    }

    private static AxisFault fault(String code, String message) {
        return new AxisFault(new QName(NAMESPACE, code), message, null, null);
    }
}
