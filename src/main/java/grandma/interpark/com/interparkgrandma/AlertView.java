/*
 * Builds image-backed alert dialogs. initResources resolves the alert background drawables by name
 * into static ids. Each constructor inflates the shared alert layout, sets the chosen background,
 * and wires the OK button and, where used, the Cancel button. When no OK listener is given, the
 * default handler hides the given container layer and removes all of its children, which closes
 * the alert. The static ids stay 0 until initResources runs, so call it before those ids are
 * passed in or compared.
 */
package grandma.interpark.com.interparkgrandma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import grandma.interpark.com.interparkgrandma.util.ResourceUtil;

public class AlertView extends LinearLayout {

	/**
	 * Type values for the five-argument constructor, where only ALERT_OK_CANCEL changes behaviour.
	 */
	public static int ALERT_OK = 100;
	public static int ALERT_OK_CANCEL = 200;


	/**
	 * Drawable ids filled in by initResources. DOWN_2X, WIFI_2X and WIFI_UPLOAD_2X resolve the
	 * same names as their plain fields, so each holds the same id as its plain field.
	 */
	public static int UI_ALERT_DOWN;
	public static int UI_ALERT_DOWN_2X;
	public static int UI_ALERT_NODELETE;
	public static int UI_ALERT_RECORD;
	public static int UI_ALERT_SELECT;
	public static int UI_ALERT_SELECT_DELETE;
	public static int UI_ALERT_UPLOAD_COMPLETE;
	public static int UI_ALERT_UPLOAD_COMPLETE_2X;
	public static int UI_ALERT_VOICE;
	public static int UI_ALERT_WIFI;
	public static int UI_ALERT_WIFI_2X;
	public static int UI_ALERT_WIFI_UPLOAD;
	public static int UI_ALERT_WIFI_UPLOAD_2X;
	public static int UI_ALERT_REPORT_NONE;
	public static int UI_ALERT_NOUPLOAD;
	public static int UI_ALERT_UPLOAD_SELECT;
	public static int UI_ALERT_BASICS_UPLOAD;
	public static int UI_ALERT_CONTINUE;
	public static int UI_ALERT_FINISH;

	public static void initResources(Context context){
		UI_ALERT_DOWN 								= ResourceUtil.getResId(context,"dns_pop_down", "drawable");
		UI_ALERT_DOWN_2X							= ResourceUtil.getResId(context,"dns_pop_down", "drawable");
		UI_ALERT_NODELETE 							= ResourceUtil.getResId(context,"dns_pop_nodelete", "drawable");
		UI_ALERT_RECORD 							= ResourceUtil.getResId(context,"dns_pop_record", "drawable");
		UI_ALERT_SELECT 							= ResourceUtil.getResId(context,"dns_pop_select", "drawable");
		UI_ALERT_SELECT_DELETE 						= ResourceUtil.getResId(context,"dns_pop_selectdelete", "drawable");
		UI_ALERT_UPLOAD_SELECT						= ResourceUtil.getResId(context,"dns_select_upload", "drawable");
		UI_ALERT_UPLOAD_COMPLETE 					= ResourceUtil.getResId(context,"dns_pop_sound_down", "drawable");
		UI_ALERT_UPLOAD_COMPLETE_2X 				= ResourceUtil.getResId(context,"dns_pop_sound_down_2x", "drawable");
		UI_ALERT_VOICE 								= ResourceUtil.getResId(context,"dns_pop_voice", "drawable");
		UI_ALERT_WIFI 								= ResourceUtil.getResId(context,"dns_pop_wifi", "drawable");
		UI_ALERT_WIFI_2X 							= ResourceUtil.getResId(context,"dns_pop_wifi", "drawable");
		UI_ALERT_WIFI_UPLOAD 						= ResourceUtil.getResId(context,"dns_pop_wifi_upload", "drawable");
		UI_ALERT_WIFI_UPLOAD_2X 					= ResourceUtil.getResId(context,"dns_pop_wifi_upload", "drawable");
		UI_ALERT_REPORT_NONE 						= ResourceUtil.getResId(context,"dns_report_none", "drawable");
		UI_ALERT_NOUPLOAD 							= ResourceUtil.getResId(context,"dns_pop_noupload", "drawable");
		UI_ALERT_BASICS_UPLOAD 						= ResourceUtil.getResId(context,"dns_pop_basics_upload", "drawable");
		UI_ALERT_CONTINUE 							= ResourceUtil.getResId(context,"dns_pop_continue", "drawable");
		UI_ALERT_FINISH 							= ResourceUtil.getResId(context,"dns_pop_finish", "drawable");

	}

