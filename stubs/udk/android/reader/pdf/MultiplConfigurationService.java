package udk.android.reader.pdf;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.GlobalConfigurationService;

/**
 * Stand-in for the PDF viewer SDK's per-document view settings (the SDK is not served): each value
 * starts from the global setting and may be set for this document.
 */
public class MultiplConfigurationService {
    private Boolean doublePageViewing;
    private Boolean doublePageCoverExists;
    private int zoomMinDefaultMethod;
    private Integer backgroundColor;

    public boolean get_USE_DOUBLE_PAGE_VIEWING() {
        return LibConfiguration.USE_DOUBLE_PAGE_VIEWING;
    }

    public boolean get_DOUBLE_PAGE_VIEWING() {
        return doublePageViewing != null ? doublePageViewing : LibConfiguration.DOUBLE_PAGE_VIEWING;
    }

    public void set_DOUBLE_PAGE_VIEWING(boolean value, boolean global) {
        if (global) LibConfiguration.DOUBLE_PAGE_VIEWING = value;
        doublePageViewing = value;
    }

    public boolean get_DOUBLE_PAGE_COVER_EXISTS() {
        return doublePageCoverExists != null ? doublePageCoverExists : LibConfiguration.DOUBLE_PAGE_COVER_EXISTS;
    }

    public void set_DOUBLE_PAGE_COVER_EXISTS(boolean value, boolean global) {
        if (global) LibConfiguration.DOUBLE_PAGE_COVER_EXISTS = value;
        doublePageCoverExists = value;
    }

    /** 1 for no continuous scroll, 2 vertical, 3 horizontal, as GlobalConfigurationService holds it. */
    public int get_CONTINUOUS_SCROLL_TYPE() {
        return GlobalConfigurationService.getInstance().getContinuousScrollMode();
    }

    public boolean get_CONTINUOUS_SCROLL_SEAMLESS() {
        return false;
    }

    public boolean get_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL() {
        return false;
    }

    public boolean get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING() {
        return true;
    }

    /** How far, as a share of the surface, a page must be dragged before it turns. */
    public float get_CONTINUOUS_SCROLL_SENSITIVITY() {
        return 0.2f;
    }

    public boolean get_PINCH_TO_ZOOM() {
        return true;
    }

    public int get_ZOOM_MIN_DEFAULT_METHOD() {
        return zoomMinDefaultMethod;
    }

    public void set_ZOOM_MIN_DEFAULT_METHOD(int method, boolean global) {
        zoomMinDefaultMethod = method;
    }

    public void setDefaultBackgroundColor24(Integer color, boolean global) {
        backgroundColor = color;
    }
}
