package org.weltedex.gamehack.collection;

import com.a.a.a.b;

import java.io.Serializable;

public class UserVisitInfo implements Serializable {

    @b(a = "SoftVersion")
    public String softVersion;
    @b(a = "ChannelNo")
    public String channelNo;
    @b(a = "SoftName")
    public final String softName = "烧饼修改器";

    @b(a = "Resolution")
    public String resolution;
    @b(a = "IsRoot")
    public int isRoot;
    @b(a = "UseTime")
    public String useTime;

    @b(a = "IMEI")
    public String imei;
    @b(a = "SystemVersion")
    public String systemVersion;
    @b(a = "DevcieLanguage")
    public String deviceLanguage;
    @b(a = "DeviceModel")
    public String deviceModel;
}
