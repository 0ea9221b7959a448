/*
 * Stand-in for Minecraft's Property: a named value that a block's states vary by, with the values
 * it may take (the first is the default) and the names they are written under.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final List<T> values;

	protected Property(String name, List<T> values) {
		this.name = name;
		this.values = List.copyOf(values);
	}

	public String getName() {
		return name;
	}

	public List<T> getPossibleValues() {
		return values;
	}

	/** The name a value is written under. */
	public String getName(T value) {
		return value.toString();
	}

	/** The value written under name, if it is one of this property's. */
	public Optional<T> getValue(String name) {
		return values.stream().filter(value -> getName(value).equals(name)).findFirst();
	}

	@Override
	public String toString() {
		return name;
	}
}
