/*
 * Stand-in for DataFixerUpper's Function3 (com.mojang.datafixers.util): a function of 3
 * arguments, the constructor that a record codec of 3 fields hands its decoded values to.
 */
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
	R apply(T1 t1, T2 t2, T3 t3);
}
