/*
 * Lazily created singleton that holds app id, CP id and version. The class has getters and no
 * setters, so all three read as empty strings.
 */
package com.ixrivik.MultimodeBilling.tools;

// 应用参数：应用ID、CP编号和版本，接入方未配置时为空
public class AppConfig {

    private static AppConfig instance;

    /**
     * Empty strings rather than null, so callers can join or encode the values without a null
     * check.
     */
    private String appId = "";
    private String cpId = "";
    private String version = "";

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getVersion() {
        return version;
    }
}
