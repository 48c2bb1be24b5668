package udk.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

/**
 * Stand-in for the PDF viewer SDK's file chooser (the SDK is not served): a dialog with the path to
 * edit; the filters and modes of the original are not rebuilt.
 */
public class FileDialog {
    private final AlertDialog.Builder builder;
    private final EditText pathView;

    public FileDialog(Context context, File file, String[] extensions, String filterName, boolean directoryOnly, boolean allowNew, boolean showHidden) {
        pathView = new EditText(context);
        pathView.setSingleLine(true);
        if (file != null) pathView.setText(file.getAbsolutePath());
        builder = new AlertDialog.Builder(context).setView(pathView);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(label, listener);
    }

    public String getPath() {
        return pathView.getText().toString();
    }

    public void show() {
        builder.show();
    }
}
