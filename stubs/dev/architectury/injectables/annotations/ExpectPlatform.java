/*
 * Stand-in for Architectury's ExpectPlatform: marks a method whose body the platform class supplies;
 * Transformed marks a method already handed to its platform class.
 */
package dev.architectury.injectables.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ExpectPlatform {

	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.METHOD)
	@interface Transformed {
	}
}
