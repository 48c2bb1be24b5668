/*
 * Shows the purchase-list sort options in a RecyclerView and reports a tap by posting a SortEvent
 * that carries the tapped row's PurchaseSort on the shared bus. Rows whose is_select flag is set
 * get the accent text colour and a visible check icon. Other rows get back the colour and check
 * visibility that their layout had when the holder was created. The list is supplied by addAll.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.otto.event.SortEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSortAdapter extends RecyclerView.Adapter<PurchaseSortAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so the adapter shows no rows until addAll replaces it.
     */
    private List<PurchaseSort> mList = new ArrayList<>();

    public PurchaseSortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public PurchaseSortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_purchase_sort_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per inflated view. It reads the holder's adapter position
        // at click time, so a recycled holder reports the row it currently shows rather than the
        // row it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SortEvent event = new SortEvent(SortEvent.IDs.SORT_TYPE_SROT);
                event.setPurchaseSort(mList.get(holder.getAdapterPosition()));
                BusProvider.getInstance().post(event);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PurchaseSort sort = mList.get(holder.getAdapterPosition());

        // Hides the divider above the first row but keeps its space, because INVISIBLE still takes
        // part in layout.
        if (holder.getAdapterPosition() == 0){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(sort.title);

        if(sort.is_select){
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.checkImage.setVisibility(View.VISIBLE);
        }else{
            // Holders are reused, so an unselected row must restore the defaults captured in
            // ViewHolder. Otherwise the accent colour and check from a previously bound selected
            // row would stay on it.
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.checkImage.setVisibility(holder.defaultCheckVisibility);
        }
    }

    @Override
    public int getItemCount() {
        return (mList !=null) ? mList.size() : 0;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that list are what this adapter reads.
     */
    public void addAll(List<PurchaseSort> list) {
        mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkImage;
        View dividerView;
        ColorStateList defaultTitleColors;
        int defaultCheckVisibility;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            checkImage = view.findViewById(R.id.img_check);
            dividerView = view.findViewById(R.id.v_line);
            // Captured before any binding changes them, so these hold the layout's own text
            // colours and check visibility for restoring unselected rows.
            defaultTitleColors = titleView.getTextColors();
            defaultCheckVisibility = checkImage.getVisibility();
        }
    }

}
