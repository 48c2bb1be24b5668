package udk.android.reader.pdf;

/**
 * Stand-in for DocInfoService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DocInfoService {
}
