/*
 * A process-wide singleton that holds the Android contexts and UI handler, tracks open PDF
 * documents, optionally runs a JavaScript service, and turns reported errors, fatals and warnings
 * into user alerts. start must run before runOnUIThread, and end clears the contexts and stops the
 * JavaScript service. Each report goes to a registered listener if there is one. Otherwise it is
 * filtered by the user log level and only logged when no UI context is set. Errors and warnings
 * are batched into one HTML notice, while fatals show an alert on the UI thread and block non-UI
 * callers until the alert-finished flag is set.
 */
package udk.android.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import udk.android.code.KeepName;
import udk.android.jni.NativeLibraryService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.widget.Alerter;

@KeepName
public class ReaderAppContext {

	/**
	 * volatile so the double-checked lazy creation in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile ReaderAppContext instance;
	private boolean started;
	private Handler uiHandler;
	private Context context;
	/**
	 * Set by start only when the context is an Activity, or by setUIContext; while null, reports
	 * are logged instead of shown.
	 */
	Context uiContext;

	@KeepName
	public static ReaderAppContext getInstance() {
		if (instance == null)
			synchronized (ReaderAppContext.class) {
				if (instance == null)
					instance = new ReaderAppContext();
			}
		return instance;
	}

	private ReaderAppContext() {
	}

	public interface PDFErrorLisener {

		void onFatal(String category, int pageIndex, String message);

		void onError(String category, int pageIndex, String message);

		void onWarning(String category, int pageIndex, String message);

	}

	private PDFErrorLisener pdfErrorListener;

	public void setPdfErrorListener(PDFErrorLisener l) {
		pdfErrorListener = l;
	}

	/**
	 * Capped at three messages, while errMsgCount counts every message since the last flush. The
	 * buffer is also the lock guarding the count and the thread field.
	 */
	private List<String> errMsgBuffer = new ArrayList<String>();
	private int errMsgCount = 0;
	private Thread errAlertThread;

	// Collects messages for a short while and shows them together in one notice
	private void alertError(final Context ctx, final String msg) {
		synchronized (errMsgBuffer) {
			errMsgCount++;
			if (errMsgBuffer.size() < 3)
				errMsgBuffer.add(msg);

			// A non-null thread means a flush is pending, so messages arriving within the 500 ms
			// window join that batch instead of starting another notice.
			if (errAlertThread == null) {
				errAlertThread = new Thread() {
					public final void run() {
						ThreadUtil.sleepQuietly(500);

						synchronized (errMsgBuffer) {
							String alertMsg = null;

							if (errMsgBuffer.size() > 0)
								alertMsg = errMsgBuffer.get(0);

							if (errMsgBuffer.size() > 1)
								for (int i = 1; i < errMsgBuffer.size(); i++)
									alertMsg += "<br><br>" + errMsgBuffer.get(i);

							// Example: five reports in one window keep three messages and append
							// "and 2 more exceptions".
							if (errMsgBuffer.size() < errMsgCount)
								alertMsg += "<br><br>and <font color='yellow'>" + (errMsgCount - errMsgBuffer.size())
										+ "</font> more exceptions";

							// alertMsg is still null only when the buffer is empty, so nothing is
							// shown then.
							if (AssignChecker.isAssigned(alertMsg))
								Alerter.shortNotice(ctx, Html.fromHtml(alertMsg));
							// Reset while still holding the lock, so the next message starts a
							// fresh batch and a new thread.
							errMsgCount = 0;
							errMsgBuffer.clear();
							errAlertThread = null;
						}
					}
				};
				errAlertThread.start();
			}
		}
	}

	@KeepName
	public void reportError(String category, int pageIndex, String message) {
		// A listener takes over completely, so level filtering, alerts and logging are all
		// skipped.
		if (pdfErrorListener != null) {
			pdfErrorListener.onError(category, pageIndex, message);
			return;
		}

		// Thresholds differ per kind: warnings stop above 40, errors above 50, fatals above 60, so
		// warnings are silenced first as the level rises.
		if (LibConfiguration.USER_LOG_LEVEL > 50)
			return;

		StringBuffer err = new StringBuffer();
		err.append("Problem is reported on this PDF - Error<br><br>");
		err.append("Category : " + category + "<br>");
		err.append("Position : " + pageIndex + "<br>");
		err.append("Message : " + "<font color='yellow'>" + message + "</font>");
		if (uiContext == null) {
			LogUtil.e(new Exception(err.toString()));
			return;
		}
		alertError(uiContext, err.toString());
	}

	@KeepName
	public void reportError(String category, int pageIndex, byte[] message) {
		// new String(byte[]) decodes with the platform default charset.
		reportError(category, pageIndex, new String(message));
	}

