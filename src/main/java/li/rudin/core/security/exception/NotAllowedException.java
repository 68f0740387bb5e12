/*
 * Unchecked refusal of a call; its message joins the given type and method name, as "not allowed:
 * pkg.Vault.shared".
 */
package li.rudin.core.security.exception;

import java.lang.reflect.Method;

public class NotAllowedException extends RuntimeException {
	private static final long serialVersionUID = -2385139937062615036L;

	public NotAllowedException(Class<?> type, Method method) {
		super("not allowed: " + type.getName() + "." + method.getName());
	}
}
