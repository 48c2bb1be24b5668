package udk.android.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import udk.android.reader.pdf.action.ActionService;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.fileattachment.FileAttachmentService;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.form.SignField;
import udk.android.reader.pdf.quiz.QuizService;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.view.BannerView;
import udk.android.util.IOUtil;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF viewer SDK's document engine (the SDK is not served). It hands parsing, text,
 * outline, annotations and page rendering to PDFBox's Android port and keeps the state the viewer
 * reads: the current page (from 1) and zoom (pixels per point). Signing, appended images, packages,
 * banners and other features no job reaches are plain answers.
 */
public class PDF {
    /** What the engine asks of the view that shows it. */
    public interface Viewer {
        Context getContext();

        void page(int page, Runnable target);

        void pageNext(Runnable callback);

        void pagePrev(Runnable callback);

        long getAvailMemory();

        boolean isOpenCompleteDone();

        void directFocusRectInPage(RectF rectInPage);

        void jsMessageCallbackExternal(String message);

        void jsMessageCallbackInternal(String message);
    }

    public interface CustomNoteIconFactory {
    }

    public interface PackagedPDFDocumentListener {
    }

    private final Viewer viewer;
    private final List<PDFListener> listeners = new CopyOnWriteArrayList<PDFListener>();
    private final Object renderLock = new Object();
    private final Map<Integer, PageText> texts = new HashMap<Integer, PageText>();

    private PDDocument document;
    private PDFRenderer renderer;
    private String filePath;
    private long length;
    private String openUid;
    private String lastError;
    private int page;
    private float zoom = 1f;
    private boolean widthFit, heightFit;
    private boolean savedAfterOpen;
    private boolean nightMode;
    private int bookDirection;

    private final AnnotationService annotationService;
    private final TextSearchService textSearchService;
    private final OutlineService outlineService;
    private final UserDataService userDataService;
    private final ActionService actionService;
    private final FormService formService = new FormService();
    private final QuizService quizService = new QuizService();
    private final BookmarkService bookmarkService = new BookmarkService();
    private final DocInfoService docInfoService = new DocInfoService();
    private final MultiplConfigurationService multiplConfigurationService = new MultiplConfigurationService();
    private final PageTransformService pageTransformService = new PageTransformService();
    private final SignService signService = new SignService();
    private final FileAttachmentService fileAttachmentService = new FileAttachmentService();
    private final PDFConfiguration configuration = new PDFConfiguration();

    public PDF(Viewer viewer) {
        this.viewer = viewer;
        annotationService = new AnnotationService(this);
        textSearchService = new TextSearchService(this);
        outlineService = new OutlineService(this);
        userDataService = new UserDataService(this);
        actionService = new ActionService(this);
    }

    /*----------------------------------------- open and close */

    public boolean open(InitializeEnvironment environment, String filePath, InputStream inputStream, String password, ExtraOpenOptions extraOpenOptions, EDDataProvider edDataProvider) {
        return open(environment, filePath, inputStream, password, null, null, extraOpenOptions, edDataProvider);
    }

    /** A fetch URL and cache key are taken for the source only: the stream is already open here. */
    public boolean open(InitializeEnvironment environment, String filePath, InputStream inputStream, String password, String fetchUrl, String ipCacheKey, ExtraOpenOptions extraOpenOptions, EDDataProvider edDataProvider) {
        lastError = null;
        try {
            if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(viewer.getContext());
            byte[] data;
            if (filePath != null && inputStream == null && edDataProvider == null) {
                data = IOUtil.readBytes(new java.io.FileInputStream(filePath));
            } else if (inputStream != null) {
                data = IOUtil.readBytes(inputStream);
            } else if (edDataProvider != null) {
                data = readProvider(edDataProvider);
            } else {
                lastError = "No document to open";
                return false;
            }
            PDDocument loaded = password == null ? PDDocument.load(data) : PDDocument.load(data, password);
            synchronized (renderLock) {
                document = loaded;
                renderer = new PDFRenderer(loaded);
                texts.clear();
            }
            this.filePath = filePath;
            this.length = data.length;
            this.openUid = UUID.randomUUID().toString();
            this.page = 0;
            this.savedAfterOpen = false;
            annotationService.clearCachedAnnotations(true);
            PDFEvent event = new PDFEvent();
            for (PDFListener l : listeners) l.onOpen(event);
            for (PDFListener l : listeners) l.onPDFReady(event);
            return true;
        } catch (Exception e) {
            LogUtil.e(e);
            lastError = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        }
    }

    public boolean open(InitializeEnvironment environment, String filePath, String password, ExtraOpenOptions extraOpenOptions) {
        return open(environment, filePath, null, password, extraOpenOptions, null);
    }

