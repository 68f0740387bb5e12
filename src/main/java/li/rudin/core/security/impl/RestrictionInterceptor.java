/*
 * Intercepts calls bound by Restricted and gathers every Restricted annotation that applies: from
 * the method, the intercepted bean's class, and, recursively, the declaring class's interfaces and
 * their methods with the same signature. It then resolves the RestrictionHandler bean type named
 * by the first gathered annotation. The call proceeds only if that handler allows each gathered
 * annotation.
 */
package li.rudin.core.security.impl;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Priority;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Intercepted;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import li.rudin.core.security.Restricted;
import li.rudin.core.security.RestrictionHandler;
import li.rudin.core.security.exception.NotAllowedException;

import org.slf4j.Logger;

@Interceptor
@Restricted
@Priority(Interceptor.Priority.PLATFORM_BEFORE+100)
public class RestrictionInterceptor implements Serializable {
	private static final long serialVersionUID = 502796573808243808L;
	@Inject
	Logger logger;
	
	@Inject
	BeanManager beanManager;
	
	@Inject
	@Intercepted
	Bean<?> interceptedBean;
	
	@SuppressWarnings("unchecked")
	@AroundInvoke
	public Object intercept(InvocationContext ctx) throws Exception {
		Method method = ctx.getMethod();
		Class<?> type = method.getDeclaringClass();
		
		// Collected in order: method, bean class, then each interface of the declaring class and
		// its super-interfaces and matching interface methods.
		List<Restricted> list = getRestrictedAnnotation(method);
		
		// Only the first annotation's handler type is used, so a method-level annotation chooses
		// the handler over class or interface ones; get(0) needs at least one annotation in the
		// list.
		Class<? extends RestrictionHandler> restrictionHandler = list.get(0).restrictionHandler();
		// An empty qualifier array asks for beans of the handler type with the default qualifier.
		Set<Bean<?>> beans = beanManager.getBeans(restrictionHandler, new Annotation[0]);
		for(Bean<?> bean : beans) {
			CreationalContext<?> creationalContext = beanManager.createCreationalContext(bean);
            Object object = beanManager.getReference(bean, restrictionHandler, creationalContext);
            // The first bean whose reference is a RestrictionHandler decides the outcome; any
            // other matching beans are never consulted.
            if(object instanceof RestrictionHandler) {
            	RestrictionHandler handler = (RestrictionHandler)object;
            	
            	
            	// Every collected annotation must pass, so an allow on the method cannot outweigh
            	// a refusal from the class or an interface; one refusal stops the call before the
            	// target runs.
            	for(Restricted restricted : list) {
            		if(!handler.isAllowed(restricted, type, method)) {
            			throw new NotAllowedException(type, ctx.getMethod());
            		}
            	}
            	return ctx.proceed();
            }
		}
		// Reached when no bean of the handler type exists or none yields a RestrictionHandler
		// instance.
		throw new IllegalArgumentException("could not find RestrictionHandler");
	}

	private List<Restricted> getRestrictedAnnotation(Method method) {
		List<Restricted> list = new ArrayList<>();
		Class<?> type = method.getDeclaringClass();
		
		Restricted restricted = method.getAnnotation(Restricted.class);
		
		if(restricted != null) {
			list.add(restricted);
		}
		
		// Reads the intercepted bean's class rather than the method's declaring class, so an
		// annotation on a subclass bean applies even to inherited methods.
		restricted = interceptedBean.getBeanClass().getAnnotation(Restricted.class);

		if(restricted != null) {
			list.add(restricted);
		}
		
		for(Class<?> iface : type.getInterfaces()) {
			getRestrictedAnnotationFromInterface(list, iface, method);
		}
		
		return list;
	}


	
	/**
	 * Walks depth-first: the interface's own annotation, then each super-interface in full, then
	 * the same-signature method on this interface.
	 */
	private void getRestrictedAnnotationFromInterface(List<Restricted> list, Class<?> iface, Method method) {
		Restricted restricted = iface.getAnnotation(Restricted.class);
		
		if(restricted != null) {
			list.add(restricted);
		}
		
		for(Class<?> superInterface : iface.getInterfaces()) {
			getRestrictedAnnotationFromInterface(list, superInterface, method);
		}
		
		try {
			// getMethod throws when the interface lacks the signature; that interface then
			// contributes only its type-level annotation.
			Method ifaceMethod = iface.getMethod(method.getName(), method.getParameterTypes());
			restricted = ifaceMethod.getAnnotation(Restricted.class);
			if(restricted != null) {
				list.add(restricted);
			}
		}catch(Exception e) {
			//ignored... is fine
		}
	}
}
