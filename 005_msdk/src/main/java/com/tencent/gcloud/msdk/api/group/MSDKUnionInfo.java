/*
 * Description of a union: union identity, zone and area, the user's role and label, and the
 * leader's IDs. Every field is a String with a @JsonProp key, and the JSON constructors delegate
 * to JsonSerializable.
 */
package com.tencent.gcloud.msdk.api.group;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Even type and the ID fields are Strings, so numeric values are held as text, and no field here
 * is validated or converted.
 */
public class MSDKUnionInfo extends JsonSerializable {

    /**
     * 联盟ID
     */
    @JsonProp("unionID")
    public String unionID;
    /**
     * 联盟名称
     */
    @JsonProp("unionName")
    public String unionName;
    /**
     * 大区ID
     */
    @JsonProp("zoneID")
    public String zoneID;
    /**
     * 用户大区ID
     */
    @JsonProp("userZoneID")
    public String userZoneID;
    /**
     * 用户角色ID
     */
    @JsonProp("roleID")
    public String roleID;
    /**
     * 用户角色名称
     */
    @JsonProp("roleName")
    public String roleName;
    /**
     * 盟主ID
     */
    @JsonProp("leaderID")
    public String leaderID;
    /**
     * 盟主角色ID
     */
    @JsonProp("leaderRoleID")
    public String leaderRoleID;
    /**
     * 盟主区ID
     */
    @JsonProp("leaderZoneID")
    public String leaderZoneID;
    /**
     * 类型
     */
    @JsonProp("type")
    public String type;
    /**
     * 区域ID
     */
    @JsonProp("areaID")
    public String areaID;
    /**
     * 分区ID
     */
    @JsonProp("partitionID")
    public String partitionID;
    /**
     * 用户标签
     */
    @JsonProp("userLabel")
    public String userLabel;
    /**
     * 用户昵称
     */
    @JsonProp("nickName")
    public String nickName;
    /**
     * JSON数据
     */
    @JsonProp("extraJson")
    public String extraJson;
    /**
     * 空构造函数
     */
    public MSDKUnionInfo() {
  }

    /**
     * Forwards the JSONObject to JsonSerializable; a JSONException propagates.
     */
    public MSDKUnionInfo(JSONObject value) throws JSONException {
     super(value);
  }

    /**
     * String form of the JSON constructor, with the same delegation.
     */
    public MSDKUnionInfo(String value) throws JSONException {
      super(value);
     }

    @Override
    public String toString() {
        // Prints all fifteen fields, each quoted, in declaration order from unionID to extraJson.
        return "MSDKUnionInfo{" + "unionID='" + unionID + '\'' +
                ", unionName='" + unionName + '\'' +
                ", zoneID='" + zoneID + '\'' +
                ", userZoneID='" + userZoneID + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", leaderID='" + leaderID + '\'' +
                ", leaderRoleID='" + leaderRoleID + '\'' +
                ", leaderZoneID='" + leaderZoneID + '\'' +
                ", type='" + type + '\'' +
                ", areaID='" + areaID + '\'' +
                ", partitionID='" + partitionID + '\'' +
                ", userLabel='" + userLabel + '\'' +
                ", nickName='" + nickName + '\'' +
                ", extraJson='" + extraJson + '\'' + '}';
    }
}
