package li.rudin.core.security;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 4139470856207382455L;
	/**
	 * Has no name and no roles, so only an annotation naming neither lets it in.
	 */
	public static final User ANONYMOUS_USER = new User(null);

	private final String name;
	private final String[] roles;

	/**
	 * The roles array is kept as given, not copied; passing no roles gives an empty array.
	 */
	public User(String name, String... roles) {
		this.name = name;
		this.roles = roles;
	}

	public String getName() {
		return name;
	}

	public String[] getRoles() {
		return roles;
	}
}
