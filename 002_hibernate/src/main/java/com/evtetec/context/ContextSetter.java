/*
 * Holds the operator log context of one thread; ContextFactoryProxy makes one per thread, and the
 * field stays null until set.
 */
package com.evtetec.context;

import com.evtetec.module.OperatorLogContext;

/**
 * 当前线程的上下文
 */
public class ContextSetter {

	private OperatorLogContext operatorLogContext;

	public OperatorLogContext getOperatorLogContext() {
		return operatorLogContext;
	}

	public void setOperatorLogContext(OperatorLogContext operatorLogContext) {
		this.operatorLogContext = operatorLogContext;
	}
}
