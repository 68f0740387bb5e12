/*
 * A current-user source whose user can be replaced through set.
 */
package li.rudin.core.security.impl.user.context;

import li.rudin.core.security.User;
import li.rudin.core.security.service.CurrentUser;

public interface ContextBasedUser extends CurrentUser {
	void set(User user);
}
