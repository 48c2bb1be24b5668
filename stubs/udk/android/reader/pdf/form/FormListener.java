package udk.android.reader.pdf.form;

/**
 * Stand-in for the PDF viewer SDK's form listener (the SDK is not served).
 */
public interface FormListener {
    void onActionFormReset(FormEvent event);

    void onActionFormSubmit(FormEvent event);

    void onFieldValueUpdated(FormEvent event);
}
