package com.valmefen.ebook.wvga22.util.otto.event;

/**
 * Asks the main screen to show a progress dialog with a title and message, or to close it.
 */
public class UIChangeEvent {

    private IDs ids;
    private String title;
    private String message;

    public UIChangeEvent(IDs ids) {
        this.ids = ids;
    }

    public IDs getIds() {
        return ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum IDs {
        SHOW_PROGRESS, DISMISS_PROGRESS
    }
}
