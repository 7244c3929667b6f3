/*
 * Serializable contract for something that can be started, stopped and can report its session id.
 */
package com.bridetra.platform.single.e;

import java.io.Serializable;

public abstract interface SessionHandler extends Serializable
{
	public abstract void start();
	public abstract void stop();
	public abstract String getSessionId();
}
