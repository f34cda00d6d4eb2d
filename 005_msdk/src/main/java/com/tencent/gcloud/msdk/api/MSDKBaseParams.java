/*
 * Common request fields for MSDK parameter types, each bound by @JsonProp to a JSON key of the
 * same name for serialization through the JsonSerializable base.
 */
package com.tencent.gcloud.msdk.api;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

/**
 * MSDKBaseParams
 */
public class MSDKBaseParams extends JsonSerializable {

	@JsonProp("seqID")
	public String seqID;
	
	/**
	 * 扩展参数
	 */
	@JsonProp("extraJson")
	public String extraJson;
	
	/**
	 * Channel
	 */
	@JsonProp("channel")
	public String channel;
	
	/**
	 * SubChannel
	 */
	@JsonProp("subChannel")
	public String subChannel;
	
	/**
	 * methodID
	 */
	@JsonProp("methodID")
	public int methodID;
	
}
