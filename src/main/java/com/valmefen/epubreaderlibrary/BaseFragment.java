/*
 * Shared base for the library's fragments. onCreate keeps the application context and builds one
 * spinner progress dialog, which the show, dismiss and isShowing helpers then reuse, so those
 * helpers rely on onCreate having run first. It also offers a one-button alert, soft keyboard show
 * and hide, and an empty onBackPressed hook that MemoFragment and NavigationFragment override to
 * close themselves.
 */
package com.valmefen.epubreaderlibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    /**
     * Set in onCreate from the fragment's context and stays null until then; being the application
     * context, it is not tied to the hosting activity's lifetime.
     */
    private Context mApplicationContext; // this is application context
    protected Context getApplicationContext() {
        return this.mApplicationContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getContext().getApplicationContext();

        // Built once per fragment from the hosting activity; every show and dismiss call works on
        // this same instance.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("잠시만 기다려주세요.");
        // Cancelling is allowed, but the listener below does nothing, so a cancel only hides the
        // dialog and tells no one.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Empty by default; subclasses put their closing logic here.
     */
    public void onBackPressed() {

    }


    private ProgressDialog progressDialog;

    /**
     * Overwrites the message set in onCreate, so later calls to the no-argument overload also show
     * this latest message.
     */
    public void showProgressDialog(String msg)
    {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }
    public void showProgressDialog()
    {
        progressDialog.show();
    }

    public void dismissProgressDialog(){
        // The checks make this a no-op before onCreate has built the dialog or when it is already
        // hidden.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgressDialog() { return progressDialog.isShowing(); }

    /**
     * Builds a fresh dialog on every call; a NullPointerException raised while building or showing
     * it is printed and swallowed, so the caller gets no dialog and no error.
     */
    public void showAlertMessage(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(message);
            builder.show();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than only showing: SHOW_FORCED asks for a forced show, and
        // HIDE_IMPLICIT_ONLY limits the hide side to a keyboard that was shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the EditText's window token, so the view must still be attached to a
        // window; flag 0 requests no extra hide options.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
