/*
 * Holds one visit record. The SerializedName keys are the JSON field names that Gson writes when
 * CollectionManager uploads a list of these.
 */
package org.weltedex.gamehack.collection;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserVisitInfo implements Serializable {

    @SerializedName("SoftVersion")
    public String softVersion;
    @SerializedName("ChannelNo")
    public String channelNo;
    /**
     * Fixed for every record, and as a non-static field it is serialized with each one.
     */
    @SerializedName("SoftName")
    public final String softName = "烧饼修改器";

    @SerializedName("Resolution")
    public String resolution;
    @SerializedName("IsRoot")
    public int isRoot;
    @SerializedName("UseTime")
    public String useTime;

    @SerializedName("IMEI")
    public String imei;
    @SerializedName("SystemVersion")
    public String systemVersion;
    @SerializedName("DevcieLanguage")
    public String deviceLanguage;
    @SerializedName("DeviceModel")
    public String deviceModel;
}
