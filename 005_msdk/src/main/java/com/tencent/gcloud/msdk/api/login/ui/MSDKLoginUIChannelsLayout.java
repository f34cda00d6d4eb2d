/*
 * Builds the row of login channel icons. Channel names come from a comma-separated string, or from
 * the MSDK_LOGIN_UI_CHANNELS_LIST config when that string is null. Each shown channel gets one
 * ImageView, added to a horizontal list inflated from a ViewStub. At most four slots are filled,
 * and when there are more than four channels the fourth slot becomes a "more" button. Taps report
 * the name to the registered OnClickListener; a channel tap then starts login with that channel,
 * while "more" only reports. The icons are built once, in the constructor.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Arrays;
import java.util.List;

public class MSDKLoginUIChannelsLayout implements View.OnClickListener {

    private final String MSDK_LOGIN_UI_ICON_PREFIX = "msdk_img_icon_";
    private final String MSDK_LOGIN_UI_MORE_ICON_NAME = "msdk_img_icon_more";
    private ViewGroup mChannelListLayout;
    private ViewStub mLoginUIChannelsViewStub;
    private LinearLayout mChannelsHorizontalListLayout;
    private List<String> mChannels;
    private final Activity mActivity;
    private OnClickListener listener;

    public MSDKLoginUIChannelsLayout(Activity activity, ViewStub loginUIChannelsContainer, String channelsList) {
        mActivity = activity;
        if (channelsList == null) {
            channelsList = IT.getConfig("MSDK_LOGIN_UI_CHANNELS_LIST", "");
        }
        mChannels = Arrays.asList(channelsList.split(","));
        mLoginUIChannelsViewStub = loginUIChannelsContainer;
        mLoginUIChannelsViewStub.setLayoutResource(R.layout.layout_msdk_login_channels_container);
        mChannelListLayout = (ViewGroup) mLoginUIChannelsViewStub.inflate();
        mChannelsHorizontalListLayout = (LinearLayout) mChannelListLayout.findViewById(R.id.msdk_login_ui_channels_horizontal_list);


        // Splitting an empty string gives a one-element list holding an empty string, so the size
        // check alone would pass; the isEmpty test is what stops an empty config.
        if (!channelsList.isEmpty() && mChannels.size() > 0) {
            List<String> channelsListByRow;
            // Only the first four names get slots; any further names are never given an icon of
            // their own.
            if (mChannels.size() > 4) {
                channelsListByRow = mChannels.subList(0, 4);
            } else {
                channelsListByRow = mChannels;
            }

            for (int i = 0; i < channelsListByRow.size(); i++) {
                // 渠道超过四个时，第四个位置显示more按钮
                final String icon_name;
                // True exactly when there are more than four channels. With "A,B,C,D,E" the slots
                // are A, B, C and more, so D and E get no icon. With exactly four channels, all
                // four icons show.
                if (i == 3 && channelsListByRow.size() == 4 && mChannels.size() != 4) {
                    icon_name = MSDK_LOGIN_UI_MORE_ICON_NAME;
                } else {
                    // Icon names are the lowercased channel name under the prefix; for example,
                    // "Google" looks up msdk_img_icon_google.
                    icon_name = MSDK_LOGIN_UI_ICON_PREFIX + channelsListByRow.get(i).toLowerCase();
                }

                int iconId = ResourceUtil.getDrawableId(mActivity, icon_name);

                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The icon is inflated against the list so it gets the list's layout params, but
                // it is not attached; addView attaches it at the end of the loop body.
                ImageView channelImageView = (ImageView) inflater
                        .inflate(R.layout.msdk_login_ui_channels_list_item, mChannelsHorizontalListLayout, false);
                channelImageView.setImageResource(iconId);

                if (icon_name != null && icon_name.equals(MSDK_LOGIN_UI_MORE_ICON_NAME)) {
                    // 点击more 回调
                    channelImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MSDKLog.d("more button clicked: " + icon_name);
                            if (listener == null) {
                                MSDKLog.d("Please set MSDKLoginUIChannelsLayout.OnClickListener if you want to handle the more button click event");
                                return;
                            }

                            // The more button reports "more" and starts no login.
                            listener.onChannelButtonClicked("more");
                        }
                    });
                } else {
                    // 点击其他渠道 调用登录
                    final int finalI = i;
                    channelImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MSDKLog.d("channel button clicked: " + icon_name);

                            if (listener == null) {
                                MSDKLog.d("Please set MSDKLoginUIChannelsLayout.OnClickListener if you want to handle the click event");
                                return;
                            }
                            // The listener gets the tapped channel before login starts. Without
                            // a listener, login is never called.
                            listener.onChannelButtonClicked(channelsListByRow.get(finalI));
                            // Permissions depend on the exact, case-sensitive channel name.
                            // Facebook and WeChat get fixed scopes, and every other channel gets
                            // an empty string.
                            String channel = channelsListByRow.get(finalI);
                            String permissions = "";
                            if (channel != null && "Facebook".equals(channel)) {
                                permissions = "public_profile";
                            } else if (channel != null && "WeChat".equals(channel)) {
                                permissions = "scope_what_you_want";
                            }

                            MSDKPlatform.Login.login(channel,
                                    permissions,
                                    "",
                                    "");
                        }
                    });
                }
                mChannelsHorizontalListLayout.addView(channelImageView);
            }
        } else {
            MSDKLog.d("no channels to show, please config MSDK_LOGIN_UI_CHANNELS_LIST in MSDKConfig.ini file");
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setVisibility(int visibility) {
        mChannelListLayout.setVisibility(visibility);
    }

    /**
     * Only the container and stub references are dropped, so setVisibility must not be called
     * after this.
     */
    public void destroyView() {
        MSDKLog.d("MSDKLoginUIChannelsLayout destroyed.");
        mChannelListLayout = null;
        mLoginUIChannelsViewStub = null;
    }

    /*
       Setup Listener
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped channel's name as configured, or "more".
     */
    public interface OnClickListener {
        void onChannelButtonClicked(String channelName);
    }
}
