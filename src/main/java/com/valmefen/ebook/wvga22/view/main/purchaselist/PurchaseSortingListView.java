/*
 * A vertical view with a title and a ListView that shows either sale types (mSortType 2) or sort
 * orders (any other value). It remembers the selected sale-type position, the selected order
 * position and the sale code mSelSaleTp. setSortAdapter rebuilds the list from string arrays with
 * the remembered selections marked. The click wrapper updates these fields before calling the
 * caller's listener and ignores taps on the already selected row. Choosing a new sale type resets
 * the order choice to the first entry, and a sort list built afterwards stamps the chosen sale
 * code on every row.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSortingListView extends LinearLayout {
	private TextView mTvSortTitle;
    private ListView mLvSort;
    private List<PurchaseSort> mList;
    private SortAdapter mAdapter;
    private int mSelSortPos;
    private int mSelSaleTpPos;
    /**
     * Defaults to "00" until a sale type is chosen. getSortList copies it into EB_SALE_TP of every
     * sort row.
     */
    private String mSelSaleTp = "00";
    private int mSortType = 2;  //1 정렬, 2 판매구분
	public PurchaseSortingListView(Context context, int type) {
		super(context);
        mSortType = type;
        initLayout();
    }
    
    /**
     * Rebuilds mList from resources on every call. The first call creates the adapter and attaches
     * it, and later calls only notify it. Check marks therefore change only when this runs again
     * after a selection changes.
     */
    public void setSortAdapter(int type) {
    	mSortType = type;
        setList();
    	if(mAdapter == null) {
	    	mAdapter = new SortAdapter();
	        mLvSort.setAdapter(mAdapter);
    	} else {
    		mAdapter.notifyDataSetChanged();
    	}
    }

    /**
     * Wraps the caller's listener so that the selection fields are already updated when it runs.
     * The list itself is not rebuilt here.
     */
    public void setOnItemClick(final AdapterView.OnItemClickListener itemClickListener) {
        mLvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mSortType == 2) {
                    // A tap on the row already selected returns early, so the caller's listener is
                    // not called.
                    if (mSelSaleTpPos == position)
                        return;
                    mSelSaleTpPos = position;
                    mSelSaleTp = mList.get(position).EB_SALE_TP;
                    // A new sale type resets the order choice to the first entry.
                    mSelSortPos = 0;
                } else {
                    if(mSelSortPos == position)
                        return;
                    mSelSortPos = position;
                }
				if(itemClickListener != null)
					itemClickListener.onItemClick(parent, view, position, id);
				
			}
		});
    }
    
    private void initLayout() {
    	setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    	// Inflates into this view before the lookups. setSortAdapter needs both mTvSortTitle and
    	// mLvSort.
    	inflate(getContext(), R.layout.v_main_purchase_sort, this);
        mTvSortTitle = findViewById(R.id.tv_sort_title);
        mLvSort = findViewById(R.id.lv_sort);

        setSortAdapter(mSortType);
    }

    private void setList() {
        // The sale list hides the title; the sort list shows it with the order string.
        if (mSortType == 2) {
            mTvSortTitle.setVisibility(View.GONE);
            mList = getSaleList();
        } else {
            mTvSortTitle.setVisibility(View.VISIBLE);
            mTvSortTitle.setText(getContext().getResources().getString(R.string.order));
            mList = getSortList();
        }
    }
    
    public SortAdapter getSortAdapter() {
    	return mAdapter;
    }
    
    /**
     * Derives the sale code from the position by prefixing "0", so pos 3 gives "03". The order
     * choice is reset to the first entry. The list is not rebuilt until setSortAdapter is called.
     */
    public void setSaleTypePosition(int pos) {
    	mSelSaleTpPos = pos;
        mSelSaleTp = "0".concat(String.valueOf(pos));
        mSelSortPos = 0;
    }

    private List<PurchaseSort> getSaleList(){
        String[] arrSale = getResources().getStringArray(R.array.purchase_sale_type);
        String[] arrSaleCode = getResources().getStringArray(R.array.purchase_sale_code);
        List<PurchaseSort> listSale = new ArrayList<>();
        for (int j = 0; j < arrSale.length; j++) {
            PurchaseSort sort = new PurchaseSort();
            sort.title = arrSale[j];
            sort.SORT_TYPE = "01";
            sort.EB_VIEW_TP = "01";
            sort.HIDDEN = "N";
            sort.EB_SALE_TP = arrSaleCode[j];
            // The last sale entry differs from the rest: view type "02" and HIDDEN "Y", against
            // "01" and "N" for every other row.
            if (j == arrSale.length - 1) {
                sort.EB_VIEW_TP = "02";
                sort.HIDDEN = "Y";
            }
            // Sale rows are marked by position against mSelSaleTpPos, not by code.
            sort.is_select = j == mSelSaleTpPos ? true : false;
            listSale.add(sort);
        }
        return listSale;
    }

    private List<PurchaseSort> getSortList(){
        String[] arrSort = getResources().getStringArray(R.array.purchase_sort_type);
        String[] arrSortCode = getResources().getStringArray(R.array.purchase_sort_code);
        List<PurchaseSort> listSort = new ArrayList<>();
        for (int j = 0; j < arrSort.length; j++) {
            PurchaseSort sort = new PurchaseSort();
            sort.SORT_TYPE = arrSortCode[j];
            sort.title = arrSort[j];
            sort.EB_VIEW_TP = "01";
            // Every sort row carries the currently chosen sale code, so the chosen order is paired
            // with the chosen sale type.
            sort.EB_SALE_TP = mSelSaleTp;
            sort.HIDDEN = "N";
            sort.is_select = j == mSelSortPos? true : false;

            listSort.add(sort);
        }
        return listSort;
    }
    public class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
        	// A null or empty list gives 0 rows.
        	if(mList != null && mList.size() > 0)
        		return mList.size();
        	else
        		return 0;
        }

        @Override
        public PurchaseSort getItem(int position) {
        	if(mList != null && mList.size() > 0)
        		return mList.get(position);
        	else
        		return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so callers must tell rows apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            // A new row view stores its holder as the tag, and a recycled convertView gets the
            // holder back from that tag, avoiding repeated view lookups.
            if (convertView == null) {
            	convertView = LayoutInflater.from(getContext()).inflate(R.layout.v_main_purchase_sort_item, null);
            	holder = new ViewHolder(convertView);
            	convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            PurchaseSort item = mList.get(position);
            
            // The title is set only when it is non-empty.
            if(!TextUtils.isEmpty(item.title))
				holder.tv_title.setText(item.title);
            // Unselected rows use GONE, so a recycled row does not keep a previous check mark.
            holder.iv_check.setVisibility(item.is_select ? View.VISIBLE : View.GONE);

            return convertView;
        }
        
        private class ViewHolder {
        	public TextView tv_title;
        	public ImageView iv_check;
        	
        	public ViewHolder(View v) {
        		if(tv_title == null)
        			tv_title = v.findViewById(R.id.tv_title);
        		
        		if(iv_check == null)
        			iv_check = v.findViewById(R.id.iv_check);
        	}
        }
    }

}
