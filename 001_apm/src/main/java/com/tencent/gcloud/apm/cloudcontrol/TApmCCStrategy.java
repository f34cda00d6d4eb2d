/*
 * Strategy that reports the module and every feature name as enabled, without looking up any
 * configuration.
 */
package com.tencent.gcloud.apm.cloudcontrol;

import com.tencent.gcloud.apm.template.CCStrategyTemplate;

public class TApmCCStrategy extends CCStrategyTemplate
{
	public TApmCCStrategy()
	{
	}

	@Override
	public boolean checkModuleEnabled()
	{
		return true;
	}

	@Override
	public boolean isFeatureEnabled(String featureName)
	{
		return true;
	}
}
