package udk.android.reader.pdf.quiz;

/**
 * Stand-in for QuizItem of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class QuizItem {
    public boolean isFirstItemQuestionGroup() {
        return false;
    }
}
