/*
 * Declares a CDI interceptor binding for classes and methods that lists the allowed roles and
 * users and names the handler that decides access.
 */
package li.rudin.core.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

import li.rudin.core.security.impl.DefaultRestrictionHandler;

@InterceptorBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Restricted {
	// Nonbinding, so one interceptor matches every @Restricted, whatever its lists or handler.
	@Nonbinding
	String[] roles() default {};

	@Nonbinding
	String[] users() default {};

	@Nonbinding
	Class<? extends RestrictionHandler> restrictionHandler() default DefaultRestrictionHandler.class;
}
