package udk.android.reader.pdf.form;

/**
 * Stand-in for CheckField of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CheckField extends FormField {
}
