/*
 * The server's newest app build: its build number, the package location and name, and the release
 * notes. All four are read-only.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 版本升级信息
 */
public class UpgradeBean {
    /**
     * An int compared with the installed versionCode, so the comparison is numeric, not by version
     * name.
     */
    private int appNo;//版本号, 与versionCode比较
    private String appAddr;//安装包地址
    private String appName;
    private String appRemark;//更新说明

    public int getAppNo() {
        return appNo;
    }

    public String getAppAddr() {
        return appAddr;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppRemark() {
        return appRemark;
    }
}
