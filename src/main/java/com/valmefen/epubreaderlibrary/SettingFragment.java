/*
 * Shows a reader settings panel that reads each saved preference through SettingData, writes
 * changes back under string keys and then tells an OnApplySettingListener so the host can
 * re-render. onCreateView must run initLayout before loadSetting, because loading picks selector
 * items by value and sets seek bar positions on views that initLayout creates and fills.
 * Brightness is applied directly to the activity window and is remembered in a static value shared
 * by every instance. Touches outside the inner panel, a back press, or the host calling remove()
 * dismiss the fragment with a fade transaction.
 */
package com.valmefen.epubreaderlibrary;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valmefen.epubreaderlibrary.control.HorizontalSelectView;
import com.valmefen.epubreaderlibrary.data.SettingData;
import com.valmefen.epubreaderlibrary.drm.DRMManager;
import com.valmefen.epubreaderlibrary.log.DLog;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment {
 
	/**
	 * Last brightness the user finished dragging to, shared across fragment instances so reopening
	 * the panel restores it; -1 means none yet, and loadSetting then falls back to the system
	 * brightness.
	 */
	private static int __currentBrightnessValue = -1;
	
	
	
	private SeekBar sbFontSize; 
	private ImageButton ibTextSizeS;
	private ImageButton ibTextSizeL;
	private ImageButton ibTextSizePrev;
	private ImageButton ibTextSizeNext;
	
 
	private HorizontalSelectView hsvTypeFace;
	private HorizontalSelectView hsvPageEffect;
	private HorizontalSelectView hsvLineHeight;
	private HorizontalSelectView hsvOrientation;
	
	private SeekBar sbBrightness;
	
	/**
	 * Index i of this list lines up with index i of ivColorCheckList, so the check mark shown for
	 * a color button is found by position.
	 */
	private ArrayList<ImageButton> ibBgColorList = new ArrayList<ImageButton>();
	private ArrayList<ImageView> ivColorCheckList = new ArrayList<ImageView>();
	
	/**
	 * Stays true while loadSetting sets the initial brightness progress, so that programmatic
	 * change does not rewrite the window brightness; loadSetting sets it false at its end.
	 */
	private boolean isLoadingLayout = true;
	
	private OnSettingClickListener onSettingClickListener;
	
	public void setOnSettingClickListener(
			OnSettingClickListener onSettingClickListener) {
		this.onSettingClickListener = onSettingClickListener;
	}
	
	private OnApplySettingListener onApplySettingListener;
	
	public void setOnApplySettingListener(
			OnApplySettingListener onApplySettingListener) {
		this.onApplySettingListener = onApplySettingListener;
	}
	
	public static final String FILENAME_FONT_NANUMGOTHIC = "NanumGothic.ttf";
	public static final String FILENAME_FONT_NANUMMYEONGJO = "NanumMyeongjo.ttf";
	public static final String FILENAME_FONT_INTERPARKGOTHICM = "INTERPARKGOTHICMEDIUM.TTF";
	public static final String FILENAME_FONT_KOPUBBATANGMEDIUM = "KoPubBatangMedium.ttf";
	public static final String FILENAME_FONT_KOPUBDOTUMMEDIUM = "KoPubDotumMedium.ttf";
	public static final String FILENAME_FONT_NANUMBARUNGOTHIC = "NanumBarunGothic.ttf";
	
	/**
	 * Lets the host veto font size button presses: returning false makes the click do nothing, and
	 * with no listener set the click always proceeds.
	 */
	public static interface OnSettingClickListener {
		public boolean onSettingClick();
	}
	
	/**
	 * Each callback is fired only after the matching preference has been written, so the host can
	 * read the new value from SettingData.
	 */
	public static interface OnApplySettingListener {
		public void onApplyFontSetting();
		public void onApplyFontSizeSetting();
		public void onApplyBgSetting();
		public void onApplyLineHeightSetting();
	}
	
	/**
	 * Lets the host seed or reset the shared brightness; any value of -1 or less makes the next
	 * loadSetting read the system setting instead.
	 */
	public static void setCurrentBrightnessValue(int value) {
		__currentBrightnessValue = value;
	}
	
	
	/**
	 * Closing on back goes through the same fade-out removal used for outside taps.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		remove();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_setting, container, false);
		
		// The root consumes every touch; it dismisses only when the touched view is the
		// layout_setting root, so nothing reaches views behind the panel.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == R.id.layout_setting) {
					remove();
				}
				return true;
			}
		});
		
		
		
		// Consumes touches on the inner panel so they do not reach the root listener, keeping a
		// tap inside the panel from closing it.
		v.findViewById(R.id.ll_bg_setting).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		
		// initLayout has to come first: loadSetting walks the item lists and seek bars created
		// here, and would fail on null fields otherwise.
		initLayout(v);
		loadSetting();
        
        
		return v;
	}
	
	
	/**
	 * Disables the font size, typeface, line height and background controls while the host is
	 * busy; brightness, page effect and orientation stay usable. Both methods assume onCreateView
	 * has already run.
	 */
	public void onShowLoadingStatus() {
		sbFontSize.setEnabled(false);
		ibTextSizeS.setEnabled(false);
		ibTextSizeL.setEnabled(false);
		ibTextSizePrev.setEnabled(false);
		ibTextSizeNext.setEnabled(false);
		
		hsvTypeFace.setEnabled(false);
		
		hsvLineHeight.setEnabled(false);
		
		for(int i = 0; i < ibBgColorList.size(); i++) {
			ibBgColorList.get(i).setEnabled(false);
		}
	}
	
	public void onHideLoadingStatus() {
		sbFontSize.setEnabled(true);
		ibTextSizeS.setEnabled(true);
		ibTextSizeL.setEnabled(true);
		ibTextSizePrev.setEnabled(true);
		ibTextSizeNext.setEnabled(true);
		
		hsvTypeFace.setEnabled(true);
		
		hsvLineHeight.setEnabled(true);
		
		for(int i = 0; i < ibBgColorList.size(); i++) {
			ibBgColorList.get(i).setEnabled(true);
		}
	}

	
	/**
	 * Shared by the small, large, previous and next font size buttons, which move the seek bar one
	 * step within 0..9 and then persist through changeFontSize.
	 */
	private View.OnClickListener onClickTextSizeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(null != onSettingClickListener) {
				if(false == onSettingClickListener.onSettingClick()) {
					return ;
				}
			}
			
			
			if(v.getId() == R.id.ib_text_size_s || v.getId() == R.id.ib_text_size_prev) {
				// At the end stops the click does nothing, so progress never leaves 0..getMax()
				// and changeFontSize is not called needlessly.
				if(sbFontSize.getProgress() == 0) return;
				sbFontSize.setProgress(sbFontSize.getProgress() - 1);
				
				changeFontSize(sbFontSize);
			}
			else if(v.getId() == R.id.ib_text_size_l || v.getId() == R.id.ib_text_size_next) {
				if(sbFontSize.getProgress() == sbFontSize.getMax()) return;
				sbFontSize.setProgress(sbFontSize.getProgress() + 1);
				
				changeFontSize(sbFontSize);
			}
		}
	};


	/**
	 * Moves brightness in steps of 10; the seek bar's own listener then clamps and applies it.
	 * Example: from 15, minus gives 5, clamped to 10; from 250, plus gives 260, the bar caps at
	 * 255 and the listener pulls it to 250.
	 */
	private View.OnClickListener onClickBrigntListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.ib_brignt_s || v.getId() == R.id.ib_brignt_prev) {
				if(sbBrightness.getProgress() == 10) return;
				sbBrightness.setProgress(sbBrightness.getProgress() - 10);
			}
			else if(v.getId() == R.id.ib_brignt_l || v.getId() == R.id.ib_brignt_next) {
				if(sbBrightness.getProgress() == sbBrightness.getMax()) return;
				sbBrightness.setProgress(sbBrightness.getProgress() + 10);
			}
		}
	};
	
	/**
	 * Shows the check mark only beside the button whose tag matches the clicked one, then saves
	 * that tag ("01" to "04") as the background color.
	 */
	private View.OnClickListener onBgColorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			for(ImageView iv : ivColorCheckList) {
				iv.setVisibility(View.GONE);
			}
			
			for(int i = 0; i < ibBgColorList.size(); i++) {
				ImageButton ib = ibBgColorList.get(i);
				if(v.getTag().equals(ib.getTag())) {
					ivColorCheckList.get(i).setVisibility(View.VISIBLE);
				}
			}
			
			String index = v.getTag().toString();
			// The preference is written before onApplyBgSetting so the host sees the new color
			// when it reads it.
			SettingData.setPrefSetting(getActivity(), "key_bg_color", index);
			
			if(null != onApplySettingListener) {
				onApplySettingListener.onApplyBgSetting();
			}
		}
	};

	
	
	
	/**
	 * Routes every selector change by view id to its preference key; typeface and line height also
	 * notify the host, while page effect is only stored.
	 */
	private HorizontalSelectView.OnChangeItemListener onChangeItemListener = new HorizontalSelectView.OnChangeItemListener() {
		
		@Override
		public void onChangeItem(int id, int position, HorizontalSelectView.Item item) {
			if(id == R.id.hsv_typeface) {
				SettingData.setPrefSetting(getActivity(), "key_type_face", item.getValue());
				
				if(null != onApplySettingListener) {
					onApplySettingListener.onApplyFontSetting();
				}
			}
			else if(id == R.id.hsv_pageeffect) {
				SettingData.setPrefSetting(getActivity(), "key_face_effect", item.getValue());
			}
			else if(id == R.id.hsv_line_gap) {
				SettingData.setPrefSetting(getActivity(), "key_ling_height", item.getValue());
				
				if(null != onApplySettingListener) {
					onApplySettingListener.onApplyLineHeightSetting();
				}
			}
			else if(id == R.id.hsv_orientation) {
				SettingData.setPrefSetting(getActivity(), "key_orientation", item.getValue());
				// "disable" pins the activity to its present orientation; any other value hands
				// the choice back to the system.
				if("disable".equals(item.getValue())) {
					// Lock the screen to the current orientation
					Configuration config = getResources().getConfiguration();
					int requestedOrientation = config.orientation;
					if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
					else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
						requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
					getActivity().setRequestedOrientation(requestedOrientation);
				}
				else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		}
	};
	
	/**
	 * Finds every control, wires the shared listeners and fills the selectors with display label
	 * and stored value pairs; the stored values are what loadSetting and getTypeFaceSrc compare
	 * against.
	 */
	private void initLayout(View v) {
		
		hsvTypeFace = (HorizontalSelectView) v.findViewById(R.id.hsv_typeface);
		hsvTypeFace.setOnChangeItemListener(onChangeItemListener );
		
		ArrayList<HorizontalSelectView.Item> typefaceItem = new ArrayList<HorizontalSelectView.Item>();
		typefaceItem.add(hsvTypeFace.getInstanceItem("원본", "origin"));
		typefaceItem.add(hsvTypeFace.getInstanceItem("나눔고딕", "nanumgothic"));
		typefaceItem.add(hsvTypeFace.getInstanceItem("나눔명조", "nanummyeongjo"));
		typefaceItem.add(hsvTypeFace.getInstanceItem("인터파크고딕", "interparkgothicmedium"));
		typefaceItem.add(hsvTypeFace.getInstanceItem("Kopub바탕", "kopubbatangmedium"));
		typefaceItem.add(hsvTypeFace.getInstanceItem("Kopub돋움", "kopubtotummedium"));
		hsvTypeFace.setItems(typefaceItem);
		
		sbFontSize = (SeekBar) v.findViewById(R.id.sb_fontsize);
		sbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The size is stored only when the drag ends, so intermediate positions do not
				// trigger a re-render.
				changeFontSize(seekBar);
			}
		});
		// Ten positions, 0..9, each worth 20 in font size ratio inside changeFontSize.
		sbFontSize.setMax(9);
		
		ibTextSizeS = (ImageButton) v.findViewById(R.id.ib_text_size_s);
		ibTextSizeS.setOnClickListener(onClickTextSizeListener);
		ibTextSizeL = (ImageButton) v.findViewById(R.id.ib_text_size_l);
		ibTextSizeL.setOnClickListener(onClickTextSizeListener);
		ibTextSizePrev = (ImageButton) v.findViewById(R.id.ib_text_size_prev);
		ibTextSizePrev.setOnClickListener(onClickTextSizeListener);
		ibTextSizeNext = (ImageButton) v.findViewById(R.id.ib_text_size_next);
		ibTextSizeNext.setOnClickListener(onClickTextSizeListener);
		
		
		sbBrightness = (SeekBar) v.findViewById(R.id.sb_brightness);
		sbBrightness.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Keep the brightness within 10..250
				if(progress < 10) {
					seekBar.setProgress(10);
					progress = 10;
				}
				if(progress > 250) {
					seekBar.setProgress(250);
					progress = 250;
				}
				
				if(false == isLoadingLayout) {
					android.view.WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					// Window brightness is a fraction of 1; for example progress 128 gives 128 /
					// 255, about 0.50.
					lp.screenBrightness = (float)progress / 255f;
					lp.flags = lp.flags|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					
					getActivity().getWindow().setAttributes(lp);
				}
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only a finished drag updates the shared value; reading it from the bar here
				// picks up any clamp applied in onProgressChanged.
				__currentBrightnessValue = seekBar.getProgress();
			}
		});
		
		// The bar runs to 255 to match the system brightness scale, though the listener caps
		// usable values at 250.
		sbBrightness.setMax(255);
		
		
		v.findViewById(R.id.ib_brignt_s).setOnClickListener(onClickBrigntListener );
		v.findViewById(R.id.ib_brignt_l).setOnClickListener(onClickBrigntListener );
		v.findViewById(R.id.ib_brignt_prev).setOnClickListener(onClickBrigntListener );
		v.findViewById(R.id.ib_brignt_next).setOnClickListener(onClickBrigntListener );
		
		
		hsvPageEffect = (HorizontalSelectView) v.findViewById(R.id.hsv_pageeffect);
		hsvPageEffect.setOnChangeItemListener(onChangeItemListener);
		
		ArrayList<HorizontalSelectView.Item> effectItem = new ArrayList<HorizontalSelectView.Item>();
		effectItem.add(hsvPageEffect.getInstanceItem("슬라이드", "slide"));
		effectItem.add(hsvPageEffect.getInstanceItem("서서히 나타남", "fade"));
		effectItem.add(hsvPageEffect.getInstanceItem("없음", "none"));
		hsvPageEffect.setItems(effectItem);
		
		
		ImageButton ibBgColor01 = (ImageButton) v.findViewById(R.id.ib_bg_color_01);
		ImageButton ibBgColor02 = (ImageButton) v.findViewById(R.id.ib_bg_color_02);
		ImageButton ibBgColor03 = (ImageButton) v.findViewById(R.id.ib_bg_color_03);
		ImageButton ibBgColor04 = (ImageButton) v.findViewById(R.id.ib_bg_color_04);

		ibBgColor01.setOnClickListener(onBgColorClickListener);
		ibBgColor02.setOnClickListener(onBgColorClickListener);
		ibBgColor03.setOnClickListener(onBgColorClickListener);
		ibBgColor04.setOnClickListener(onBgColorClickListener);
		
		ibBgColor01.setTag("01");
		ibBgColor02.setTag("02");
		ibBgColor03.setTag("03");
		ibBgColor04.setTag("04");
		
		// Both lists are cleared before refilling so a recreated view does not leave stale buttons
		// at the front and break the index pairing.
		ibBgColorList.clear();
		ibBgColorList.add(ibBgColor01);
		ibBgColorList.add(ibBgColor02);
		ibBgColorList.add(ibBgColor03);
		ibBgColorList.add(ibBgColor04);
		
		ivColorCheckList.clear();
		ivColorCheckList.add((ImageView) v.findViewById(R.id.iv_check_color_01));
		ivColorCheckList.add((ImageView) v.findViewById(R.id.iv_check_color_02));
		ivColorCheckList.add((ImageView) v.findViewById(R.id.iv_check_color_03));
		ivColorCheckList.add((ImageView) v.findViewById(R.id.iv_check_color_04));
		
		
		hsvLineHeight = (HorizontalSelectView) v.findViewById(R.id.hsv_line_gap);
		hsvLineHeight.setOnChangeItemListener(onChangeItemListener);
		
		ArrayList<HorizontalSelectView.Item> lineHeight = new ArrayList<HorizontalSelectView.Item>();
		lineHeight.add(hsvLineHeight.getInstanceItem("원본", "origin"));
		lineHeight.add(hsvLineHeight.getInstanceItem("좁게", "100"));
		lineHeight.add(hsvLineHeight.getInstanceItem("중간", "200"));
		lineHeight.add(hsvLineHeight.getInstanceItem("넓게", "300"));
		hsvLineHeight.setItems(lineHeight);
		
		
		hsvOrientation = (HorizontalSelectView) v.findViewById(R.id.hsv_orientation);
		hsvOrientation.setOnChangeItemListener(onChangeItemListener);
		
		ArrayList<HorizontalSelectView.Item> orientationList = new ArrayList<HorizontalSelectView.Item>();
		orientationList.add(hsvOrientation.getInstanceItem("허용", "enable"));
		orientationList.add(hsvOrientation.getInstanceItem("잠금", "disable"));
		hsvOrientation.setItems(orientationList);
	}
	
	/**
	 * Puts each saved preference back on its control, falling back to a fixed default when none is
	 * saved. In each selector loop a value with no matching item leaves the selector as it was,
	 * and with duplicate values the last match wins.
	 */
	private void loadSetting() {

		String typeface = SettingData.getPrefSetting(getActivity(), "key_type_face", "origin");
		for(int i = 0; i < hsvTypeFace.getItems().size(); i++) {
			HorizontalSelectView.Item item = hsvTypeFace.getItems().get(i);
			if(typeface.equals(item.getValue())) {
				hsvTypeFace.setItemIndex(i);
			}
		}
		
		
		// Font size ratio 60..240 maps to seek bar progress 0..9
		int fontsizeRatio = SettingData.getPrefSetting(getActivity(), "key_font_size", SettingData.DEFAULT_FONT_SIZE_RATIO);
		int seekbarProgress = 0;
		if(fontsizeRatio == SettingData.MIN_FONT_SIZE_RATIO) {
			seekbarProgress = 0;
		}
		else {
			// Reverses changeFontSize: ratio MIN + 60 gives progress 3; integer division
			// truncates, so MIN + 50 gives 2.
			seekbarProgress = (fontsizeRatio - SettingData.MIN_FONT_SIZE_RATIO) / 20;
		}
		sbFontSize.setProgress(seekbarProgress);
		
		
		String pageEffect = SettingData.getPrefSetting(getActivity(), "key_face_effect", "slide");
		for(int i = 0; i < hsvPageEffect.getItems().size(); i++) {
			HorizontalSelectView.Item item = hsvPageEffect.getItems().get(i);
			if(pageEffect.equals(item.getValue())) {
				hsvPageEffect.setItemIndex(i);
			}
		}

		String bgColor = SettingData.getPrefSetting(getActivity(), "key_bg_color", "01");
		for(ImageView iv : ivColorCheckList) {
			iv.setVisibility(View.GONE);
		}
		
		for(int i = 0; i < ibBgColorList.size(); i++) {
			ImageButton ib = ibBgColorList.get(i);
			if(bgColor.equals(ib.getTag().toString())) {
				ivColorCheckList.get(i).setVisibility(View.VISIBLE);
			}
		}
		

		String lineGap = SettingData.getPrefSetting(getActivity(), "key_ling_height", "origin");
		for(int i = 0; i < hsvLineHeight.getItems().size(); i++) {
			HorizontalSelectView.Item item = hsvLineHeight.getItems().get(i);
			if(lineGap.equals(item.getValue())) {
				hsvLineHeight.setItemIndex(i);
			}
		}
		
		
		String orientation = SettingData.getPrefSetting(getActivity(), "key_orientation", "disable");
		for(int i = 0; i < hsvOrientation.getItems().size(); i++) {
			HorizontalSelectView.Item item = hsvOrientation.getItems().get(i);
			if(orientation.equals(item.getValue())) {
				hsvOrientation.setItemIndex(i);
			}
		}
		
		// A remembered brightness from an earlier drag wins over the system setting.
		if(-1 < __currentBrightnessValue) {
			sbBrightness.setProgress(__currentBrightnessValue);
		}
		else {
			int sysBrightness = 10;
			
			try {
				// The mode value is discarded, but if that setting is missing the exception skips
				// the brightness read and the bar starts at 10.
				android.provider.Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				
				sysBrightness = android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
				
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			
			sbBrightness.setProgress(sysBrightness);
		}
		
		// From here on, brightness changes are applied to the window.
		isLoadingLayout = false;
	}

	
	
	/**
	 * Maps a stored typeface value to a CSS url() pointing at a font in the app's assets; "origin"
	 * and any unknown value give an empty string. A null argument throws NullPointerException, as
	 * Java does for a switch on a null String.
	 */
	public static String getTypeFaceSrc(String type) {
		String src = "";
		
		switch(type) {
			case "nanumgothic":
				src = "url('file:///android_asset/font/NanumGothic.ttf')";
				break;
			case "nanummyeongjo":
				src = "url('file:///android_asset/font/NanumMyeongjo.ttf')";
				break;
			case "nanumbarungothic":
				src = "url('file:///android_asset/font/NanumBarunGothic.ttf')";
				break;
			case "kopubbatangmedium":
				src = "url('file:///android_asset/font/KoPubBatangMedium.ttf')";
				break;
			case "kopubtotummedium":
				src = "url('file:///android_asset/font/KoPubDotumMedium.ttf')";
				break;
			case "interparkgothicmedium":
				src = "url('file:///android_asset/font/INTERPARKGOTHICMEDIUM.TTF')";
				break;
			default:
				break;
		}
		
		return src;
	}

	public static String getTypeFaceSrc(int drm, Context context, DRMManager m_manager) {
		String src = "";

		return src;
	}

	
	/**
	 * Turns a seek bar position into a font size ratio, MIN + 20 × progress (progress 4 gives MIN
	 * + 80), and stores it and notifies the host only when it differs from the saved ratio, so
	 * repeating the same size does nothing.
	 */
	private void changeFontSize(SeekBar seekBar) {
		int fontSizeRatio = SettingData.getPrefSetting(getActivity(), "key_font_size", SettingData.DEFAULT_FONT_SIZE_RATIO);
		int seekbarProgress = seekBar.getProgress();
		
		int resultFontSize = SettingData.MIN_FONT_SIZE_RATIO + (20 *seekbarProgress);
		DLog.d("onStopTrackingTouch", "fontSizeRatio:" + String.valueOf(resultFontSize));
		
		if(fontSizeRatio != resultFontSize) {
			SettingData.setPrefSetting(getActivity(), "key_font_size", resultFontSize);
			if(null != onApplySettingListener) {
				onApplySettingListener.onApplyFontSizeSetting();
			}
		}
	}
	
	
	
	
	
	/**
	 * Removes this fragment with fade animations for both enter and exit, including the back-stack
	 * pop pair, and commits at once.
	 */
	private void remove() {
		getFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
		.remove(this)
		.commit();
	}
	
	

}
