/*
 * Result object for SDK calls, mapped to JSON through the @JsonProp keys and the JsonSerializable
 * base. The code-based constructors chain down to MSDKRet(int), which fills retMsg from
 * IT.getRetMsg. Only the five-argument constructor sets retMsg directly. thirdMsg is null unless
 * passed, and extraJson is set only through the JSON constructors. toUnityString turns the object
 * into text for the engine.
 */
package com.tencent.gcloud.msdk.api;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base result of every SDK call: method, result code and message, the third party's code and
 * message, and extra JSON. A result built from codes alone takes its message from the core.
 */
public class MSDKRet extends JsonSerializable {

    @JsonProp("methodNameID")
    public int methodNameID;

    @JsonProp("retCode")
    public int retCode;

    @JsonProp("retMsg")
    public String retMsg;

    @JsonProp("thirdCode")
    public int thirdCode;

    @JsonProp("thirdMsg")
    public String thirdMsg;

    @JsonProp("extraJson")
    public String extraJson;

    public MSDKRet() {
    }

    /**
     * Parsing is done by JsonSerializable and can throw JSONException.
     */
    public MSDKRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * retMsg is the core's text for the code, not a caller's message.
     */
    public MSDKRet(int retCode) {
        this.retCode = retCode;
        this.retMsg = IT.getRetMsg(retCode);
    }

    public MSDKRet(int methodNameID, int retCode) {
        this(retCode);
        this.methodNameID = methodNameID;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode) {
        this(methodNameID, retCode);
        this.thirdCode = thirdCode;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        this(methodNameID, retCode, thirdCode);
        this.thirdMsg = thirdMsg;
    }

    /**
     * Sets every field itself and skips the IT.getRetMsg lookup, so retMsg is exactly what the
     * caller passes, null included.
     */
    public MSDKRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
    }

    /**
     * Result code, the third party's code and message (no method ID).
     */
    public MSDKRet(int retCode, int thirdCode, String thirdMsg) {
        // Leaves methodNameID at 0.
        this(retCode);
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
    }

    public String toUnityString() {
        try {
            return toJSONString();
        } catch (JSONException e) {
            // Falls back to the toString form if serialising fails, so the engine still gets
            // readable text, though not JSON.
            return toString();
        }
    }

    @Override
    public String toString() {
        // Null string fields print as null inside the quotes, for example retMsg='null'.
        return getClass().getSimpleName() + "{methodNameID=" + methodNameID + ", retCode=" + retCode
                + ", retMsg='" + retMsg + "', thirdCode=" + thirdCode + ", thirdMsg='" + thirdMsg
                + "', extraJson='" + extraJson + "'}";
    }
}
