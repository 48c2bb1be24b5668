package udk.android.reader.pdf.collaboration;

/**
 * Stand-in for CollaborationServerConnector of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CollaborationServerConnector {
}
