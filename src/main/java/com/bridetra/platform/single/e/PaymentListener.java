/*
 * Serializable callback that receives a ChargeInfo through onResult and a separate onFinish
 * signal.
 */
package com.bridetra.platform.single.e;

import java.io.Serializable;

import com.bridetra.platform.single.entity.ChargeInfo;

public interface PaymentListener extends Serializable
{
	public abstract void onResult(ChargeInfo chargeInfo);

	public abstract void onFinish();
}
