/*
 * Adapts a growing list of XPathUtil search results into rows, each showing the chapter position
 * and title above the matched text. addAll appends to the list passed to the constructor and
 * refreshes the view, and getInfoList returns that same list, so the caller and the adapter share
 * one collection. Chapter indexes in results are zero-based and are shown one-based against
 * EPubContent's chapter count.
 */
package com.valmefen.epubreaderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.util.XPathUtil;

import java.util.ArrayList;

public class SearchResultListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Set to the holder of the row bound most recently; each row keeps its own holder as its tag.
     */
    private ViewHolder viewHolder = null;

    private ArrayList<XPathUtil.SearchResult> infoList;

    public SearchResultListAdapter(Context context, ArrayList<XPathUtil.SearchResult> infoList) {
        this.inflater = LayoutInflater.from(context);
        this.infoList = infoList;
    }

    public ArrayList<XPathUtil.SearchResult> getInfoList() {
        return infoList;
    }

    /**
     * Appends to the shared list, then notifies so the list view re-reads getCount and the rows.
     */
    public void addAll(ArrayList<XPathUtil.SearchResult> infoList) {
        this.infoList.addAll(infoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public XPathUtil.SearchResult getItem(int i) {
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.cell_search_list, null);

            viewHolder.tvSearchChapter = (TextView) convertView.findViewById(R.id.tv_search_chapter);
            viewHolder.tvSearchTitle = (TextView) convertView.findViewById(R.id.tv_search_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        XPathUtil.SearchResult result = getItem(i);

        // The title is looked up with the zero-based index. The label adds one, so index 0 in a
        // 5-chapter book reads "1/5".
        String chapterTitle = EPubContent.getInstance().getChapterTitle(result.getChapterIndex());
        int nTotalchapter = EPubContent.getInstance().getChapterCount();
        int nCurrentChapter = result.getChapterIndex() + 1;
        String nChapterSequence = nCurrentChapter + "/" + String.valueOf(nTotalchapter);

        viewHolder.tvSearchChapter.setText("(챕터 " + nChapterSequence + ") " + chapterTitle);
        viewHolder.tvSearchTitle.setText(result.getResultText());

        return convertView;
    }

    class ViewHolder {
        public TextView tvSearchChapter = null;
        public TextView tvSearchTitle = null;
    }
}
