package udk.android.util.vo.menu;

/**
 * Stand-in for the PDF viewer SDK's menu entry (the SDK is not served): a title and the work it runs.
 */
public class MenuCommand {
    private final String title;
    private final Runnable command;

    public MenuCommand(String title, Runnable command) {
        this.title = title;
        this.command = command;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getCommand() {
        return command;
    }
}
