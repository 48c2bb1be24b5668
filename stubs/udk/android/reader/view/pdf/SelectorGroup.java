package udk.android.reader.view.pdf;

import udk.android.util.vo.menu.MenuCommand;

/**
 * Stand-in for the PDF viewer SDK's painter of the area an annotation will cover (the SDK is not
 * served): the area is the selection already drawn, so the command runs at once.
 */
public class SelectorGroup {
    public void paintAnnotationArea(MenuCommand command) {
        command.getCommand().run();
    }
}
