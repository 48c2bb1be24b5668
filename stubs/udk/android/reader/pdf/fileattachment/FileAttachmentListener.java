package udk.android.reader.pdf.fileattachment;

/**
 * Stand-in for FileAttachmentListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FileAttachmentListener {
}
