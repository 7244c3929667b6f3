/*
 * Common base class; each payment type reads and casts its own execute arguments.
 */
package com.bridetra.platform.single.pay;

public abstract class Payment {
	public abstract void execute(Object... args);
}
