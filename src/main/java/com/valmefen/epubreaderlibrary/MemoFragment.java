/*
 * Memo editor for a page mark. Before the view is created the caller sets the work type and
 * database id, and for inserts also the spine index, position JSON and percent. In Update mode the
 * stored memo is loaded into the text box. Both the done button and the back key save through
 * DataManager, either updating by id or inserting a new page mark, then hide the keyboard and
 * remove the fragment with a bottom-slide animation. Text that is empty after trimming is never
 * saved.
 */
package com.valmefen.epubreaderlibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valmefen.epubreaderlibrary.data.DataManager;

public class MemoFragment extends BaseFragment {
    private EditText etMemo;

    /**
     * Defaults to Insert, so a caller that never calls setWorkType creates a new page mark record.
     */
    private WorkType workType = WorkType.Insert;
    /**
     * Passed to DataManager in both modes: it is the row read and updated in Update mode, and it
     * is also handed to the insert call.
     */
    private String db_id;

    /**
     * These three fields are read only on the insert path; spineIndex is zero-based here and is
     * stored one-based.
     */
    private String jsonString;
    private int spineIndex;
    private int percent;

    /**
     * Must be called before onCreateView, which reads workType to decide whether to load an
     * existing memo.
     */
    public void setWorkType(WorkType w) { this.workType = w; }

    public void setSpineIndex(int spineIndex) {
        this.spineIndex = spineIndex;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Trimming makes whitespace-only text count as empty, so the fragment then closes at once
        // with no prompt.
        final String text = etMemo.getText().toString().trim();
        if (text.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Yes saves through the same update-or-insert choice as the done button; No below
            // discards the text. Both then remove the fragment.
            builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (workType == WorkType.Update) {
                        DataManager.updateMemo(getActivity(), db_id, text);
                    } else {
                        // Spine index is stored one-based, for example index 0 is saved as 1.
                        DataManager.insertPageMarkInfo(getActivity(), spineIndex + 1, jsonString, percent, db_id, text);
                    }

                    dialog.dismiss();
                    remove();
                }
            });
            builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    remove();
                }
            });
            builder.setMessage(getString(R.string.message_ask_save_memo));
            builder.show();
        } else {
            remove();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_memo, container, false);
        etMemo = view.findViewById(R.id.et_memo);
        // Focus is requested before showKeyboard at the end of this method, so the keyboard opens
        // for this field.
        etMemo.requestFocus();
        // Only Update mode prefills; in Insert mode the box starts empty.
        if (workType == WorkType.Update) {
            String memo = DataManager.getPageMarkMemo(getActivity(), db_id);
            etMemo.setText(memo);
        }

        view.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = etMemo.getText().toString().trim();
                // Empty after trimming: show an alert, put focus back on the field and keep the
                // fragment open without saving.
                if (text.length() == 0) {
                    showAlertMessage(getString(R.string.message_do_input_memo));
                    MemoFragment.this.etMemo.requestFocus();
                    return;
                }

                if (workType == WorkType.Update) {
                    DataManager.updateMemo(getActivity(), db_id, text);
                } else {
                    DataManager.insertPageMarkInfo(getActivity(), spineIndex + 1, jsonString, percent, db_id, text);
                }

                // Reached only after a save, so done never closes the editor with unsaved,
                // non-empty text.
                remove();
            }
        });

        showKeyboard();
        return view;
    }

    /**
     * Selects between DataManager.updateMemo and DataManager.insertPageMarkInfo in both save
     * paths.
     */
    public enum WorkType {
        Insert,
        Update
    }

    private void remove() {
        // The keyboard is hidden first, while etMemo is still attached and has a window token.
        hideKeyboard(etMemo);

        // Enter, exit, pop-enter and pop-exit all use the bottom slide. Plain commit throws
        // IllegalStateException if it runs after the activity has saved its state.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.dns_slide_in_bottom,
                        R.anim.dns_slide_out_bottom,
                        R.anim.dns_slide_in_bottom,
                        R.anim.dns_slide_out_bottom
                ).remove(this).commit();
    }
}
