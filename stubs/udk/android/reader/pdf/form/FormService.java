/*
 * Every method ignores its arguments and either returns a fixed null, false or 0 or does nothing.
 * No form data is read, kept or written, so a value given to setValue or another setter does not
 * show up in getValue or the matching getter, and listeners added here are never called.
 */
package udk.android.reader.pdf.form;

import android.content.Context;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.ButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.ComboWidgetAnnotation;
import udk.android.reader.pdf.annotation.PushButtonWidgetAnnotation;
import udk.android.reader.pdf.annotation.TextWidgetAnnotation;
import udk.android.reader.pdf.selection.RectangleSelection;

/**
 * Stand-in for FormService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FormService {
    public PushButtonWidgetAnnotation getClearNowWorkingImageField(int page) {
        return null;
    }
    public static void clearFormFieldValues() {
    }
    public static void clearFormFieldValues(int startPage, int endPage) {
    }
    public void addListener(FormListener listener) {
    }

    public void removeListener(FormListener listener) {
    }
    /**
     * Both XML exports return null rather than text, so a caller that uses the result must handle
     * null.
     */
    public static String exportFormDataToXML(PageOverlayBitmapProvider bmpPov) {
        return null;
    }
    public static String exportFormDataToXML(PageOverlayBitmapProvider bmpPov, int startPageNo, int endPageNo) {
        return null;
    }
    /**
     * The Unidocs exports write nothing to the writer and report false.
     */
    public static boolean exportUnidocsFormDataToXML(Writer writer, PageOverlayBitmapProvider bmpPov) {
        return false;
    }
    public static boolean exportUnidocsFormDataToXML(Writer writer, PageOverlayBitmapProvider bmpPov, int fromPageNo, int toPageNo) {
        return false;
    }
    public static boolean exportUnidocsFormDataToXMLInstantly(Writer writer, PageOverlayBitmapProvider bmpPov, int fromPageNo, int toPageNo) {
        return false;
    }
    public static void clearAcroForm() {
    }
    public static boolean getAddData(OutputStream os) {
        return false;
    }
    public static boolean getPushButtonFieldFirstAnnotationImageData(String fieldName, OutputStream os) {
        return false;
    }
    public static int getFieldAnnotationCount(String fieldName) {
        return 0;
    }
    public static boolean getBooleanAttribute(String fieldTitle, String attrName, boolean defaultVal) {
        return false;
    }
    /**
     * Bounds come back as null, not an empty list, for any field title.
     */
    public static List<RectangleSelection> getFieldBounds(String fieldTitle) {
        return null;
    }
    public static String getLegacyDefaultValue(String title) {
        return null;
    }
    public static String getExportValue(String fieldTitle, int exportValueIndex) {
        return null;
    }
    public static boolean isHidden(String fieldTitle) {
        return false;
    }
    public static boolean isPassword(String fieldTitle) {
        return false;
    }
    public static boolean isReadOnly(String fieldTitle) {
        return false;
    }
    public static boolean isRequired(String fieldTitle) {
        return false;
    }
    public static String getStringAttribute(String fieldTitle, String attrName) {
        return null;
    }
    public static String getFieldTip(String fieldName, int formType) {
        return null;
    }
    /**
     * Titles come back as null, not an empty array, so a loop over the result throws a
     * NullPointerException.
     */
    public static String[] getFieldTitles() {
        return null;
    }
    public static String getFieldTypeName(String title) {
        return null;
    }
    public static String getValue(String title) {
        return null;
    }
    public static String getValidationXML() {
        return null;
    }
    /**
     * No sign data is ever found, so callers get null for any field name.
     */
    public static PDFSignData getSignedFieldData(String fieldName) {
        return null;
    }
    public static String[] getSignedFieldTitles() {
        return null;
    }
    public static boolean getUserData(String userDataFilePath, OutputStream outputStream) {
        return false;
    }
    public static boolean hasFormFields() {
        return false;
    }
    /**
     * Imports of any XML report false and change no field.
     */
    public static boolean importFormDataFromXML(String xmlDoc, String encoding) {
        return false;
    }
    public static boolean importFormDataFromXML(String xmlDoc, String encoding, boolean ignoreReadOnly) {
        return false;
    }
    public static boolean importUnidocsFormDataFromXML(InputStream[] xmlDocInStream, boolean isSLFormatSpec) {
        return false;
    }
    public static boolean isPushButtonFieldHasImageData(String fieldName) {
        return false;
    }
    public static boolean isSignedSignField(String fieldName) {
        return false;
    }
    public static boolean isUnsignedSignField(String fieldName) {
        return false;
    }
    public boolean isBtnFieldCommandSetImage(PushButtonWidgetAnnotation pushButtonWidgetAnnotation) {
        return false;
    }
    public void registNowWorkingImageField(PushButtonWidgetAnnotation pushButtonWidgetAnnotation) {
    }
    public void push(ButtonWidgetAnnotation buttonWidgetAnnotation) {
    }
    public void choice(ComboWidgetAnnotation comboAnnon, Context context) {
    }
    public static void reloadAcroForm(boolean flag) {
    }
    public static void update(TextWidgetAnnotation prevTextWidgetAnnotation) {
    }
    public static boolean putAddData(InputStream addFormDataInputStream) {
        return false;
    }
    public static boolean putUserData(String string, InputStream value) {
        return false;
    }
    public static void registNowWorkingImageField(String nowWorkingImageField) {
    }
    public static void releaseSignData(PDFSignData data) {
    }
    public static void setBtnFieldImage(String name, String path) {
    }
    public static void setBtnFieldImage(Map<String, String> imgFieldInfol) {
    }
    public static void setBooleanAttribute(String name, String attribute, boolean value) {
    }
    public static void setLegacyDefaultValue(String name, String value) {
    }
    public static void setExportValidationRegex(String[] names, String regex) {
    }
    public static void setHidden(String[] names, boolean hidden) {
    }
    public static void setPassword(String[] names, boolean set) {
    }
    public static void setReadOnly(String[] names, boolean set) {
    }
    public static void setRequired(String[] names, boolean set) {
    }
    public static void setFocus(String name) {
    }
    public static void setHighlightArgb(String[] names, int argb, boolean immediateRefresh) {
    }
    public static void setHighlightRgb(String[] names, int rgb, boolean immediateRefresh) {
    }
    public static void setStringAttribute(String name, String attribute, String value) {
    }
    public static void setValue(Object name, Object value) {
    }
    public static void handleActionReset(Annotation caller) {
    }
    public static void handleActionSubmit(Annotation callerSubmit) {
    }
}
