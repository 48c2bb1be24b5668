package udk.android.reader.pdf;

/**
 * Stand-in for Link of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class Link {
    public Link() {
    }
    public void setType(Object kind) {
    }
    public void setDestPage(Object destPage) {
    }
    public void setDestURI(Object destURI) {
    }
    public int getType() {
        return 0;
    }
    public int getDestPage() {
        return 0;
    }
    public String getDestURI() {
        return null;
    }
}
