/*
 * Dialog that lists the sort orders for the purchase list and marks the one currently in use. It
 * takes that current choice from the "PurchaseSort" argument and builds one PurchaseSort per entry
 * of two parallel string arrays. The dialog is registered on the bus from onCreate until
 * onDestroy. When PurchaseSortAdapter posts a SortEvent for a tapped row, onSortEvent receives it
 * and closes the dialog. The same event carries the chosen sort.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.SortEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSortDialogFragment extends DialogFragment {
    PurchaseSort selectedSort;
    RecyclerView sortRecycler;
    PurchaseSortAdapter sortAdapter;
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On tablets the width is 39% of the device width. For example, 1280 × 0.39 = 499.2, and
        // the int cast truncates it to 499 px. Phones use the full width. Both keep the height at
        // content size.
        if(getResources().getBoolean(R.bool.isTablet)){
            getDialog().getWindow().setLayout((int)((float)(DeviceUtil.getDeviceWidthInt(getActivity())*0.39)), WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, matching the dialog's lifetime, so the
        // dialog can hear the SortEvent that its own rows post.
        BusProvider.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which is why this
        // comes first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.f_purchase_sort_dialog, container, false);
        sortRecycler = view.findViewById(R.id.recycler_sort);
        // The "PurchaseSort" argument must be present. It is read before setAdapter because
        // getSortList compares each row against it and copies its sale type.
        selectedSort =(PurchaseSort) getArguments().getSerializable("PurchaseSort");
        setAdapter();
        return view;
    }

    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        sortRecycler.setLayoutManager(layoutManager);
        sortRecycler.setHasFixedSize(true);
        sortAdapter = new PurchaseSortAdapter(getActivity());
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.addAll(getSortList());
    }

    private List<PurchaseSort> getSortList(){
        // The two arrays are parallel: index j gives a row's title and its code. The code array
        // must be at least as long as the title array.
        String[] arrSort = getResources().getStringArray(R.array.purchase_sort_type);
        String[] arrSortCode = getResources().getStringArray(R.array.purchase_sort_code);
        List<PurchaseSort> listSort = new ArrayList<>();
        for (int j = 0; j < arrSort.length; j++) {
            PurchaseSort sort = new PurchaseSort();
            sort.SORT_TYPE = arrSortCode[j];
            sort.title = arrSort[j];
            sort.EB_VIEW_TP = "01";
            // Every row keeps the sale type of the current selection, so picking a new order does
            // not change the sale filter.
            sort.EB_SALE_TP = selectedSort.EB_SALE_TP;
            sort.HIDDEN = "N";
            // Selection is matched by code, not by position. If no code equals the current
            // SORT_TYPE, no row is checked.
            sort.is_select = sort.SORT_TYPE.equals(selectedSort.SORT_TYPE)? true : false;

            listSort.add(sort);
        }
        return listSort;
    }

    @Subscribe
    public void onSortEvent(SortEvent event) {
        switch (event.getIds()) {
            // Any row tap posts this id, so the dialog closes after every choice, including
            // re-choosing the current order.
            case SORT_TYPE_SROT:
                dismiss();
                break;
        }
    }
}
