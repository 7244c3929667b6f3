/*
 * Serializable callback with one method and no arguments.
 */
package com.bridetra.platform.single.e;

import java.io.Serializable;

public interface SimpleListener extends Serializable
{
	void onEvent();
}
