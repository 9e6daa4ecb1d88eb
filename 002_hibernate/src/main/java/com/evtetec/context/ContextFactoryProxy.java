package com.evtetec.context;

/**
 * Gives the current thread's context, creating it on the thread's first call, so it is never
 * null.
 */
public class ContextFactoryProxy {

	private static final ThreadLocal<ContextSetter> contextHolder = new ThreadLocal<ContextSetter>() {
		@Override
		protected ContextSetter initialValue() {
			return new ContextSetter();
		}
	};

	private ContextFactoryProxy() {
	}

	public static ContextSetter getAbstractContext() {
		return contextHolder.get();
	}
}
