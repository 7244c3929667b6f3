package com.bridetra.platform.single.event;

public abstract class AbstractReporter {
	/**
	 * 事件上报接口
	 */
	public abstract void sendEvent(String actId);

	/**
	 * 事件上报接口
	 */
	public abstract void sendEventWithValue(String actId,String lId);
	
	
	/**
	 * 事件上报接口
	 */
	public abstract void sendEventDetail(String actId,String lId, int count, String actKey);
	
	
	/**
	 * 事件上报接口
	 */
	public abstract void sendEventDetailAsync(String actId,String lId, int count, String actKey);
	
}
