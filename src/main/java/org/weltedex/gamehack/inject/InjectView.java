package org.weltedex.gamehack.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that {@link Injector} fills with the view of the given id; with clickMethod set, a click on
 * that view calls the named public method (taking a View) on the click target.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id();

	String clickMethod() default "";
}
