package udk.android.reader.pdf.action;

import android.content.Context;
import android.net.Uri;

import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionNamed;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.io.IOException;
import java.util.List;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF viewer SDK's action (the SDK is not served): what a link does, read by
 * PDFBox. Media, rendition and script actions are not rebuilt.
 */
public class Action {
    private final ActionCaller caller;
    private final int kind;
    private final int destPage;
    private final String destURI;
    private boolean invokedFromUserTap;

    private Action(ActionCaller caller, int kind, int destPage, String destURI) {
        this.caller = caller;
        this.kind = kind;
        this.destPage = destPage;
        this.destURI = destURI;
    }

    /** 1 GoTo, 4 URI, 5 Named; 0 for the kinds that are not rebuilt. */
    public int getKind() {
        return kind;
    }

    /** The destination page, from 1. */
    public int getDestPage() {
        return destPage;
    }

    public String getDestURI() {
        return destURI;
    }

    public ActionCaller getCaller() {
        return caller;
    }
    public void dispose() {
    }
    public boolean isInvokedFromUserTap() {
        return invokedFromUserTap;
    }
    /**
     * The action of a link: a page destination (GoTo), a URI or a named action, as PDFBox reads it.
     */
    public static Action fromAnnotation(PDF pdf, Annotation annotation, String trigger) {
        if (annotation == null || !(annotation.getPDAnnotation() instanceof PDAnnotationLink)) return null;
        PDAnnotationLink link = (PDAnnotationLink) annotation.getPDAnnotation();
        try {
            PDDestination destination = link.getDestination();
            PDAction action = link.getAction();
            if (destination == null && action instanceof PDActionGoTo) destination = ((PDActionGoTo) action).getDestination();
            if (destination instanceof PDNamedDestination) destination = pdf.getDocument().getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
            if (destination instanceof PDPageDestination) {
                PDPageDestination d = (PDPageDestination) destination;
                int page = d.getPage() != null ? pdf.getDocument().getPages().indexOf(d.getPage()) + 1 : d.getPageNumber() + 1;
                return new Action(annotation, 1, page, null);
            }
            if (action instanceof PDActionURI) return new Action(annotation, 4, 0, ((PDActionURI) action).getURI());
            if (action instanceof PDActionNamed) return new Action(annotation, 5, 0, ((PDActionNamed) action).getN());
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return new Action(annotation, 0, 0, null);
    }
    public Uri getMediaContentUri(Context context, boolean flag) {
        return null;
    }
    public String getContentType() {
        return null;
    }
    public boolean hasRenditionController() {
        return false;
    }
    public boolean isAudio() {
        return false;
    }
    public String getMediaTitle() {
        return null;
    }
    public boolean isVideo() {
        return false;
    }
    public String getAdditionalAction() {
        return null;
    }
    public boolean isMultimedia() {
        return false;
    }
    public Integer getScreenColor() {
        return null;
    }
    public int getScreenMode() {
        return 0;
    }
    public int getRenditionRepeatCount() {
        return 0;
    }
    public int getRenditionAnimationRef(boolean flag) {
        return 0;
    }
    public Annotation getScreen(int page) {
        return null;
    }
    public List<Action> getNextActions() {
        return new java.util.ArrayList<Action>();
    }
    public int getRenditionOP() {
        return 0;
    }
    public String getMediaExecuteCommand() {
        return null;
    }
    public Annotation getMediaExecuteDestAnnotation() {
        return null;
    }
    public void setInvokedFromUserTap(boolean invoked) {
        invokedFromUserTap = invoked;
    }
    public void setAdditionalAction(String string) {
    }
}
