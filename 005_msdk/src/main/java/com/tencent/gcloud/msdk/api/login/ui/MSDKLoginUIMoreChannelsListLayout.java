/*
 * A RelativeLayout that shows a list of extra login channels with a cancel button under it. The
 * constructor inflates the layout into this view and hands the raw comma-separated channel string
 * to the inner adapter, which splits it and keeps only a tail of it as rows. Tapping a row reads
 * the channel name back from the row's text and starts an MSDK login for it. Tapping cancel is
 * forwarded to the listener given to setListener. destroyView drops the view references.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MSDKLoginUIMoreChannelsListLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Index of the first channel shown in this list; the channels before it are not listed here.
     */
    private int MSDK_LOGIN_UI_MORE_LIST_START = 3;

    private ListView mChannelListView;
    private Button mCancelButton;
    /**
     * May stay null; onClick checks it before forwarding the cancel tap.
     */
    private OnClickListener listener;
    private final Context mContext;

    public interface OnClickListener
    {
        void onCancelButtonClicked();
    }

    public MSDKLoginUIMoreChannelsListLayout(Context context, String channelsList)
    {
        this(context, null, channelsList);
    }

    public MSDKLoginUIMoreChannelsListLayout(Context context, AttributeSet attrs, String channelsList)
    {
        this(context, attrs, 0, channelsList);
    }

    /**
     * Every constructor ends here. The layout must be inflated into this view before initView,
     * because initView finds the list and the button among its children.
     */
    public MSDKLoginUIMoreChannelsListLayout(Context context, AttributeSet attrs, int defStyleAttr, String channelsList)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_msdk_more_channels_list, this);
        initView(channelsList);
    }

    private void initView(String channelsList)
    {
        mChannelListView = (ListView) findViewById(R.id.msdk_login_ui_more_channels_list_view);
        mCancelButton = (Button) findViewById(R.id.msdk_login_ui_more_channels_cancel_button);

        // The adapter splits the string itself, once, so the list content is fixed for the life of
        // this view.
        mChannelListView.setAdapter(new MoreChannelsListAdapter(mContext, channelsList));
        mChannelListView.setOnItemClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.msdk_login_ui_more_channels_cancel_button)
        {
            if (listener != null)
            {
                listener.onCancelButtonClicked();
            }
        }
    }

    public void setListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The channel comes from the row's displayed text rather than from the adapter's getItem,
        // so whatever getView put into the TextView is what gets passed to login.
        TextView textView =  view.findViewById(R.id.msdk_login_ui_more_channels_list_item_text);
        String channel = (String) textView.getText();

        // Any channel other than the two named below logs in with an empty permission string.
        String permissions = "";
        if (channel != null && "Facebook".equals(channel))
        {
            permissions = "public_profile";
        }
        else if (channel != null && "WeChat".equals(channel))
        {
            permissions = "scope_what_you_want";
        }
        MSDKPlatform.Login.login(channel, permissions, "", "");
    }

    /**
     * Clears only the two references; the adapter and the click listeners set in initView stay
     * attached to the views themselves.
     */
    public void destroyView()
    {
        mChannelListView = null;
        mCancelButton = null;
    }

    /**
     * Implements ListAdapter directly with no-op observer methods, so the list is never told about
     * data changes; the data is set once in the constructor.
     */
    private class MoreChannelsListAdapter implements ListAdapter
    {
        private Context mContext;
        // Empty unless the channel string has more than four entries.
        private List datalist = Collections.emptyList();

        @Override
        public boolean areAllItemsEnabled()
        {
            return true;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {

        }

        @Override
        public int getCount()
        {
            return datalist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the row id, and hasStableIds reports false.
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // View-holder pattern: a new row view is inflated and its TextView cached in the
            // view's tag, while a recycled row reuses the cached TextView.
            ViewHolder holder;
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with false gives the row the parent's layout params without
                // attaching it; the ListView adds it itself.
                convertView = inflater.inflate(R.layout.msdk_login_ui_more_channels_list_item, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.msdk_login_ui_more_channels_list_item_text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText((String)datalist.get(position));
            return convertView;
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public boolean isEmpty()
        {
            return false;
        }

        MoreChannelsListAdapter(Context context, String data)
        {
            mContext = context;
            initListData(data);
        }

        private void initListData(String data)
        {
            // Only the channels from MSDK_LOGIN_UI_MORE_LIST_START on are listed here
            List<String> tmpList = Arrays.asList(data.split(","));
            // Example: "A,B,C,D,E" has 5 entries, so rows D and E are shown; "A,B,C,D" has 4, so
            // datalist stays empty and the list has no rows.
            if (tmpList.size() > 4)
            {
                // subList is a view over the list returned by Arrays.asList, and the list is never
                // modified afterwards.
                datalist = tmpList.subList(MSDK_LOGIN_UI_MORE_LIST_START, tmpList.size());
            }
        }
    }

    /**
     * Holds the row TextView that getView stores in each row view's tag.
     */
    static class ViewHolder
    {
        public TextView textView;
    }
}
