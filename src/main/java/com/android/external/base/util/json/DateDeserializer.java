/*
 * A Gson deserializer that turns strings of the form /Date(ms)/, with an optional zone suffix,
 * into Date objects; deserialize simply delegates to parseDate.
 */
package com.android.external.base.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) {
		return parseDate(json, type, context);
	}

	public Date parseDate(JsonElement json, Type type,
			JsonDeserializationContext context) {

		// Takes the millisecond number from "/Date(ms+zone)/", dropping any "+" or "-" zone suffix; e.g.
		// "/Date(1000+0800)/" becomes 1000.
		Pattern pattern = Pattern.compile("\\/(Date\\((-?\\d+)([+-].*)?\\))\\/");
		Matcher matcher = pattern.matcher(json.getAsJsonPrimitive()
				.getAsString());
		// Text without the /Date(...)/ wrapper is left unchanged, so a plain "1000" also parses,
		// while any other non-numeric text throws NumberFormatException.
		String result = matcher.replaceAll("$2");

		return new Date(new Long(result));
	}

}