	/**
	 * Maps an alert drawable id to a top padding by checking groups in order, and the first match
	 * wins. Select-delete, continue, finish and report-none give 155. Down, record,
	 * upload-complete, voice and no-upload give 170. The wifi ids give 190, and any other id gives
	 * 120. For example, UI_ALERT_WIFI_2X gives 190. Before initResources runs, every field is 0,
	 * so an id of 0 matches the first group and gives 155.
	 */
	private int getTopPadding(int alertImgId) {
		if (UI_ALERT_SELECT_DELETE == alertImgId || UI_ALERT_CONTINUE == alertImgId || UI_ALERT_FINISH == alertImgId || UI_ALERT_REPORT_NONE == alertImgId) {
			return 155;
		} 

		if (UI_ALERT_DOWN == alertImgId || UI_ALERT_DOWN_2X== alertImgId || UI_ALERT_RECORD == alertImgId
				|| UI_ALERT_UPLOAD_COMPLETE == alertImgId || UI_ALERT_UPLOAD_COMPLETE_2X == alertImgId) {
			return 170;
		} 

		if (UI_ALERT_VOICE == alertImgId || UI_ALERT_VOICE == alertImgId || UI_ALERT_VOICE == alertImgId
				|| UI_ALERT_VOICE == alertImgId || UI_ALERT_NOUPLOAD == alertImgId) {
			return 170;
		}

		if (UI_ALERT_WIFI == alertImgId || UI_ALERT_WIFI_2X == alertImgId || UI_ALERT_WIFI_UPLOAD == alertImgId
				|| UI_ALERT_WIFI_UPLOAD_2X == alertImgId) {
			return 190;
		}

		return 120;
	}

	/**
	 * Single-button alert: the background is the passed drawable, and a null listener installs the
	 * default handler that closes the layer.
	 */
	public AlertView(Context context, int alertImgId, final LinearLayout myLayer, android.view.View.OnClickListener listener) {
		super(context);
		LayoutInflater m_inf = LayoutInflater.from(context);
		final View alertView = m_inf.inflate(ResourceUtil.getResId(context,"dns_ui_alert_layout", "layout"), null);
		LinearLayout alertLayout = (LinearLayout)alertView.findViewById(ResourceUtil.getResId(context,"notice_alert_layout", "id"));
		alertLayout.setBackgroundResource(alertImgId);
		ImageButton Okay = (ImageButton)alertView.findViewById(ResourceUtil.getResId(context,"notice_alert_ok_btn","id"));

		if(listener == null) {
			Okay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hiding and clearing myLayer removes this alert together with anything else
					// the layer holds.
					myLayer.setVisibility(View.GONE);
					myLayer.removeAllViews();
				}
			});
		} else {

			Okay.setOnClickListener(listener);
		}
		this.addView(alertView);
	}

	/**
	 * Alert with an optional Cancel button. Type ALERT_OK_CANCEL makes Cancel visible; any other
	 * value leaves it as the layout defines it.
	 */
	public AlertView (Context context, int alertImgId, final LinearLayout myLayer, android.view.View.OnClickListener listener, int type){
		super(context);
		LayoutInflater m_inf = LayoutInflater.from(context);
		final View alertView = m_inf.inflate(ResourceUtil.getResId(context, "dns_ui_alert_layout", "layout"), null);
		LinearLayout alertLayout = (LinearLayout)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_layout", "id"));
		alertLayout.setBackgroundResource(alertImgId);
		ImageButton Okay = (ImageButton)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_ok_btn", "id"));
		ImageButton Cancel = (ImageButton)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_cancel_btn", "id"));

		if (type == ALERT_OK_CANCEL) {
			Cancel.setVisibility(View.VISIBLE);
		}

		// With a null listener, only OK gets the close handler and Cancel has no click handler.
		// With a listener, OK runs it and Cancel closes the layer.
		if(listener == null) {
			Okay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myLayer.setVisibility(View.GONE);
					myLayer.removeAllViews();
				}
			});
		} else {
			Okay.setOnClickListener(listener);
			Cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myLayer.setVisibility(View.GONE);
					myLayer.removeAllViews();
				}
			});
		}
		this.addView(alertView);
	}

	/**
	 * Always shows Cancel and installs both caller listeners as given. There is no default close
	 * handler here, so closing the alert is left to those listeners.
	 */
	public AlertView(Context context, int alertImgId, final LinearLayout myLayer, android.view.View.OnClickListener onClickOk, android.view.View.OnClickListener onClickCancel) {
		super(context);
		LayoutInflater m_inf = LayoutInflater.from(context);
		final View alertView = m_inf.inflate(ResourceUtil.getResId(context, "dns_ui_alert_layout", "layout"), null);
		LinearLayout alertLayout = (LinearLayout)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_layout", "id"));
		alertLayout.setBackgroundResource(alertImgId);

		ImageButton Okay = (ImageButton)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_ok_btn", "id"));
		ImageButton Cancel = (ImageButton)alertView.findViewById(ResourceUtil.getResId(context, "notice_alert_cancel_btn", "id"));
		Cancel.setVisibility(View.VISIBLE);

		Okay.setOnClickListener(onClickOk);
		Cancel.setOnClickListener(onClickCancel);
		this.addView(alertView);
	}
}
