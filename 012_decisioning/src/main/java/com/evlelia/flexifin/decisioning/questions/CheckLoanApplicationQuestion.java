/*
 * Asks the CheckLoanApplication rule and turns the reply into a one-element list holding an
 * ApplicationStatusFact. The first string supplies approved and reason. An optional second string
 * carries a notes array whose entries are added to the same fact. No reply length is enforced.
 */
package com.evlelia.flexifin.decisioning.questions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.domain.TypeListReply;
import com.evlelia.flexifin.decisioning.domain.facts.ApplicationStatusFact;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;
import com.evlelia.flexifin.decisioning.exception.DecisionValidationException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckLoanApplicationQuestion extends Question
{
	private Logger log = LoggerFactory.getLogger(getClass());

	public CheckLoanApplicationQuestion()
	{
		name = "CheckLoanApplication";
		// Zero disables the base length check; with more than two strings, those after the second
		// are ignored.
		expectedReplyCount = 0;
	}

	@Override
	public void addFact(Fact fact)
	{
		super.addFact(fact);
	}

	@Override
	public Reply buildReply(String[] answer)
	{
		JsonElement element = null;
		JsonElement notesElement = null;
		JsonObject obj = null;
		JsonObject noteObj = null;
		List<ApplicationStatusFact> applicationStatusList = new ArrayList<ApplicationStatusFact>();
		ApplicationStatusFact applicationStatusFact = null;

		// Parsed outside the try, so a non-object first string surfaces as a validation error
		// rather than a mapping error.
		element = parser.parse(answer[0]);

		if (!element.isJsonObject())
		{
			// Error
			log.error("Element is not a JSON object");
			throw new DecisionValidationException("validation.failed", element.toString());
		}

		obj = element.getAsJsonObject();

		// Any failure in this block, including a missing key, a wrong type or the validation
		// exception for the second string, is rethrown as mapping.failed carrying the first
		// object's text.
		try
		{
			applicationStatusFact = new ApplicationStatusFact();
			applicationStatusFact.setApproved(obj.get("approved").getAsBoolean());
			applicationStatusFact.setReason(obj.get("reason").getAsString());

			if (answer.length > 1)
			{
				notesElement = parser.parse(answer[1]);
				
				if (!notesElement.isJsonObject())
				{
					// Error
					log.error("Element is not a JSON object");
					throw new DecisionValidationException("validation.failed", notesElement.toString());
				}
				
				noteObj = notesElement.getAsJsonObject();

				JsonArray notes = noteObj.get("notes").getAsJsonArray();
				for (int i = 0; i < notes.size(); i++)
				{
					// Each note must be a JSON primitive; notes are added in array order.
					applicationStatusFact.addNote(notes.get(i).getAsString());
				}
			}

			applicationStatusList.add(applicationStatusFact);
		}
		catch (Exception e)
		{
			// Error
			log.error("Error mapping JSON object to object");
			throw new DecisionSystemException("mapping.failed", obj.toString());
		}

		return new TypeListReply<ApplicationStatusFact>(applicationStatusList);
	}
}
