/*
 * Decides whether one Restricted annotation allows a call to a type's method.
 */
package li.rudin.core.security;

import java.lang.reflect.Method;

public interface RestrictionHandler {
	boolean isAllowed(Restricted restricted, Class<?> type, Method method);
}
