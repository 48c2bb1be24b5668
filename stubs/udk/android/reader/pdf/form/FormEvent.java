package udk.android.reader.pdf.form;

import java.util.List;
import udk.android.reader.pdf.action.ActionCaller;

/**
 * Stand-in for FormEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FormEvent {
    public List<FormFieldWidget> currents;
    public ActionCaller caller;
    public String uri;
    public FormField current;
}
