/*
 * Parses JSON text into an instance of a given class with Gson, building a new Gson on each call
 * from the chosen options. fromJson uses the defaults: nulls serialized, no version, no field
 * exclusion, and the /Date(ms)/ deserializer for Date fields.
 */
package com.android.external.base.util.json;

import android.text.TextUtils;

import com.android.external.base.exception.DataParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonUtils {

	public static Object fromJson(String json, Class clazz) throws DataParseException {
		return fromJsonWithOptions(json, clazz, true, null, null, false);
	}

	public static Object fromJsonWithOptions(String json, Class clazz, boolean serializeNulls, Double dVersion, String dateFormat, boolean exludeUnexposed) throws DataParseException
	{
		Object result = null;
		// Empty or null input returns null without parsing.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		GsonBuilder gsonBuilder = new GsonBuilder();
		if (serializeNulls) {
			gsonBuilder.serializeNulls();
		}
		if (dVersion != null) {
			gsonBuilder.setVersion(dVersion);
		}
		// The /Date(ms)/ adapter is registered only when no date format is passed.
		if (TextUtils.isEmpty(dateFormat)) {
			gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
		}
		if (exludeUnexposed) {
			gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		}

		Gson gson = gsonBuilder.create();

		try {
			result = gson.fromJson(json, clazz);
		} catch (Exception e) 
		{
			// Any failure during parsing reaches the caller as a DataParseException that carries
			// only the original message.
			throw new DataParseException(e.getMessage());
		}
		return result;
	}
}
