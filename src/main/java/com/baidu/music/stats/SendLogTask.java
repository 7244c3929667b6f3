package com.baidu.music.stats;

import com.baidu.music.manager.Job;
import com.baidu.music.net.HttpClientFactory;
import com.baidu.util.StringUtils;

class SendLogTask extends Job {
    private final String url;
    final StatCollector owner;
    
    SendLogTask (StatCollector owner, String logUrl) {       
        this.owner = owner;
        url = logUrl;
    }
    
    @Override
    protected void execute() {
    	// Exceptions are printed and swallowed, so the job itself never fails.
    	try {
    		if (!StringUtils.isBlank(url)) {
    			// Each send creates a new client and stores it in the shared static field, after
    			// shutting the previous one down.
    			if (StatCollector.httpClient != null) {
    				StatCollector.httpClient.getConnectionManager().shutdown();
    			}
    			StatCollector.httpClient = HttpClientFactory.create();
    			StatCollector.sendUrl(StatCollector.httpClient, url);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
