/*
 * Renders a list of narration entries into a plain LinearLayout instead of a ListView:
 * notifyDataSetChanged rebuilds every child by calling getView once per position with no recycled
 * view. Each item view shows the entry's thumbnail above a stack of ActorRecAdapterRow children,
 * one per script of that entry. The rows of the last item are built with isLast set, which hides
 * their buttons. The adapter and its rows share the static mode in ActorRecAdapterRow, and the
 * constructor and every rebuild reset it to MODE_NO_RECORD.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import grandma.interpark.com.interparkgrandma.GMViewActivity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorScriptEntity;
import grandma.interpark.com.interparkgrandma.actor.gson.ActorSubEntity;
import grandma.interpark.com.interparkgrandma.data.DataManager;
import grandma.interpark.com.interparkgrandma.util.Logger;
import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

import java.util.List;

public class ActorRecAdapter extends BaseAdapter {

    private GMViewActivity mActivity;
    /**
     * Container that actually shows the rows; it is emptied and refilled on each
     * notifyDataSetChanged.
     */
    private LinearLayout mList;
    /**
     * Same list object the parent layout fills in place, so changes there appear on the next
     * rebuild.
     */
    private List<ActorSubEntity> mDataList;
    private ActorRecLayout mParent;
    /**
     * Passed unchanged to every row, which uses it to pick the folder for recorded files through
     * ActorDefines.getActorPath.
     */
    private int mIdx;

    public ActorRecAdapter(GMViewActivity activity, LinearLayout lv, List<ActorSubEntity> entity, ActorRecLayout parent, int idx) {
        super();
        mActivity = activity;
        this.mList = lv;
        mDataList = entity;
        mParent = parent;
        mIdx = idx;
        // Clears the mode shared by all rows so a leftover recording or playing state does not
        // make isPass reject the first click.
        ActorRecAdapterRow.setMode(ActorRecAdapterRow.MODE_NO_RECORD);
    }

    @Override
    public void notifyDataSetChanged() {
        ActorRecAdapterRow.setMode(ActorRecAdapterRow.MODE_NO_RECORD);
        // Rebuild from scratch: old rows are dropped, then each position is inflated fresh and
        // added with match_parent width (-1) and wrap_content height (-2); three entries give
        // three child views.
        mList.removeAllViews();
        int max = getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        for(int i=0; i < max; i++) {
            View v = getView(i, null, null);
            mList.addView(v, lp);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public ActorSubEntity getItem(int position) {
        // Null only for an absent or empty list; a position outside a non-empty list makes
        // List.get throw.
        if(mDataList == null || mDataList.isEmpty()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        if(mDataList == null || mDataList.isEmpty()) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // Inflated with a null parent, so layout params come from the addView call in
            // notifyDataSetChanged.
            convertView = inflater.inflate(ResourceUtil.getResId(mActivity, "dns_ui_actor_rec_row", "layout"), null);
        }

        ActorSubEntity item = getItem(position);

        ViewHolder holder = null;
        if (convertView.getTag() != null)
            holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getResId(mActivity, "ui_actor_icon", "id"));
            holder.layout = (LinearLayout)convertView.findViewById(ResourceUtil.getResId(mActivity, "ui_actor_layout", "id"));
            convertView.setTag(holder);
        }

        // Thumbnail URI is the data manager's base path, a slash, then the entry's thumbnail name.
        Uri u = Uri.parse(DataManager.getInstance().getPath()+ "/" + item.getThumbnail());
        if(Logger.mUseLogSetting)
            Logger.i("", "actor image="+u);
        holder.icon.setImageURI(u);

        // Clears script rows before adding new ones, so a reused convertView never keeps rows from
        // another item.
        holder.layout.removeAllViews();
        holder.layout.setTag(item);
        // True only for the final position: with 4 entries only position 3 is last, and its rows
        // hide record and play.
        boolean isLast = (position == getCount()-1) ? true : false;
        Logger.i("", "position="+position + ", getCount()="+getCount() + ", isLast="+isLast);
        int amount = item.getScripts().size();
        for(int i=0;i < amount; i++) {
            ActorScriptEntity script = item.getScripts().get(i);
            // One row per script; each row derives its own recording file from the entry's page ID
            // and the script ID.
            ActorRecAdapterRow row = new ActorRecAdapterRow(mActivity, mParent, mIdx, item, script, isLast);
            holder.layout.addView(row);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        LinearLayout layout;
    }

}
