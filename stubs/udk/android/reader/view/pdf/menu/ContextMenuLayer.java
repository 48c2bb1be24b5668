/*
 * Registering dismisses any dialog still showing and marks the layer registered; uiUnregist clears
 * that mark and dismisses the dialog it keeps.
 */
package udk.android.reader.view.pdf.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.selection.PDFPageSelection;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.PDFViewContextMenuListener;
import udk.android.reader.view.pdf.RenderedPDF;
import udk.android.util.vo.menu.MenuCommand;

/**
 * Stand-in for the PDF viewer SDK's context menu (the SDK is not served). On registration it first
 * offers the target's area on the surface to the view's context menu listener; when the listener
 * does not take it, the commands show as a plain list.
 */
public class ContextMenuLayer {
    private final PDFView view;
    private final PDFViewContextMenuListener listener;
    private volatile boolean registered;
    private AlertDialog dialog;

    public ContextMenuLayer(PDFView view, PDFViewContextMenuListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public boolean isRegisted() {
        return registered;
    }

    public void uiRegist(String key, RenderedPDF rendered, Object target, RectF bounds, final List<MenuCommand> commands, View contents) {
        uiUnregist();
        registered = true;
        RectF area = null;
        if (target instanceof PDFPageSelection) area = rendered.pdf2rs(((PDFPageSelection) target).area(rendered.getZoom()));
        else if (target instanceof Annotation) area = rendered.pdf2rs(((Annotation) target).area(rendered.getZoom()));
        if (area == null) area = new RectF(bounds);
        boolean taken = target instanceof Annotation ? listener.onActivateContextMenuForSelectedAnnotation(area)
                : listener.onActivateContextMenuForSelectedText(area);
        if (taken || commands == null || commands.isEmpty()) return;
        CharSequence[] titles = new CharSequence[commands.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = commands.get(i).getTitle();
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Cleared before the command runs, so the command sees isRegisted as false.
                registered = false;
                commands.get(which).getCommand().run();
            }
        });
        if (contents != null) builder.setCustomTitle(contents);
        dialog = builder.show();
    }

    public void uiUnregist() {
        registered = false;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
