package udk.android.util.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for HttpConnection of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class HttpConnection {
    public static HostnameVerifier hostnameVerifier;
    public static SSLSocketFactory sslSocketFactory;
}
