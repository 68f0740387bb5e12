/*
 * Runs a standalone Weld container with one restricted bean and makes a single call, printing
 * either the result or the mapped refusal. The session context is bound to a plain map and
 * activated before any user is set, and the container closes when main ends.
 */
package li.rudin.core.security.example;

import java.util.Arrays;
import java.util.HashMap;

import javax.enterprise.context.ApplicationScoped;
import javax.ws.rs.core.Response;

import org.jboss.weld.context.bound.BoundSessionContext;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

import li.rudin.core.security.Restricted;
import li.rudin.core.security.User;
import li.rudin.core.security.exception.NotAllowedException;
import li.rudin.core.security.impl.exception.JAXRSExceptionMapper;
import li.rudin.core.security.impl.user.context.ContextBasedUser;

/**
 * Calls a method restricted to the role admin as the user named by the arguments (name, then
 * roles), or as the anonymous user when there are none.
 */
public class Example {
	@ApplicationScoped
	public static class Reports {
		@Restricted(roles = "admin")
		public String read() {
			return "the admin report";
		}
	}

	public static void main(String[] args) {
		try (WeldContainer weld = new Weld().addBeanClass(Reports.class).initialize()) {
			BoundSessionContext session = weld.select(BoundSessionContext.class).get();
			session.associate(new HashMap<>());
			session.activate();
			if(args.length > 0) {
				// For args "bob admin" the user is bob with role admin and read succeeds, while a
				// lone name gives an empty role list that fails the admin rule.
				weld.select(ContextBasedUser.class).get().set(new User(args[0], Arrays.copyOfRange(args, 1, args.length)));
			}
			try {
				System.out.println(weld.select(Reports.class).get().read());
			} catch(NotAllowedException e) {
				Response response = new JAXRSExceptionMapper().toResponse(e);
				System.out.println(response.getStatus() + " " + response.getEntity());
			}
		}
	}
}
