/*
 * Stand-in for DataFixerUpper's JsonOps (com.mojang.serialization): DynamicOps over gson's
 * JsonElement. Numbers are kept as the Number given (so a Float stays a Float), and a JSON number
 * is read back whatever form gson holds it in.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	private JsonOps() {
	}

	@Override
	public JsonElement createNumeric(Number value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createBoolean(boolean value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createString(String value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createList(List<JsonElement> values) {
		JsonArray array = new JsonArray(values.size());
		values.forEach(array::add);
		return array;
	}

	@Override
	public JsonElement createMap(Map<String, JsonElement> entries) {
		JsonObject object = new JsonObject();
		entries.forEach(object::add);
		return object;
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		// A JSON boolean is rejected here, where DataFixerUpper's JsonOps reads it as 1 or 0.
		if (input instanceof JsonPrimitive primitive && primitive.isNumber()) {
			return DataResult.success(primitive.getAsNumber());
		}
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(JsonElement input) {
		// A number is rejected here; DataFixerUpper's JsonOps reads a nonzero number as true.
		if (input instanceof JsonPrimitive primitive && primitive.isBoolean()) {
			return DataResult.success(primitive.getAsBoolean());
		}
		return DataResult.error(() -> "Not a boolean: " + input);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		// Numbers are rejected here, where DataFixerUpper's JsonOps returns them in their string
		// form.
		if (input instanceof JsonPrimitive primitive && primitive.isString()) {
			return DataResult.success(primitive.getAsString());
		}
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<List<JsonElement>> getList(JsonElement input) {
		if (input instanceof JsonArray array) {
			return DataResult.success(new ArrayList<>(array.asList()));
		}
		return DataResult.error(() -> "Not a list: " + input);
	}

	@Override
	public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
		if (input instanceof JsonObject object) {
			return DataResult.success(new LinkedHashMap<>(object.asMap()));
		}
		return DataResult.error(() -> "Not an object: " + input);
	}
}
