/*
 * Starts a fresh Weld container per test with three beans and checks which calls through the
 * injected proxies the restriction interceptor admits for the user set on ContextBasedUser. Vault
 * stacks rules from its class, the Staff interface and its methods, while Rules holds a listed
 * annotation and a bare one. The last test routes a refusal through Jersey.
 */
package li.rudin.core.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;
import java.net.URI;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ContainerResponse;
import org.glassfish.jersey.server.ResourceConfig;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.junit5.EnableWeld;
import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;

import li.rudin.core.security.exception.NotAllowedException;
import li.rudin.core.security.impl.user.context.ContextBasedUser;

@EnableWeld
class RestrictionTest {
	/**
	 * Vault picks up this role rule and the user rule below, and both are expected to apply to
	 * Vault.shared.
	 */
	@Restricted(roles = "staff")
	public interface Staff {
		@Restricted(users = "bob")
		String shared();
	}

	@ApplicationScoped
	public static class AllowAll implements RestrictionHandler {
		@Override
		public boolean isAllowed(Restricted restricted, Class<?> type, Method method) {
			return true;
		}
	}

	/**
	 * Never added as a bean, and naming it is expected to throw IllegalArgumentException.
	 */
	public interface NoBean extends RestrictionHandler {
	}

	public static class Plain {
		public String inherited() {
			return "inherited";
		}
	}

	@ApplicationScoped
	@Path("vault")
	@Restricted(roles = "admin")
	public static class Vault extends Plain implements Staff {
		/**
		 * Counts runs of shared's body, so "shared 1" at the end shows refused calls never ran it.
		 */
		int runs;

		@GET
		public String shared() {
			return "shared " + ++runs;
		}

		@Restricted(restrictionHandler = AllowAll.class)
		public String open() {
			return "open";
		}

		@Restricted(restrictionHandler = NoBean.class)
		public String broken() {
			return "broken";
		}
	}

	@ApplicationScoped
	public static class Rules {
		@Restricted(roles = {"admin", "staff"}, users = "carol")
		public String listed() {
			return "listed";
		}

		@Restricted
		public String bare() {
			return "bare";
		}
	}

	/**
	 * Only these three classes become beans, and the session scope is active in each test.
	 */
	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(new Weld().addBeanClasses(AllowAll.class, Vault.class, Rules.class))
			.activate(SessionScoped.class).build();

	@Inject
	ContextBasedUser user;

	@Inject
	Vault vault;

	@Inject
	Rules rules;

	@Test
	void interceptorChecksEveryAnnotationBeforeTheCall() {
		// Plain's method has no annotation, yet Vault's class rule refuses the anonymous user.
		assertThrows(NotAllowedException.class, vault::inherited);
		user.set(new User("bob", "admin"));
		// bob has admin but lacks staff, which Staff requires.
		assertThrows(NotAllowedException.class, vault::shared);
		user.set(new User("eve", "admin", "staff"));
		// eve has both roles but isn't bob, whom Staff.shared names.
		assertThrows(NotAllowedException.class, vault::shared);
		user.set(new User("bob", "admin", "staff"));
		assertEquals("shared 1", vault.shared());
	}

	@Test
	void defaultRuleAllowsMatchingRoleAndBareAnnotation() {
		// No roles and no users are listed, so even the anonymous user passes.
		assertEquals("bare", rules.bare());
		assertThrows(NotAllowedException.class, rules::listed);
		// One listed role is enough beside unlisted ones.
		user.set(new User("dave", "guest", "staff"));
		assertEquals("listed", rules.listed());
		user.set(new User("eve", "guest"));
		assertThrows(NotAllowedException.class, rules::listed);
	}

	@Test
	void firstAnnotationPicksTheHandler() {
		// The method's own annotation names AllowAll, so the anonymous user passes despite Vault's
		// admin rule and Staff's staff rule.
		assertEquals("open", vault.open());
		assertThrows(IllegalArgumentException.class, vault::broken);
	}

	@Test
	void sessionUserIsAnonymousUntilSetThenSeenByTheRule() {
		assertSame(User.ANONYMOUS_USER, user.get());
		// carol has no roles but is listed in users, which is enough.
		user.set(new User("carol"));
		assertEquals("listed", rules.listed());
	}

	@Test
	void refusedResourceCallAnswers403() throws Exception {
		// Registers the injected vault with the mapper package, so GET /vault reaches Vault.shared
		// as the anonymous user.
		ApplicationHandler jaxrs = new ApplicationHandler(
				new ResourceConfig().packages("li.rudin.core.security.impl.exception").register(vault));
		ContainerResponse response = jaxrs.apply(new ContainerRequest(URI.create("/"), URI.create("/vault"), "GET",
				null, new MapPropertiesDelegate(), null)).get();
		assertEquals(403, response.getStatus());
		assertEquals("not allowed: " + Vault.class.getName() + ".shared", response.getEntity());
	}
}
