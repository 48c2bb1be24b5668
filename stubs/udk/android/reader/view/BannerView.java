package udk.android.reader.view;

/**
 * Stand-in for BannerView of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class BannerView {
}
