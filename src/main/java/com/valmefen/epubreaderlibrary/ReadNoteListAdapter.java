/*
 * Adapts a map from mark id to PageMarkInfo into list rows ordered by a sorted list of ids.
 * getView picks one of three cell layouts from the mark type, then fills in the chapter title, the
 * "chapter/total" sequence, the page percent and a display-only progress bar. It also wires a row
 * tap to the listener and the delete button to a confirmation dialog. Confirming deletes the mark
 * from DataManager and from the map, rebuilds the sorted ids, refreshes the list and reports a
 * zero-based chapter index. getCount reads the map size while getItem indexes the id list, so the
 * two must always change together.
 */
package com.valmefen.epubreaderlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.data.DataManager;
import com.valmefen.epubreaderlibrary.data.PageMarkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ReadNoteListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Holds the holder of the row bound most recently; each row keeps its own holder as its view
     * tag.
     */
    private ViewHolder viewHolder = null;

    /**
     * The caller's map, not a copy; removals here are seen by the caller.
     */
    private HashMap<String, PageMarkInfo> infoList;
    /**
     * Mark ids sorted by IDComparator; a row position is an index into this list.
     */
    private ArrayList<String> keys;

    private OnCellReadNoteListener onCellReadNoteListener;

    /**
     * Fixed for the adapter's lifetime. getView reuses a recycled row without checking its layout,
     * which relies on every row having been built for this same type.
     */
    private DataManager.MarkType type = DataManager.MarkType.Highlight;

    public interface OnCellReadNoteListener {
        void onPageMarkItemClick(PageMarkInfo item);

        /**
         * Receives the zero-based chapter index of the deleted mark, not its row position.
         */
        void onDeletePageMark(int position);
    }

    public ReadNoteListAdapter(Context context, HashMap<String, PageMarkInfo> infoList, DataManager.MarkType type, OnCellReadNoteListener onCellReadNoteListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.infoList = infoList;

        this.type = type;

        this.keys = new ArrayList<>();
        this.keys.addAll(infoList.keySet());
        // Sorts once here; the delete handler re-sorts after each removal.
        Collections.sort(this.keys, new IDComparator());

        this.onCellReadNoteListener = onCellReadNoteListener;
    }

    /**
     * Compares ids by their string form, so the order is lexicographic: "10" sorts before "9".
     */
    class IDComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return arg0.toString().compareTo(arg1.toString());
        }
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public PageMarkInfo getItem(int i) {
        return infoList.get(keys.get(i));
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

            // The bookmark cell has no text views, so tvText and tvMemo stay null. The binding
            // code below touches them only for the other types.
            if (type == DataManager.MarkType.Bookmark) {
                convertView = inflater.inflate(R.layout.cell_read_note_no_text, null);
            } else if (type == DataManager.MarkType.Memo) {
                convertView = inflater.inflate(R.layout.cell_read_note_memo, null);
                viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);
            } else {
                convertView = inflater.inflate(R.layout.cell_read_note, null);
                viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
            }

            viewHolder.rlPageMark = (RelativeLayout) convertView.findViewById(R.id.rl_pagemark);
            viewHolder.tvChapterTitle = (TextView) convertView.findViewById(R.id.tv_chapter_title);
            viewHolder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);

            // A final copy for the touch listener to capture, because the viewHolder field is
            // overwritten by later getView calls.
            final ViewHolder cellHolder = viewHolder;
            viewHolder.sbProgress = (SeekBar) convertView.findViewById(R.id.sb_progress);
            // With a maximum of 100, the page percent can be set as progress directly.
            viewHolder.sbProgress.setMax(100);
            viewHolder.sbProgress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Forward touches to the cell; the seek bar only displays progress.
                    cellHolder.rlPageMark.onTouchEvent(event);

                    // Consuming every touch keeps the bar from moving under the finger, while the
                    // row still gets the event.
                    return true;
                }
            });

            viewHolder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PageMarkInfo markInfo = getItem(i);


        // Listeners are set again on every bind so a recycled row acts on its current mark, not
        // the one it showed before.
        viewHolder.rlPageMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCellReadNoteListener != null) {
                    onCellReadNoteListener.onPageMarkItemClick(markInfo);
                }
            }
        });

        viewHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Deletes from storage first, then from the map, and rebuilds the ids
                        // before the refresh so getItem never looks up a removed id.
                        DataManager.deletePageMark(context, markInfo.getId());

                        infoList.remove(markInfo.getId());
                        keys.clear();
                        keys.addAll(infoList.keySet());
                        Collections.sort(keys, new IDComparator());

                        ReadNoteListAdapter.this.notifyDataSetChanged();
                        if (onCellReadNoteListener != null) {
                            // fileSeq is one-based. For example, fileSeq 3 gives index 2, and 0 or
                            // less is clamped to 0.
                            int position = markInfo.getFileSeq() - 1;
                            if (position < 0) {
                                position = 0;
                            }
                            onCellReadNoteListener.onDeletePageMark(position);
                        }


                        dialogInterface.dismiss();
                    }
                });

                alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alert.setMessage(context.getString(R.string.message_ask_delete_pagemark));

                alert.show();
            }
        });

        if (type != DataManager.MarkType.Bookmark) {
            if (type == DataManager.MarkType.Memo) {
                viewHolder.tvText.setText(markInfo.getTextData());
                viewHolder.tvMemo.setText(markInfo.getMemo());
            } else {
                viewHolder.tvText.setText(markInfo.getTextData());
            }
        }


        // Same clamp as on delete: fileSeq 1 gives chapter index 0, used to look up the title.
        int chapterIndex = markInfo.getFileSeq() - 1;
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }

        String chapterTitle = EPubContent.getInstance().getChapterTitle(chapterIndex);
        int nTotalchapter = EPubContent.getInstance().getChapterCount();
        int nCurrentChapter = markInfo.getFileSeq();
        // Uses the unclamped fileSeq. For example, mark 3 in a 12-chapter book shows "3/12", while
        // fileSeq 0 shows "0/12".
        String nChapterSequence = nCurrentChapter + "/" + String.valueOf(nTotalchapter);

        String pagePercent = markInfo.getPagePercent() + "%";


        viewHolder.tvChapterTitle.setText(chapterTitle);
        viewHolder.tvPercent.setText("챕터 " + nChapterSequence + "  페이지 " + pagePercent);
        // The bar shows the same percent as the text label.
        viewHolder.sbProgress.setProgress(markInfo.getPagePercent());

        return convertView;
    }

    class ViewHolder {
        public RelativeLayout rlPageMark = null;
        public TextView tvText = null;
        public TextView tvMemo = null;
        public TextView tvChapterTitle = null;
        public TextView tvPercent = null;
        public SeekBar sbProgress = null;
        public ImageButton ibDelete = null;
    }
}
