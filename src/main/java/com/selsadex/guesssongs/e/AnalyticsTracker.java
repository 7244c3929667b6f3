/*
 * Lazily created singleton that forwards lifecycle, page and custom events to static methods of
 * a_2 along with the stored context. setContext must be called before the recording methods, or
 * they pass a null context.
 */
package com.selsadex.guesssongs.e;

import android.content.Context;

import com.umeng.a.a_2;

public class AnalyticsTracker {
	private Context context;
	private static AnalyticsTracker instance;
	private AnalyticsTracker(){
		
	}
	
	public static AnalyticsTracker getInstance(){
		if (instance==null) {
			instance=new AnalyticsTracker();
		}
		return instance;
	}
	
	public void setContext(Context context){
		this.context=context;
	}
	
	public void recordEvent(String eventID){
		a_2.a(this.context, eventID);
	}
	
	public void setLogEnabled(boolean enable){
		a_2.a(enable);
	}
	
	public void onPause(){
		a_2.b(context);
	}
	
	public void recordPageEnd(String pageID){
		a_2.b(context, pageID);
	}
	
	public void onResume(){
		a_2.a(context);
	}
	
	public void recordPageStart(String pageID){
		a_2.c(context, pageID);
	}
}
