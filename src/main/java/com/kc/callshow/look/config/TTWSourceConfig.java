/*
 * Holds process-wide session settings in one lazily created instance. The user bean, the test-net
 * value (starting at 5) and the Wi-Fi name live only in memory and reset when the process
 * restarts. The push flag is the one setting persisted, stored through MmkvUtil under the key
 * person_push.
 */
package com.kc.callshow.look.config;

import com.kc.callshow.look.bean.UserBean;
import com.kc.callshow.look.util.MmkvUtil;

public class TTWSourceConfig {
    public UserBean userBean;
    private float testNet = 5;

    public float getTestNet() {
        return testNet;
    }

    public void setTestNet(float testNet) {
        this.testNet = testNet;
    }

    public void setPush(boolean push) {
        MmkvUtil.set("person_push", push);
    }

    public boolean getPush() {
        return MmkvUtil.getBoolean("person_push");
    }

    public void setWifiName(String name) {
        this.wifiname = name;
    }

    public String getWifiName() {
        return wifiname;
    }

    private String wifiname;


    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * Marked volatile so a thread reading it outside the lock never sees a partly built object.
     */
    private static volatile TTWSourceConfig instance;

    public static TTWSourceConfig getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TTWSourceConfig.class) {
                if (instance == null) {
                    instance = new TTWSourceConfig();
                }
            }
        }
        return instance;
    }


}
