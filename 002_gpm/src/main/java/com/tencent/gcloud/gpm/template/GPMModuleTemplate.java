/*
 * Abstract base for a monitoring module. The constructor stores the app id, config strategy,
 * report helper, session state and device info that subclasses share, and creates four named
 * message observers. A subclass must implement init, debug mode, level marking, open id and
 * error-text lookup. Every other entry point (events, step events, frame and latency posts, tuple
 * values, tags, exclusion markers) has an empty body here, so callers can invoke it on any module.
 * setContext has to run before addLifeCycleCallbacks, because the Application is resolved from
 * mContext.
 */
package com.tencent.gcloud.gpm.template;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.tencent.gcloud.apm.messageobserver.GeneralObserver;
import com.tencent.gcloud.apm.messageobserver.IMessageObserver;
import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.apm.utils.ApplicationProvider;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;

import java.util.Map;

public abstract class GPMModuleTemplate {
	protected String mModuleName;
	protected String mAppId;
	protected Context mContext;
	/**
	 * The same instance is returned by getCCStrategy, giving outside code access to this module's
	 * feature switches and config getters.
	 */
	protected CCStrategyTemplate mCCStrategyTemplate;
	protected TDMReportExecStatusHelper mTdmReporterExecStatusHelper;
	protected SessionState mSessionState;
	protected DeviceInfoHelper mDeviceInfoHelper;

	/**
	 * Created in the constructor under fixed names and left protected, so a subclass can route
	 * level, quality, log and fps messages through them.
	 */
	protected IMessageObserver mMarkLevelActionObserver;
	protected IMessageObserver mSetQualityActionObserver;
	protected IMessageObserver mLogActionObserver;
	protected IMessageObserver mFpsActionObserver;
	
	public GPMModuleTemplate(String moduleName, String appId, CCStrategyTemplate cc, TDMReportExecStatusHelper reporterHelper, 
							SessionState sessionState, DeviceInfoHelper deviceInfoHelper){
		this.mModuleName                 = moduleName;
		this.mAppId                      = appId;
		this.mCCStrategyTemplate         = cc;
		this.mTdmReporterExecStatusHelper= reporterHelper;
		this.mSessionState               = sessionState;
		this.mDeviceInfoHelper           = deviceInfoHelper;
		this.mMarkLevelActionObserver    = new GeneralObserver("GPMOnMarkLevelLoad", true);
		this.mSetQualityActionObserver   = new GeneralObserver("GPMOnSetQuality", true);
		this.mLogActionObserver          = new GeneralObserver("GPMOnLog", true);
		this.mFpsActionObserver          = new GeneralObserver("GPMOnFpsNotify", true);
	}
	
	
	/**
	 * The constructor does not take a context, so mContext stays null until this is called.
	 */
	public void setContext(Context context){
		this.mContext = context;
	}
	
	public String getModuleName(){
		return mModuleName;
	}
	
	/**
	 * registerActivityLifecycleCallbacks needs API 14. If ApplicationProvider yields no
	 * Application from mContext, the callbacks are simply not registered and nothing signals it.
	 */
	@TargetApi(14) 
	public void addLifeCycleCallbacks(Application.ActivityLifecycleCallbacks callbacks){
		Application app = ApplicationProvider.get(mContext);
		if(null != app){
			app.registerActivityLifecycleCallbacks(callbacks);
		}
	}
	
	public CCStrategyTemplate getCCStrategy(){
		return mCCStrategyTemplate;
	}

	/**
	 * These must be implemented by every subclass. initContext reports an int status, and
	 * getErrorMsg maps an int error code to text.
	 */
	public abstract int initContext( String zoneAppId, String zoneKey,boolean bOpenExternalFlash);		
	public abstract void enableDebugMode();
	public abstract void markLevelLoad(String levelName);
	public abstract void markLevelFin();
	public abstract void setOpenId( String openId);
	public abstract String getErrorMsg(int errorCode);
	
	/**
	 * Optional operations with empty bodies: a module that does not override one ignores the call.
	 */
	public void setServerInfo(String zoneId, String roomId){}
	public void setQulaity(int level){}
	public void markLevelLoadCompleted(){}
	public void saveFps(float avgFps, int totalframe, int totaltime, int frameswitchnum, int fpsswitchnum1, int fpsswitchnum2, int defLevel, int fpsl1,int fpsl2,int fpsl3,String ChangePointList){}
	
	public void postEvent(String eventName, Map<String, String> eventParams) {}
	public void postEvent(String eventName, String eventParams) {}
	public void postDyeingEvent(int type, String id) {	}
	public void postStepEvent(String subid, int stepNo, int progress, int errType, String errMsg, String uin, boolean loginSkip, boolean report) {}
	public void linkStepEventSession(String module) {}
    public void detectInTimeout(){}
    public void postTrackState(float x, float y, float z, float pitch, float yaw, float roll){}

	/**
	 * Without an override, both checks do no work and return 0.
	 */
	public int checkDCLSByQcc(String url, String version, String configName){ return 0;}
	public int checkDCLSByQccSync(String url, String version, String configName){ return 0;}
	public void postFrame(float frameRate) {}
	public void postNetLatency(int latency) {}
	/**
	 * The tuple wrappers and postValue overloads are also no-ops here. The overloads differ only
	 * in carrying one, two or three float, int or string components under two keys.
	 */
	public void beginTupleWrap(String category) {}
	public void endTupleWrap() {}
	public void postValueF(String key1, String key2, float val) {}
	public void postValueF(String key1, String key2, float valX, float valY) {}
	public void postValueF(String key1, String key2, float valX, float valY, float valZ) {}
	public void postValueI(String key1, String key2, int val) {}
	public void postValueI(String key1, String key2, int valX, int valY) {}
	public void postValueI(String key1, String key2, int valX, int valY, int valZ) {}
	public void postValueS(String key1, String key2, String val) {}
	
    public void setDefinedDeviceClass(int deviceClass){}
	public void beginTag(String tag){}
	public void endTag(){}
	public void setVersionIden(String iden){}
	
	public void beignExclude(){}
	public void endExclude(){}
}
