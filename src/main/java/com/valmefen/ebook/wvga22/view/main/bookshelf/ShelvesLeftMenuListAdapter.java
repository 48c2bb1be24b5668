/*
 * Backs the left menu's list of shelves, each row showing the folder name with its book count and,
 * outside edit mode, a lock icon for secret shelves when a password is enabled. In normal mode a
 * row tap reports the shelf through OnItemClickListener. In edit mode the delete and rename
 * buttons report through the simple click listener, and the drag handle starts a reorder through
 * the drag listener. swqpItems keeps each Folder's sortOrder in step with its list position during
 * a drag, while setLockItem and replace update single rows in place.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.util.recyclerhelper.SortOrderEditHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ShelvesLeftMenuListAdapter extends RecyclerView.Adapter {

    private boolean isEditMode = false;
    private Context mContext;
    /**
     * addAll replaces this with the list it is given, so it may be the caller's own list.
     */
    private List<Folder> shelves = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private RecyclerItemClickListener.OnItemClickListener onItemSimpleClickListener;
    private SortOrderEditHelperCallback.OnDragListener onDragListener;

    public ShelvesLeftMenuListAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSimpleClickListener(RecyclerItemClickListener.OnItemClickListener onItemSimpleClickListener) {
        this.onItemSimpleClickListener = onItemSimpleClickListener;
    }

    public void setOnDragListener(SortOrderEditHelperCallback.OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shelf_left_menu, parent, false);
        return new ShelfItemLeftMenuHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Folder folder = shelves.get(position);
        final ShelfItemLeftMenuHolder itemHolder = (ShelfItemLeftMenuHolder) holder;

        // 제일 첫번째 선반은 상단 divider 를 보이고, 그 외엔 하단 divider 를 보여준다.
        itemHolder.divider.setVisibility(position == 0?View.GONE:View.VISIBLE);
        itemHolder.dividerTop.setVisibility(position == 0?View.VISIBLE:View.GONE);

        String displayName = folder.name+" ("+folder.bookCount+")";
        // The "(count)" suffix is passed apart from the full name, with a grey colour and size 13,
        // so AppUtil can style it apart from the name.
        itemHolder.txtShelfName.setText(AppUtil.getText(displayName, "("+folder.bookCount+")", ContextCompat.getColor(mContext, R.color.color_999999), false, 13));

        boolean enablePassword = AppDataPrefManager.getInstance(mContext).getBooleanValue("enablepasswd", false);
        // The password preference is read on each bind, so a change to it shows only after the
        // rows are rebound.
        itemHolder.imgLock.setVisibility((!isEditMode && enablePassword && folder.isSecretMode == 1)?View.VISIBLE:View.GONE);
        itemHolder.editView.setVisibility(isEditMode?View.VISIBLE:View.GONE);
        itemHolder.btnDelete.setVisibility(isEditMode?View.VISIBLE:View.GONE);

        if (isEditMode) {
            if (onItemSimpleClickListener != null) {
                // 삭제 버튼
                itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so a row moved by dragging
                        // reports its current index.
                        onItemSimpleClickListener.onItemClick(itemHolder.btnDelete, itemHolder.getAdapterPosition());
                    }
                });
                // 이름변경 버튼
                itemHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSimpleClickListener.onItemClick(itemHolder.btnEdit, itemHolder.getAdapterPosition());
                    }
                });
            }

            if (onDragListener != null) {
                // 순서변경
                itemHolder.btnDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dragging starts on the first touch of the handle and only when there are
                        // at least two shelves; returning false leaves the touch to other
                        // handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && getItemCount() > 1) {
                            onDragListener.onStartDrag(itemHolder);
                        }
                        return false;
                    }
                });
            }
            // Holders are recycled, so each mode clears the listeners the other mode set.
            itemHolder.rlItemContainer.setOnClickListener(null);
        } else {
            // 아이템 클릭 이벤트
            itemHolder.rlItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time; pageNum is one-based, so the first
                    // row sends 1.
                    onItemClickListener.onItemClick(0, -1, position + 1 , folder.no);
                }
            });
            itemHolder.btnDelete.setOnClickListener(null);
            itemHolder.btnEdit.setOnClickListener(null);
            itemHolder.btnDrag.setOnTouchListener(null);

        }
    }

    public void addAll(List<Folder> list) {
        // Keeps the passed list itself, not a copy, so later add, remove and swap calls change
        // that same list.
        shelves = list;
        notifyDataSetChanged();
    }

    public void add(Folder data) {
        shelves.add(data);
        notifyDataSetChanged();
    }

    /**
     * Matches by no, removes the first hit and refreshes the whole list.
     */
    public void remove(Folder data) {
        int removeIdx = 0;
        for(int i = 0; i<shelves.size();i++) {
            if (Objects.equals(shelves.get(i).no, data.no)) {
                removeIdx = i;
                break;
            }
        }
        shelves.remove(removeIdx);
        notifyDataSetChanged();
    }

    public void removeAll() {
        shelves = new ArrayList<>();
        notifyDataSetChanged();
    }

    public Folder getItem(int position) {
        return shelves.get(position);
    }

    public List<Folder> getAll() {
        return shelves;
    }

    /**
     * Only the name is copied from data; the listed folder's other fields stay as they were.
     */
    public void replace(Folder data) {
        for (int i=0;i<shelves.size();i++) {
            if (shelves.get(i).no.equals(data.no)) {
                shelves.get(i).name = data.name;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setEditMode(boolean isEdit){
        isEditMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Used during a drag; it swaps the two folders' sortOrder values as well as their places, so
     * sortOrder follows the row order. Example: positions 0 and 1 with sortOrder 1 and 2 swap
     * folders, and position 0 still holds sortOrder 1.
     */
    public void swqpItems(int fromPosition, int toPosition) {
        Folder item1 = shelves.get(fromPosition);
        Folder item2 = shelves.get(toPosition);

        int order = item1.sortOrder;
        item1.sortOrder = item2.sortOrder;
        item2.sortOrder = order;

        Collections.swap(shelves, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return shelves.size();
    }

    /**
     * This adapter's only call passes type 0, page -1, the one-based row and the shelf's no.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, int page, int pageNum, int shelfNo);
    }

    /**
     * Sets isSecretMode to 1 or 0 for the matching shelf and rebinds only that row, which updates
     * its lock icon.
     */
    public void setLockItem(int shelfNo, boolean isSecretMode) {
        for (int i = 0;i<shelves.size();i++) {
            if (shelves.get(i).no == shelfNo) {
                if(isSecretMode) {
                    shelves.get(i).isSecretMode = 1;
                }
                else {
                    shelves.get(i).isSecretMode = 0;
                }
                notifyItemChanged(i);
                break;
            }
        }
    }
}
