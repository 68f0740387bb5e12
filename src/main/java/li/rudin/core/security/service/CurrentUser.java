/*
 * Returns the user that calls are currently made as.
 */
package li.rudin.core.security.service;

import li.rudin.core.security.User;

public interface CurrentUser {
	User get();
}
