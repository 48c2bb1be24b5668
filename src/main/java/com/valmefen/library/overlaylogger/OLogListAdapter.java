/*
 * Backs the overlay's RecyclerView with a full list of entries and a filtered subset that is
 * actually shown. An entry is shown when its tag or message contains the filter text
 * (case-sensitive) and, with the web filter on, its type is WEB. filter() rebuilds the subset from
 * the full list, while add() applies the same test to one new entry and notifies a single
 * insertion. The full list is capped at 100 or 500 entries by dropping the oldest. The filtered
 * list stays an in-order subsequence of the full list.
 */
package com.valmefen.library.overlaylogger;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OLogListAdapter extends RecyclerView.Adapter<OLogListAdapter.ViewHolder>
{
    /**
     * Formats timestamps such as 03-07 14:05:09:042.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
    private List<OLog> mLogList = new ArrayList<>();
    private List<OLog> mFilteredList = new ArrayList<>();
    /**
     * Remembered so setWebFilter and add can reapply it. The empty string means no text filter.
     */
    private String mFilterText = "";
    private boolean mActiveWebFilter = false;

    public void setWebFilter(boolean webFilter)
    {
        // Refilters only when the flag actually changes.
        if (webFilter != mActiveWebFilter)
        {
            mActiveWebFilter = webFilter;
            filter(mFilterText);
        }
    }

    public void filter(String text)
    {
        // Rebuilds from scratch and then refreshes the whole list, since many positions may
        // change.
        mFilteredList.clear();
        if (TextUtils.isEmpty(text))
        {
            mFilterText = "";
            if (mActiveWebFilter)
            {
                for (OLog log : mLogList)
                {
                    if (log.getType() == OLog.TYPE.WEB)
                    {
                        mFilteredList.add(log);
                    }
                }
            }
            else
            {
                mFilteredList.addAll(mLogList);
            }
        }
        else
        {
            mFilterText = text;
            for (OLog log : mLogList)
            {
                if (mActiveWebFilter)
                {
                    // Both the text match and the WEB type are required.
                    if ((log.getTag().contains(text) || log.getMessage().contains(text)) && log.getType() == OLog.TYPE.WEB)
                    {
                        mFilteredList.add(log);
                    }
                }
                else if (log.getTag().contains(text) || log.getMessage().contains(text))
                {
                    mFilteredList.add(log);
                }
            }
        }
        notifyDataSetChanged();
    }

    public OLog getItem(int position)
    {
        // Out-of-range positions give null instead of throwing, unlike onBindViewHolder.
        if (position >= 0 && position < mFilteredList.size())
        {
            return mFilteredList.get(position);
        }
        return null;
    }

    public SimpleDateFormat getDateFormat()
    {
        return mDateFormat;
    }

    @Override
    public OLogListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listitem_logger, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        OLog item = mFilteredList.get(position);
        holder.mTvTag.setText(mDateFormat.format(item.getDate()) + " " + item.getPrefix() + item.getTag());
        holder.mTvMessage.setText(item.getMessage());
        holder.mTvTag.setTextColor(holder.mTvTag.getContext().getResources().getColor(item.getTagColor()));
        holder.mTvMessage.setTextColor(holder.mTvMessage.getContext().getResources().getColor(item.getMessageColor()));
    }

    @Override
    public int getItemCount()
    {
        return mFilteredList.size();
    }

    public void add(OLog log)
    {
        add(log, false);
    }

    public void add(OLog log, boolean largeLimit)
    {
        mLogList.add(log);

        // An entry that fails either test is kept only in the full list. It appears later if the
        // filter is relaxed.
        if (TextUtils.isEmpty(mFilterText) || (log.getTag().contains(mFilterText) || log.getMessage().contains(mFilterText)))
        {
            if (mActiveWebFilter && log.getType() == OLog.TYPE.WEB)
            {
                mFilteredList.add(log);
                notifyItemInserted(mFilteredList.size() - 1);
            }
            else if (!mActiveWebFilter)
            {
                mFilteredList.add(log);
                notifyItemInserted(mFilteredList.size() - 1);
            }
        }

        // With largeLimit false, the 101st entry evicts the oldest. Only one entry is removed per
        // call, so a list above the current limit keeps its size rather than shrinking.
        if (mLogList.size() > (largeLimit ? 500 : 100))
        {
            OLog removedItem = mLogList.remove(0);
            // Because the filtered list keeps the full list's order, the evicted oldest entry, if
            // shown, is at index 0.
            if (mFilteredList.contains(removedItem))
            {
                mFilteredList.remove(0);
                notifyItemRemoved(0);
            }
        }
    }

    public void clear()
    {
        mLogList.clear();
        mFilteredList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the tag and message views of one listitem_logger row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTvTag;
        public TextView mTvMessage;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mTvTag = itemView.findViewById(R.id.tv_tag);
            mTvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
