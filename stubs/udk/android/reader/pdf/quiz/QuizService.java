/*
 * Every query returns a fixed false or null and each command does nothing. So hasQuiz reports no
 * quiz for any page, and list results such as getDragables, onQuizToggleLayerTapped or
 * openQuizToggleLayer come back null rather than empty.
 */
package udk.android.reader.pdf.quiz;

import android.content.Context;
import android.graphics.PointF;
import java.util.List;
import udk.android.reader.pdf.action.ActionCaller;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;

/**
 * Stand-in for QuizService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class QuizService {
    public boolean isIgnoreQuizToggleLayerState(Annotation child, int recursiveDepth) {
        return false;
    }
    public boolean isQuizToggleLayerGorupInvoked(Annotation child) {
        return false;
    }
    public List<Annotation> onQuizToggleLayerTapped(Context context, Annotation child) {
        return null;
    }
    public boolean isQuizQuestion(FormField currentField) {
        return false;
    }
    public boolean isViewerOptionCheckOnClick() {
        return false;
    }
    public QuizItem lookupQuizItemForQuestion(Object page, FormField currentField) {
        return null;
    }
    public boolean isTryed(QuizItem quizItem) {
        return false;
    }
    public void markGrade(QuizItem quizItem, boolean flag) {
    }
    public void solve(QuizItem quizItem) {
    }
    public boolean isQuizAnswer(FormField currentField) {
        return false;
    }
    public List<Annotation> getDragables(Object page) {
        return null;
    }
    public void dragStart(Annotation found) {
    }
    public void dragMove(PointF pointF) {
    }
    public void dragComplete(PointF pointF) {
    }
    public List<String> getQuizClickerGroupContents(int pageNum, String groupName) {
        return null;
    }
    public List<String> getQuizClickerGroups(int pageNum) {
        return null;
    }
    public boolean hasQuiz() {
        return false;
    }
    public boolean hasQuiz(int pageNum) {
        return false;
    }
    public boolean hasQuizClicker(int pageNum) {
        return false;
    }
    public void uiInstantUnmarkGrade(Context context, ActionCaller caller, List<FormFieldWidget> currents, Object object) {
    }
    public void uiInstantMarkGrade(Context context, ActionCaller caller, String string, List<FormFieldWidget> currents, Object object) {
    }
    public List<Annotation> openQuizToggleLayer(Context context, int currPageNumber, boolean flag, boolean flag2) {
        return null;
    }
    public void markGrade() {
    }
    public void resetGrade(int page) {
    }
    public void markGrade(int page) {
    }
    public void unmarkGrade() {
    }
    public List<Annotation> resetQuizToggleLayer(Context context, int page, boolean flag, boolean flag2) {
        return null;
    }
}
