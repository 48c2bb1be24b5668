/*
 * Shows a dialog for typing a shelf name, and either creates a new shelf or renames an existing
 * one. A caller first uses show(), which sets the mode, the shelf and the position and then adds
 * the fragment. onCreateView reads those fields to build the title, the prefilled text and the
 * button handlers, so show must run before the view is created. Confirm checks the name, writes it
 * through ShelfRepository, posts a DataChangeEvent on the bus and closes the dialog. Cancel and
 * dismiss are passed on to optional listeners, and every dismiss hides the soft keyboard first.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.manager.ShelfPageSortManager;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

public class ShelfEditorDialogFragment extends DialogFragment {

    /**
     * Static, so one throttle is shared by every instance: a show call less than 1000 ms after the
     * last accepted one is ignored. For example, with a last show at 5000 and now at 5800, 6000 >
     * 5800 returns early.
     */
    private static long LAST_SHOW_TIME = 0;

    /**
     * True means create a shelf and false means rename shelf; it picks the title, the empty-name
     * message and the confirm branch.
     */
    private boolean isAdd = true;
    private EditText etName;
    /**
     * Stays -1 unless the four-argument show is used, and a rename only updates the shelf and
     * posts an event when this is at least 0.
     */
    private int position = -1;
    private TextView tvTitle;
    private Folder shelf;

    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        // When the isTablet resource is true, the width is 39% of the device width, so 1200 px
        // gives (int) 468.0 = 468; otherwise the dialog fills the width.
        int windowWidth = getResources().getBoolean(R.bool.isTablet) ? (int) ((double) DeviceUtil.getDeviceWidthInt(getContext()) * 0.39d) : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it runs
        // before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.f_shelf_editor_dialog, container, false);

        tvTitle = (TextView) view.findViewById(R.id.txt_sort_title);
        tvTitle.setText(isAdd ? R.string.shelf_add : R.string.shelf_edit);

        etName = (EditText)view.findViewById(R.id.et_name);
        // In add mode the shelf may be null, and then the field starts empty; otherwise the caret
        // goes after the last character of the current name.
        if (shelf != null) {
            etName.setText(shelf.name);
            etName.setSelection(shelf.name.length());
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss alone does not report a cancel, so onCancel is called here to reach the
                // cancel listener.
                onCancel(getDialog());
                dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                if(TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), isAdd ? R.string.shelves_edit_add_shelf_message : R.string.shelves_edit_edit_shelf_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names longer than 14 characters are rejected, so 14 passes and 15 shows the
                // limit toast and keeps the dialog open.
                if(name.length() > 14) {
                    Toast.makeText(getActivity(), R.string.shelf_name_length_max_limit, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isAdd) {
                    // A null result leaves the dialog open with no event posted.
                    Folder shelf = ShelfRepository.addShelf(getActivity(), name);
                    if (shelf != null) {
                        // The new shelf's number is added to ShelfPageSortManager, and its count
                        // is set to 0 before subscribers get the ADD_SHELF event.
                        ShelfPageSortManager.getInstance().add(shelf.no);
                        shelf.bookCount = 0;
                        DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.ADD_SHELF);
                        event.setShelf(shelf);
                        BusProvider.getInstance().post(event);

                        dismiss();
                    }
                } else {
                    // Edit mode needs a non-null shelf, since its idx picks the row to rename.
                    if (ShelfRepository.renameShelf(getActivity(), name, shelf.idx)) {
                        if(position >= 0) {
                            shelf.name = name;
                            DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.CHANGE_SHELF_NAME);
                            event.setShelf(shelf);
                            BusProvider.getInstance().post(event);
                            dismiss();
                        }
                    }
                }

            }
        });

        // The keyboard is requested 200 ms after the view is built, from the thread that created
        // the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.showSoftKeyboard(getActivity(), etName);
            }
        }, 200);

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while etName is still attached, before the base dismiss removes
        // the dialog.
        DeviceUtil.hideSoftKeyboard(getActivity(), etName);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show(FragmentManager manager, boolean isAdd, Folder shelf) {
        if(LAST_SHOW_TIME + 1000 > System.currentTimeMillis()) return;
        LAST_SHOW_TIME = System.currentTimeMillis();

        this.isAdd = isAdd;
        this.shelf = shelf;
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, though then it may not be restored. The tag is "bookSortDialog".
        manager.beginTransaction().add(this, "bookSortDialog").commitAllowingStateLoss();
    }

    /**
     * Same as the three-argument form, but it also stores the list position that rename
     * confirmation checks.
     */
    public void show(FragmentManager manager, boolean isAdd, Folder shelf, int position) {
        if(LAST_SHOW_TIME + 1000 > System.currentTimeMillis()) return;
        LAST_SHOW_TIME = System.currentTimeMillis();

        this.isAdd = isAdd;
        this.shelf = shelf;
        this.position = position;
        manager.beginTransaction().add(this, "bookSortDialog").commitAllowingStateLoss();
    }
}
