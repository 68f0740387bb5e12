/*
 * Turns a NotAllowedException raised in a JAX-RS resource into an HTTP 403 Forbidden response
 * whose body is the exception message.
 */
package li.rudin.core.security.impl.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import li.rudin.core.security.exception.NotAllowedException;

/**
 * maps {@link NotAllowedException} to JAX-RS responses
 * @see {@link NotAllowedException}
 */
@Provider
public class JAXRSExceptionMapper implements ExceptionMapper<NotAllowedException> {

	@Override
	public Response toResponse(NotAllowedException e) {
		return Response.status(Response.Status.FORBIDDEN).entity(e.getMessage()).build();
	}

}
