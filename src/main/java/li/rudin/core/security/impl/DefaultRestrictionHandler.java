/*
 * Decides whether the current user may call a restricted method. An annotation that names no roles
 * and no users lets everyone in; otherwise, a match on any listed role or on the user's name lets
 * the call through.
 */
package li.rudin.core.security.impl;

import java.lang.reflect.Method;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import li.rudin.core.security.Restricted;
import li.rudin.core.security.RestrictionHandler;
import li.rudin.core.security.User;
import li.rudin.core.security.service.CurrentUser;

@ApplicationScoped
public class DefaultRestrictionHandler implements RestrictionHandler {
	@Inject
	CurrentUser currentUser;

	@Override
	public boolean isAllowed(Restricted restricted, Class<?> type, Method method) {
		if(restricted.roles().length == 0 && restricted.users().length == 0) {
			return true;
		}
		// The user is fetched only after the open-access check, and role matches are tried before
		// user names; either kind of match is enough.
		User u = currentUser.get();
		for(String availableRole : u.getRoles()) {
			for (String requiredRole : restricted.roles()) {
				if(availableRole.equals(requiredRole)) {
					return true;
				}
			}
		}
		
		for(String requiredUsername : restricted.users()) {
			if(requiredUsername.equals(u.getName())) {
				return true;
			}
		}
		// Reached when neither a role nor the name matched, including when the annotation lists
		// only roles or only users and none of them fit.
		return false;
	}

}