    private static byte[] readProvider(EDDataProvider provider) {
        provider.open();
        try {
            int size = provider.size();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 0));
            int chunk = 65536;
            ByteBuffer buffer = ByteBuffer.allocate(chunk);
            int offset = 0;
            while (offset < size) {
                buffer.clear();
                int n = provider.getBytes(buffer, offset, Math.min(chunk, size - offset));
                if (n <= 0) break;
                out.write(buffer.array(), 0, n);
                offset += n;
            }
            return out.toByteArray();
        } finally {
            provider.close();
        }
    }

    /** Why the last open failed, or null. */
    public String getLastError() {
        return lastError;
    }

    public boolean isOpened() {
        return document != null;
    }

    public boolean isClosedOrReadyForClose() {
        return document == null;
    }

    public void close() {
        if (document == null) return;
        textSearchService.disposeSearch();
        synchronized (renderLock) {
            try {
                document.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
            document = null;
            renderer = null;
            texts.clear();
        }
        annotationService.clearCachedAnnotations(true);
        PDFEvent event = new PDFEvent();
        event.page = page;
        page = 0;
        for (PDFListener l : listeners) l.onClose(event);
    }

    public void addListener(PDFListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PDFListener listener) {
        listeners.remove(listener);
    }

    /*----------------------------------------- pages and zoom */

    public int getPageCount() {
        PDDocument d = document;
        return d == null ? 0 : d.getNumberOfPages();
    }

    public int getPage() {
        return page;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isValidPage(int pageNo) {
        return pageNo >= 1 && pageNo <= getPageCount();
    }

    public boolean hasNextPage() {
        return isValidPage(page + 1);
    }

    public boolean hasPrevPage() {
        return isValidPage(page - 1);
    }

    public void updatePage(int pageNo) {
        updatePage(pageNo, zoom);
    }

    /** Moves to the page at the zoom; listeners hear of a page change before and after it. */
    public void updatePage(int pageNo, float newZoom) {
        setState(pageNo, newZoom, false, false);
    }

    public void updatePageWidthFit(int pageNo, float width) {
        setState(pageNo, calcurateZoomForWidthFit(pageNo, width), true, false);
    }

    public void updatePageHeightFit(int pageNo, float height) {
        setState(pageNo, calcurateZoomForHeightFit(pageNo, height), false, true);
    }

    private void setState(int pageNo, float newZoom, boolean byWidth, boolean byHeight) {
        if (!isValidPage(pageNo)) return;
        int prev = page;
        PDFEvent event = new PDFEvent();
        event.pageEvented = prev != pageNo;
        event.prevPage = prev;
        event.page = pageNo;
        if (event.pageEvented) for (PDFListener l : listeners) l.onStatusChanging(event);
        page = pageNo;
        zoom = newZoom;
        widthFit = byWidth;
        heightFit = byHeight;
        for (PDFListener l : listeners) l.onStatusChanged(event);
    }

    public boolean isWidthFit() {
        return widthFit;
    }

    public boolean isHeightFit() {
        return heightFit;
    }

    /** The page's size in points, rotation applied. */
    public RectF getPageSizeInPoints(int pageNo) {
        PDDocument d = document;
        if (d == null || !isValidPage(pageNo)) return new RectF();
        PDPage p = d.getPage(pageNo - 1);
        PDRectangle box = p.getCropBox();
        boolean turned = p.getRotation() % 180 != 0;
        return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
    }

    public int getPageWidth(int pageNo, float atZoom) {
        return Math.round(getPageSizeInPoints(pageNo).width() * atZoom);
    }

    public int getPageHeight(int pageNo, float atZoom) {
        return Math.round(getPageSizeInPoints(pageNo).height() * atZoom);
    }

    public int getPageWidth() {
        return getPageWidth(page, zoom);
    }

    public int getPageHeight() {
        return getPageHeight(page, zoom);
    }

    public float getPageWidth100() {
        return getPageSizeInPoints(page).width();
    }

    public float calcurateZoomForWidthFit(int pageNo, float width) {
        float w = getPageSizeInPoints(pageNo).width();
        return w <= 0 ? 1f : width / w;
    }

    public float calcurateZoomForHeightFit(int pageNo, float height) {
        float h = getPageSizeInPoints(pageNo).height();
        return h <= 0 ? 1f : height / h;
    }

    /** The page's rectangle in page pixels at the zoom, given as {left, top, right, bottom} in pixels. */
    public double[] pgPts(int pageNo, float atZoom, int[] pixels) {
        double[] points = new double[pixels.length];
        for (int i = 0; i < pixels.length; i++) points[i] = pixels[i] / atZoom;
        return points;
    }

    /*----------------------------------------- rendering */

    /** The page drawn by PDFBox at the zoom, or null when the document is closed or the page is invalid. */
    public Bitmap renderPage(int pageNo, float atZoom) {
        synchronized (renderLock) {
            if (renderer == null || !isValidPage(pageNo)) return null;
            try {
                return renderer.renderImage(pageNo - 1, atZoom);
            } catch (IOException e) {
                LogUtil.e(e);
                return null;
            }
        }
    }

    /** A page image oneSide pixels wide. */
    public Bitmap getLegacyThumbnailedBitmap(int oneSide, int pageNum) {
        float w = getPageSizeInPoints(pageNum).width();
        if (w <= 0 || oneSide <= 0) return null;
        Bitmap page = renderPage(pageNum, oneSide / w);
        if (page == null || page.getWidth() == oneSide) return page;
        Bitmap exact = Bitmap.createScaledBitmap(page, oneSide, Math.max(1, Math.round(page.getHeight() * (float) oneSide / page.getWidth())), true);
        page.recycle();
        return exact;
    }

    public Bitmap getSubThreadThumbnailedBitmap(int pageNo, float oneSide, boolean withoutCurration, boolean noUseCache, boolean withAnnotation) {
        return getLegacyThumbnailedBitmap(Math.round(oneSide), pageNo);
    }

    public void nightModeSet(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean nightModeGetMode() {
        return nightMode;
    }

    public void setPaperColor(int color) {
    }

    /** The area inside the image's margins of one colour. */
    public Rect getEmptyTrimedBounds(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int blank = image.getPixel(0, 0);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (image.getPixel(x, y) != blank) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? new Rect() : new Rect(left, top, right + 1, bottom + 1);
    }

    /*----------------------------------------- text */

    PageText getPageText(int pageNo) {
        synchronized (renderLock) {
            if (document == null || !isValidPage(pageNo)) return null;
            PageText t = texts.get(pageNo);
            if (t == null) {
                try {
                    t = PageText.extract(document, pageNo);
                } catch (IOException e) {
                    LogUtil.e(e);
                    return null;
                }
                texts.put(pageNo, t);
            }
            return t;
        }
    }

    /** The characters under the rectangles (page points). */
    public String getTextIn(int pageNo, List<RectF> areas) {
        PageText t = getPageText(pageNo);
        return t == null ? "" : t.textIn(areas);
    }

    /** The words met by the area (page pixels at the zoom). */
    public List<String> getWordsIn(int pageNo, float atZoom, RectF area) {
        PageText t = getPageText(pageNo);
        if (t == null) return new ArrayList<String>();
        return t.wordsIn(new RectF(area.left / atZoom, area.top / atZoom, area.right / atZoom, area.bottom / atZoom));
    }

    /** The word at the point (page points) as {start, end} character indexes, or null. */
    public int[] getWordAt(int pageNo, float x, float y) {
        PageText t = getPageText(pageNo);
        if (t == null) return null;
        int i = t.charAt(x, y);
        return i < 0 ? null : t.wordAround(i);
    }

    /** The rectangles (page points, one a line) of a character range. */
    public List<RectF> getTextRects(int pageNo, int start, int end) {
        PageText t = getPageText(pageNo);
        return t == null ? new ArrayList<RectF>() : t.rects(start, end);
    }

    public String getText(int pageNo, int start, int end) {
        PageText t = getPageText(pageNo);
        return t == null ? "" : t.text.substring(Math.max(0, start), Math.min(end, t.text.length()));
    }

    public boolean pageContains(int pageNo, String word, boolean matchCase, boolean wholeWord) {
        PageText t = getPageText(pageNo);
        return t != null && t.contains(word, matchCase, wholeWord);
    }

    public String getPageTextAsXMLSL(int pageNum) {
        PageText t = getPageText(pageNum);
        if (t == null) return null;
        return "<page number=\"" + pageNum + "\">" + OutlineService.escape(t.text) + "</page>";
    }

    public List<TextParagraph> getTextParagraphList(int pageNum) {
        return new ArrayList<TextParagraph>();
    }

    public RectangleSelection getHittedTextBlockBounds(int pageNum, float atZoom, RectF bounds, boolean exact) {
        return new RectangleSelection(this, pageNum, new double[]{bounds.left / atZoom, bounds.top / atZoom, bounds.right / atZoom, bounds.bottom / atZoom});
    }

    public RectangleSelection getHittedTextColumnBounds(int pageNum, float atZoom, RectF bounds, boolean exact) {
        return getHittedTextBlockBounds(pageNum, atZoom, bounds, exact);
    }

    /*----------------------------------------- document data */

    /** For PDFBox's own work on the open document. */
    public PDDocument getDocument() {
        return document;
    }

    public String getFilePath() {
        return filePath;
    }

    public long length() {
        return length;
    }

    public String getUnsafeUidForOpenTime() {
        return openUid;
    }

    public String getUnsafeUidForCurrentStateCaching() {
        return openUid + "_" + page + "_" + zoom;
    }

    public String getMutableUid() {
        return openUid;
    }

    public String getOutlineXMLSL() {
        return outlineService.toXML();
    }

    public String lookupDocInfoSL(String key) {
        PDDocument d = document;
        if (d == null) return null;
        PDDocumentInformation info = d.getDocumentInformation();
        return info == null ? null : info.getCustomMetadataValue(key);
    }

    public String lookupOriginalDocumentIDInTrailer() {
        PDDocument d = document;
        if (d == null || d.getDocument().getDocumentID() == null || d.getDocument().getDocumentID().size() == 0) return null;
        return d.getDocument().getDocumentID().getString(0);
    }

    public boolean isEncryptedSL() {
        PDDocument d = document;
        return d != null && d.isEncrypted();
    }

    private AccessPermission permission() {
        PDDocument d = document;
        return d == null ? null : d.getCurrentAccessPermission();
    }

    public boolean okToAddNotes() {
        AccessPermission p = permission();
        return p != null && p.canModifyAnnotations();
    }

    public boolean okToChange() {
        AccessPermission p = permission();
        return p != null && p.canModify();
    }

    public boolean okToCopy() {
        AccessPermission p = permission();
        return p != null && p.canExtractContent();
    }

    public boolean okToPrint() {
        AccessPermission p = permission();
        return p != null && p.canPrint();
    }

    public boolean saveAs(String targetPath) {
        PDDocument d = document;
        if (d == null) return false;
        try (OutputStream out = new FileOutputStream(targetPath)) {
            synchronized (renderLock) {
                d.save(out);
            }
            savedAfterOpen = true;
            return true;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }

    public boolean compactAs(String targetPath) {
        return saveAs(targetPath);
    }

    public boolean save() {
        return filePath != null && saveAs(filePath);
    }

    public void saveWrite(OutputStream out) throws IOException {
        PDDocument d = document;
        if (d == null) throw new IOException("The document is closed");
        synchronized (renderLock) {
            d.save(out);
        }
        savedAfterOpen = true;
    }

    public boolean isSavedAfterOpen() {
        return savedAfterOpen;
    }

    public boolean isCorruptedAfterSave() {
        return false;
    }

    public String pageToLabel(int pageNo) {
        return String.valueOf(pageNo);
    }

    public int labelToPage(String pageLabel) {
        try {
            return Integer.parseInt(pageLabel.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /*----------------------------------------- services */

    public AnnotationService getAnnotationService() {
        return annotationService;
    }

    public TextSearchService getTextSearchService() {
        return textSearchService;
    }

    public OutlineService getOutlineService() {
        return outlineService;
    }

    public UserDataService getUserDataService() {
        return userDataService;
    }

    public ActionService getActionService() {
        return actionService;
    }

    public FormService getFormService() {
        return formService;
    }

    public QuizService getQuizService() {
        return quizService;
    }

    public BookmarkService getBookmarkService() {
        return bookmarkService;
    }

    public BookmarkService getInternalBookmarkService() {
        return bookmarkService;
    }

    public DocInfoService getDocInfoService() {
        return docInfoService;
    }

    public MultiplConfigurationService getMultiplConfigurationService() {
        return multiplConfigurationService;
    }

    public PageTransformService getPageTransformService() {
        return pageTransformService;
    }

    public SignService getSignService() {
        return signService;
    }

    public FileAttachmentService getFileAttachmentService() {
        return fileAttachmentService;
    }

    public PDFConfiguration getConfiguration() {
        return configuration;
    }

    public List<Annotation> getAnnotations(int pageNo) {
        return annotationService.getAnnotationsFromCached(pageNo);
    }

    public Annotation getAnnotation(int pageNo, String annotKey) {
        return annotationService.getAnnotation(pageNo, annotKey);
    }

    /** Runs the work once the page's annotations are known. */
    public void preparePageAndExecute(int pageNo, Runnable work) {
        annotationService.lookupAnnotationsWithCheck(pageNo, false);
        work.run();
    }

    /*----------------------------------------- double page, reading direction, options */

    public boolean isLeftInDoublePageView() {
        return isLeftInDoublePageView(page);
    }

    public boolean isLeftInDoublePageView(int pageNo) {
        return pageNo % 2 == (multiplConfigurationService.get_DOUBLE_PAGE_COVER_EXISTS() ? 0 : 1);
    }

    public int getOtherPageInDoublePageView() {
        return getOtherPageInDoublePageView(page);
    }

    public int getOtherPageInDoublePageView(int pageNo) {
        return isLeftInDoublePageView(pageNo) ? pageNo + 1 : pageNo - 1;
    }

    public int getBookDirection() {
        return bookDirection;
    }

    public int getBookDirectionSetting() {
        return bookDirection;
    }

    public boolean isBookReadDirectionR2L() {
        return bookDirection == 1;
    }

    public void setBookReadDirection(Context context, int direction, boolean isEvenPageRightSide) {
        bookDirection = direction;
    }

    public void lookupPageLayoutOptions(Context context) {
    }

    public boolean isEdupdf() {
        return false;
    }

    public boolean isOpenedFromPackage() {
        return false;
    }

    public void setPackagedPDFDocumentListener(PackagedPDFDocumentListener listener) {
    }

    public void setCustomNoteIconFactory(CustomNoteIconFactory factory) {
    }

    public void setExNoteIconFactory(TextAnnotationUserData.ExNoteIconFactory factory) {
    }

    public void setProhibitedPages(ProhibitedPages prohibitedPages) {
    }

    public void setInstantWatermarks(List<InstantWatermark> instantWatermarks) {
    }

    public int getMemoryLackCount() {
        return 0;
    }

    public String getActivationPrivatePieceInfo() {
        return null;
    }

    /*----------------------------------------- annotation values the action code reads */

    public int getAnnotationIntValue(Annotation annotation, String key, int defaultValue) {
        return defaultValue;
    }

    public boolean getAnnotationBooleanValue(Annotation annotation, String key, boolean defaultValue) {
        return defaultValue;
    }

    public String getAnnotationJavaScript(Annotation caller, String trigger) {
        return null;
    }

    public void annotSetEditable(Annotation annotation, boolean editable) {
    }

    /*----------------------------------------- features no job reaches: plain answers */

    public String getUserDataForPage(int pageNo, String key) {
        return null;
    }

    public boolean putUserDataForPage(int pageNo, String key, String data) {
        return false;
    }

    public void setCropSL(RectangleSelection cropRect) {
    }

    public void releaseCropSL(int pageNo) {
    }

    public void appendFullPageImage(Bitmap image, Rect rect, int pageNo, boolean asTag, boolean lock, String id) {
    }

    public void appendFullPageMonoColorImage(Bitmap image, Rect rect, int r, int g, int b, int pageNo, boolean lock, String id) {
    }

    public void appendImage(Bitmap image, int pageNo, float transparency, int left, int top, int right, int bottom, boolean asTag, boolean lock, String id) {
    }

    public void appendImage(Bitmap image, int pageNo, boolean asTag, boolean lock, String id) {
    }

    public void appendMonoColorImage(Bitmap image, int r, int g, int b, int pageNo, float transparency, int left, int top, int right, int bottom, boolean lock, String id) {
    }

    public void appendMonoColorImage(Bitmap image, int r, int g, int b, int pageNo, boolean lock, String id) {
    }

    public void deleteAppendedImageSL(int pageIndex, String imageKey) {
    }

    public boolean isImageAppendedAsTag(int pageIndex, String tag) {
        return false;
    }

    public void flattenAllFormField(boolean doSave) {
    }

    public int scrap(int pageNo, PDFRectangleList rectangles, String scrapName) {
        return 0;
    }

    public boolean isUseBannerView(int pageNo) {
        return false;
    }

    public View getBannerView() {
        return null;
    }

    public void setBannerView(BannerView bannerView) {
    }

    public boolean isSigned(SignField signField) {
        return false;
    }

    public PDFSignData signPrepare(String reason) {
        return null;
    }

    public PDFSignData signPrepare(String reason, int flags) {
        return null;
    }

    public PDFSignData signDetachedPrepare(String reason, int flags) {
        return null;
    }

    public PDFSignData signDetachedPrepareAsVisible(String reason, int flags, int pageIndex, float zoomSnapshot, RectF signArea, Bitmap signImage, RectF crop, String address, RectF location, float fontSize, int foregroundColor, int backgroundColor, Date date) {
        return null;
    }

    public void signCommit(PDFSignData data) {
    }

    public void signDetachedCommit(PDFSignData data) {
    }

    public void signRollback(PDFSignData data) {
    }

    public void signDetachedRollback(PDFSignData data) {
    }
}