	@KeepName
	public void reportFatal(final String category, final int pageIndex, final String message) {
		if (pdfErrorListener != null) {
			pdfErrorListener.onFatal(category, pageIndex, message);
			return;
		}

		if (LibConfiguration.USER_LOG_LEVEL > 60)
			return;

		final StringBuffer err = new StringBuffer();
		// Fatal text uses plain newlines rather than the HTML breaks used by errors and warnings.
		err.append("Problem is reported on this PDF - Fatal\n\n");
		err.append("Category : " + category + "\n");
		err.append("Position : " + pageIndex + "\n");
		err.append("Message : " + message);
		if (uiContext == null) {
			LogUtil.e(new Exception(err.toString()));
			return;
		}

		final StateObject<Boolean> alertFinished = new StateObject<Boolean>(false);

		// When the caller is already the UI thread, the wait below is skipped, because sleeping
		// there would stop the alert from ever being answered.
		ThreadUtil.checkAndRunOnUiThread(new ReaderAppContext$1(this, err, alertFinished));

		// Off the UI thread, wait until the alert has been dismissed
		if (!ThreadUtil.isUiThread())
			while (!alertFinished.value)
				ThreadUtil.sleepQuietly(100);
	}

	@KeepName
	public void reportFatal(String category, int pageIndex, byte[] message) {
		reportFatal(category, pageIndex, new String(message));
	}

	@KeepName
	public void reportWarning(String category, int pageIndex, String message) {
		if (pdfErrorListener != null) {
			pdfErrorListener.onWarning(category, pageIndex, message);
			return;
		}

		if (LibConfiguration.USER_LOG_LEVEL > 40)
			return;

		StringBuffer err = new StringBuffer();
		err.append("Problem is reported on this PDF - Warning<br><br>");
		err.append("Category : " + category + "<br>");
		err.append("Position : " + pageIndex + "<br>");
		err.append("Message : " + "<font color='yellow'>" + message + "</font>");

		if (uiContext == null) {
			LogUtil.e(new Exception(err.toString()));
			return;
		}
		alertError(uiContext, err.toString());
	}

	@KeepName
	public void reportWarning(String category, int pageIndex, byte[] message) {
		reportWarning(category, pageIndex, new String(message));
	}

	/**
	 * No-op unless started. The destroyed event is dispatched before requesting the service to
	 * end, and the join makes end return only after the service thread finishes.
	 */
	public synchronized void end() {
		if (!started)
			return;

		started = false;
		uiHandler = null;
		context = null;
		uiContext = null;

		if (jss != null) {
			jss.dispatchEventAppDestroyed();
			jss.requestEnd();
			try {
				jss.join();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			jss = null;
		}
	}

	public Context getContext() {
		return context;
	}

	public Context getUIContext() {
		return uiContext;
	}

	/**
	 * uiHandler is null before start and after end, so posting then throws a NullPointerException.
	 */
	public void runOnUIThread(Runnable run) {
		uiHandler.post(run);
	}

	public FormService getFormService(PDF doc) {
		return doc.getFormService();
	}

	// JavaScript Support
	private JavaScriptService jss;

	public JavaScriptService getJavaScriptService() {
		return jss;
	}

	private List<PDF> opened = new ArrayList<PDF>();

	/**
	 * The document is listed before the open event and removed only after the close event, so it
	 * is in the list during both.
	 */
	public void documentOpen(PDF doc) {
		synchronized (opened) {
			opened.add(doc);
		}
		if (jss != null)
			jss.dispatchEventDocumentOpened(doc);
	}

	public void documentClose(PDF doc) {
		if (jss != null)
			jss.dispatchEventDocumentClosed(doc);
		synchronized (opened) {
			opened.remove(doc);
		}
	}
	
	/**
	 * Matches on the open-time uid, and the first match wins; a null uid always returns null.
	 */
	public PDF getActiveDoc(String uid) {
		if (AssignChecker.isAssigned(opened)) {
			synchronized (opened) {
				Iterator<PDF> di = opened.iterator();
				PDF doc;
				while (di.hasNext()) {
					doc = di.next();
					if (uid != null && uid.equals(doc.getUnsafeUidForOpenTime()))
						return doc;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so callers iterating it should lock on it as getActiveDoc does.
	 */
	public List<PDF> getActiveDocs() {
		return opened;
	}

	public synchronized void setUIContext(Context context) {
		uiContext = context;
	}

	/**
	 * Contexts and handler are replaced on every call, even when already started. The JavaScript
	 * service is created only on the first call after end, and only if it is enabled and native
	 * setup succeeds.
	 */
	public synchronized void start(Context context, Handler uiHandler) {
		this.context = context;
		if (context instanceof Activity)
			uiContext = context;
		this.uiHandler = uiHandler;

		if (started)
			return;

		started = true;

		// Short-circuiting means native JavaScript setup is attempted only when JavaScript is
		// enabled and no service exists yet.
		if (LibConfiguration.USE_JAVASCRIPT && jss == null && NativeLibraryService.initEzpdfJs()) {
			jss = new JavaScriptService(this);
			jss.start();
			jss.dispatchEventAppInited();
		}
	}

}
