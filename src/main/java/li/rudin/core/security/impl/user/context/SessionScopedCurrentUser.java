/*
 * Holds the user for the length of an HTTP session, starting as the anonymous user until set
 * replaces it; Serializable lets the session state be passivated.
 */
package li.rudin.core.security.impl.user.context;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;

import li.rudin.core.security.User;

@SessionScoped
public class SessionScopedCurrentUser implements ContextBasedUser, Serializable {
	private static final long serialVersionUID = -8074389219099147539L;
	private User user = User.ANONYMOUS_USER;

	@Override
	public User get() {
		return user;
	}
	
	@Override
	public void set(User user) {
		this.user = user;
	}

}
