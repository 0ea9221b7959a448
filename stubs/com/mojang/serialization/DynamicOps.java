/*
 * Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): how codecs build and read
 * one serialized form T (numbers, booleans, strings, lists, and maps keyed by strings). Reads that
 * meet another kind of value give an error result.
 */
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
	T createNumeric(Number value);

	T createBoolean(boolean value);

	T createString(String value);

	T createList(List<T> values);

	/** A map of the given entries, in their iteration order. */
	T createMap(Map<String, T> entries);

	DataResult<Number> getNumberValue(T input);

	DataResult<Boolean> getBooleanValue(T input);

	DataResult<String> getStringValue(T input);

	DataResult<List<T>> getList(T input);

	DataResult<Map<String, T>> getMap(T input);
}
