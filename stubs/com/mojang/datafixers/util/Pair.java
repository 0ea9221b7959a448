/*
 * Stand-in for DataFixerUpper's Pair (com.mojang.datafixers.util): two values held together.
 */
package com.mojang.datafixers.util;

/**
 * Lacks DataFixerUpper's equals and hashCode, so pairs compare by identity.
 */
public final class Pair<F, S> {
	private final F first;
	private final S second;

	private Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<>(first, second);
	}

	public F getFirst() {
		return this.first;
	}

	public S getSecond() {
		return this.second;
	}

	@Override
	public String toString() {
		return "(" + this.first + ", " + this.second + ")";
	}
}
