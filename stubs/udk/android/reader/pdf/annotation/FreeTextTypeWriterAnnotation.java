package udk.android.reader.pdf.annotation;

import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for FreeTextTypeWriterAnnotation of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FreeTextTypeWriterAnnotation extends Annotation {
    public FreeTextTypeWriterAnnotation(PDF pdf, int page, PDAnnotation annotation) {
        super(pdf, page, annotation);
    }
    public void newDrawStart(float ptx, float pty, Object zoom) {
    }
    public void newDrawUpdate(float x, float y, Object zoom) {
    }
    public void newDrawEnd(float x, float y, Object zoom) {
    }
}
