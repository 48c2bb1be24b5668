package grandma.interpark.com.interparkgrandma.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.util.FileUtil;

import grandma.interpark.com.interparkgrandma.util.Logger;

/**
 * Three independent players: background loops, while foreground and effect play once. Each keeps
 * its source, listener and paused position so onResume can restart or rebuild it.
 */
public class MediaBox implements IMediaState {
	private MediaPlayer bgPlayer;
	private MediaPlayer fgPlayer;
	private MediaPlayer effectPlayer;
	
	private int bgPos;
	private int fgPos;
	private int effectPos;
	
	private String bgSrc;
	private String fgSrc;
	private String effectSrc;
	private OnCompletionListener bgListener;
	private OnCompletionListener fgListener;
	private OnCompletionListener effectListener;
	
	private Context context;
	private String mediaHome;
	
	private static final String FILE_PREFIX = "file://";

	public MediaBox(Context c) {
		context = c;
		mediaHome = FileUtil.getExternalStorageDirectory(c);
	}

	@Override
	public void onPause() {
		// Each player has its own try, so one failure does not stop the others from pausing. Only
		// a playing player records a position, so one already paused stays paused after onResume.
		try {
			if(bgPlayer!=null && bgPlayer.isPlaying()) {
				bgPos = bgPlayer.getCurrentPosition();
				bgPlayer.pause();
			}
		} catch (Exception e) { }
			
		try {
			if(fgPlayer!=null && fgPlayer.isPlaying()) {
				fgPos = fgPlayer.getCurrentPosition();
				fgPlayer.pause();
			}
		} catch (Exception e) { }
			
		try {	
			if(effectPlayer!=null && effectPlayer.isPlaying()) {
				effectPos = effectPlayer.getCurrentPosition();
				effectPlayer.pause();
			}
		} catch (Exception e) { }
			
	}

	@Override
	public void onResume() {
		// A position above 0 means the player was playing at pause time. If the player still holds
		// its position it just restarts. Otherwise it is rebuilt from the saved source and
		// listener, then seeked back.
		if(bgPos>0) {
			int pos = bgPos;
			try {
				if(bgPlayer!=null && !bgPlayer.isPlaying() && bgPlayer.getCurrentPosition()>0) {
					bgPlayer.start();
				}else if(bgSrc != null && bgListener!=null && setBg(bgSrc)) {
					bgPlayer.seekTo(pos);
					startBg(bgListener);
				}
			} catch (Exception e) { }
		}
		// This is cleared whatever happened, so a second onResume without a pause does nothing.
		bgPos=0;
		
		if(fgPos>0) {
			int pos = fgPos;
			try {
				if(fgPlayer!=null && !fgPlayer.isPlaying() && fgPlayer.getCurrentPosition()>0) {
					fgPlayer.start();
				}else if(fgSrc != null && fgListener!=null) {
					setFg(fgSrc);
					fgPlayer.seekTo(pos);
					startFg(fgListener);
				}
			} catch (Exception e) { }
		}
		fgPos=0;
		
		if(effectPos>0) {
			int pos = effectPos;
			try {
				if(effectPlayer!=null && !effectPlayer.isPlaying() && effectPlayer.getCurrentPosition()>0) {
					effectPlayer.start();
				}else if(effectSrc != null && effectListener!=null) {
					setEffect(effectSrc);
					effectPlayer.seekTo(pos);
					startEffect(effectListener);
				}
			} catch (Exception e) { }
		}
		effectPos=0;
	}

	/**
	 * 배경 음악 재생 준비. <br>
	 * 저장소 루트(앱의 파일 폴더)에 $src(@FILE_PREFIX가 없는 경우) 를 미디어 명으로 하는 파일을 재생하도록 준비한다.
	 * 
	 * @param src 파일명($src.mp3), 절대경로(/sdcard/$src.mp3), 또는, 완전한(file://$src.mp3) 표시 
	 * @return 새로 준비했으면 true, 같은 소스의 재생/일시정지를 전환했거나 src가 비어 있으면 false
	 */
	public boolean setBg(String src) {
		Logger.i("", "MediaBox.setBg");
		try {
			// When the same source has already started, this toggles instead of reloading. A
			// paused player restarts from 0, not from where it stopped.
			if(src!=null && src.equals(bgSrc) && bgPlayer!=null && bgPlayer.getCurrentPosition()>0) {
				// 같은 소스가 이미 재생된 상태: 재생/일시정지 전환
				if(bgPlayer.isPlaying()) {
					bgPlayer.pause();
				}else{
					bgPlayer.seekTo(0);
					bgPlayer.start();
				}
				return false;
			}
		} catch (Exception e) { }

		// The player is released before the empty check, so setBg(null) or "" just drops the
		// current background.
		releaseBg();
		if(TextUtils.isEmpty(src)) return false;

		bgSrc = src;
		if(src.startsWith(FILE_PREFIX)) {
			bgPlayer = MediaPlayer.create(context, Uri.parse(src));
		}else if(src.startsWith("/")) {
			bgPlayer = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + src));
		}else{
			bgPlayer = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + mediaHome + "/" + src));
		}
		// create returns null when the file cannot be prepared. bgPlayer then stays null, and
		// startBg returns early.
		if(bgPlayer!=null)
			bgPlayer.setLooping(true); // 무한 반복

		return true;
	}

	/**
	 * 전경 음악 재생 준비. <br>
	 * 저장소 루트(앱의 파일 폴더)에 $src(@FILE_PREFIX가 없는 경우) 를 미디어 명으로 하는 파일을 재생하도록 준비한다.
	 * 
	 * @param src 파일명($src.mp3), 절대경로(/sdcard/$src.mp3), 또는, 완전한(file://$src.mp3) 표시 
	 * @return 새로 준비했으면 true, 같은 소스의 재생/일시정지를 전환했거나 src가 비어 있거나 생성에 실패하면 false
	 */
	public boolean setFg(String src) {
		Logger.i("", "MediaBox.setFg:src="+src);
		try {
			if(src!=null && src.equals(fgSrc) && fgPlayer!=null && fgPlayer.getCurrentPosition()>0) {
				// 같은 소스가 이미 재생된 상태: 재생/일시정지 전환
				if(fgPlayer.isPlaying()) {
					fgPlayer.pause();
				}else{
					fgPlayer.seekTo(0);
					fgPlayer.start();
				}
				return false;
			}
		} catch (Exception e) { }

		releaseFg();
		if(TextUtils.isEmpty(src)) return false;

		// fgSrc keeps the caller's form from before the prefix is added, so the same-source check
		// compares like with like.
		fgSrc = src;
		if(!src.startsWith(FILE_PREFIX)) {
			if(src.startsWith("/")) {
				src = FILE_PREFIX + src;
			}else{
				src = FILE_PREFIX + mediaHome + "/" + src;
			}
		}
		try {
			fgPlayer = MediaPlayer.create(context, Uri.parse(src));
		} catch (Exception e) {
			return false;
		}
		if(fgPlayer!=null)
			fgPlayer.setLooping(false); // 한번 만 실행.

		return true;
	}

	/**
	 * 효과음 재생 준비. <br>
	 * 저장소 루트(앱의 파일 폴더)에 $src(@FILE_PREFIX가 없는 경우) 를 미디어 명으로 하는 파일을 재생하도록 준비한다.
	 * 
	 * @param src 파일명($src.mp3), 절대경로(/sdcard/$src.mp3), 또는, 완전한(file://$src.mp3) 표시 
	 * @return 새로 준비했으면 true, 같은 소스의 재생/일시정지를 전환했거나 src가 비어 있으면 false
	 */
	public boolean setEffect(String src) {
		Logger.i("", "MediaBox.setEffect");
		try {
			if(src!=null && src.equals(effectSrc) && effectPlayer!=null && effectPlayer.getCurrentPosition()>0) {
				// 같은 소스가 이미 재생된 상태: 재생/일시정지 전환
				if(effectPlayer.isPlaying()) {
					effectPlayer.pause();
				}else{
					effectPlayer.seekTo(0);
					effectPlayer.start();
				}
				return false;
			}
		} catch (Exception e) { }
			
		releaseEffect();
		if(TextUtils.isEmpty(src)) return false;

		effectSrc = src;
		if(src.startsWith(FILE_PREFIX)) {
			effectPlayer = MediaPlayer.create(context, Uri.parse(src));
		}else if(src.startsWith("/")) {
			effectPlayer = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + src));
		}else if(src.startsWith(mediaHome)) {
			effectPlayer = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + src));
		}else{
			effectPlayer = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + mediaHome + "/" + src));
		}
		if(effectPlayer!=null)
			effectPlayer.setLooping(false);

		return true;
	}

	/**
	 * 배경음악 start, completionListener를 설정할 수 있음.<br>
	 * <br>
	 * 1회 재생음악인 경우, 재생을 마치면, 내부적으로 position을 0으로 변경하므로, resume 시 처음부터 재생됨<br>
	 * 2회 이상 또는 무한 반복 배경음악인 경우, 재생 시작 위치는 변경되지 않음<br>
	 * 
	 * @param listener 
	 */
	public void startBg(OnCompletionListener listener) {
		Logger.i("", "MediaBox.startBg");
		if(bgPlayer==null) return;
		
		try {
			// If the player is already playing, the existing listener is kept and the new one is
			// ignored.
			if(bgPlayer.isPlaying()) {
				return;
			}
			// The listener is stored so onResume can rebuild and restart the player with it.
			bgListener = listener;
			bgPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A looping player does not complete, so this reset only applies once looping
					// is off.
					if(bgPlayer.isLooping() == false){
						bgPos = 0;						
					}
					listener.onCompletion(mp);
					
				}
			});
			bgPlayer.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Bg 재생 중인지 확인
	 * 
	 * @return Bg가 재생중이면 true, 헤제된 상태 또는 멈춤 상태이면 false;
	 */
	public boolean isBgPlaying() {
		return bgPlayer!=null && bgPlayer.isPlaying();
	}
	
	/**
	 * 전경음악 start, completionListener를 설정할 수 있음.<br>
	 * <br>
	 * 1회 재생음악인 경우, 재생을 마치면, 내부적으로 position을 0으로 변경하므로, resume 시 처음부터 재생됨<br>
	 * 
	 * @param listener 
	 */
	public void startFg(OnCompletionListener listener) {
		Logger.i("", "MediaBox.startFg");
		if(fgPlayer==null) return;
		
		try {
			if(fgPlayer.isPlaying()) {
				return;
			}
			fgListener = listener;
			fgPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					fgPos = 0;
					listener.onCompletion(mp);
				}
			});
			fgPlayer.start();
		} catch (Exception e) { }
	}

	/**
	 * 효과음 start, completionListener를 설정할 수 있음.<br>
	 * <br>
	 * 재생을 마치면, 내부적으로 배경음악 position을 0으로 변경함<br>
	 * 
	 * @param listener 
	 */
	public void startEffect(OnCompletionListener listener) {
		Logger.i("", "MediaBox.startEffect");
		if(effectPlayer==null) return;
		
		try {
			Logger.i("", "startEffect" + effectPlayer.isPlaying());
			if(effectPlayer.isPlaying()) {
				return;
			}
			Logger.i("", "startEffect.start()");
			effectListener = listener;
			effectPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// This clears the background position, not the effect's, so a following
					// onResume does not restart the background.
					bgPos = 0;
					listener.onCompletion(mp);
				}
			});
			effectPlayer.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 자동으로 player 생성 및 반환함.<br>
	 * 
	 * 효과음 start, completionListener를 설정할 수 있음.<br>
	 * <br>
	 * 재생을 마치면, 내부적으로 전경음악 position을 0으로 변경함<br>
	 * 멀티 사운드 지원<br>
	 * 
	 * @param src 파일명($src.mp3), 절대경로(/sdcard/$src.mp3), 또는, 완전한(file://$src.mp3) 표시
	 * @param listener 
	 */
	public MediaPlayer doEffect(String src, OnCompletionListener listener) {
		// The returned player is not kept here: the caller owns it and must release it, and
		// destroy does not touch it. Each call creates a new player, so several effects can
		// overlap. Returns null for an empty source or when create fails.
		Logger.i("", "MediaBox.doEffect");
		if(TextUtils.isEmpty(src)) return null;

		MediaPlayer ret = null;
		if(src.startsWith(FILE_PREFIX)) {
			ret = MediaPlayer.create(context, Uri.parse(src));
		}else if(src.startsWith("/")) {
			ret = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + src));
		}else{
			ret = MediaPlayer.create(context, Uri.parse(FILE_PREFIX + mediaHome + "/" + src));
		}
		if(ret!=null) {
			ret.setLooping(false);
			ret.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// This clears the foreground position, so a following onResume does not
					// restart the foreground.
					fgPos = 0;
					listener.onCompletion(mp);
				}
			});
			ret.start();
		}
		return ret;
	}

	/**
	 * 배경음악 resume
	 */
	public void resumeBg() {
		Logger.i("", "MediaBox.resumeBg");
		if(bgPlayer==null) return;

		if(bgPlayer.isPlaying()==false) { // start in stop
			bgPlayer.start();
		}
	}
	
	/**
	 * 전경음악 resume
	 */
	public void resumeFg() {
		Logger.i("", "MediaBox.resumeFg");
		if(fgPlayer==null) return;

		try {
			if(fgPlayer.isPlaying()==false) { // start in stop
				fgPlayer.start();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 효과음 resume
	 */
	public void resumeEffect() {
		Logger.i("", "MediaBox.resumeEffect");
		if(effectPlayer==null) return;

		try {
			if(effectPlayer.isPlaying()==false) { // start in stop
				effectPlayer.start();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 배경음악 pause
	 */
	public void pauseBg() {
		Logger.i("", "MediaBox.pauseBg");
		if(bgPlayer==null) return;

		try {
			if(bgPlayer.isPlaying()) { // pause in start
				bgPlayer.pause();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 전경음악 pause
	 */
	public void pauseFg() {
		Logger.i("", "MediaBox.pauseFg");
		if(fgPlayer==null) return;

		try {
			if(fgPlayer.isPlaying()) { // pause in start
				fgPlayer.pause();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 효과음 pause
	 */
	public void pauseEffect() {
		Logger.i("", "MediaBox.pauseEffect");
		if(effectPlayer==null) return;

		try {
			if(effectPlayer.isPlaying()) { // pause in start
				effectPlayer.pause();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 배경음악 stop
	 */
	public void stopBg() {
		Logger.i("", "MediaBox.stopBg");
		if(bgPlayer==null) return;

		try {
			if(bgPlayer.isPlaying()) { // pause in start
				bgPlayer.pause();
			}
			// Unlike release, this leaves the player prepared for another start. Position 0 also
			// keeps onResume's first branch from restarting it.
			bgPlayer.seekTo(0);
			bgPlayer.setOnCompletionListener(null);
		}catch(Exception e){
		}
	}
	
	/**
	 * 전경음악 stop
	 */
	public void stopFg() {
		Logger.i("", "MediaBox.stopFg");
		if(fgPlayer==null) return;

		try {
			if(fgPlayer.isPlaying()) { // pause in start
				fgPlayer.pause();
			}
			fgPlayer.seekTo(0);
			fgPlayer.setOnCompletionListener(null);
		}catch(Exception e){
		}
	}
	
	/**
	 * 효과음 stop
	 */
	public void stopEffect() {
		Logger.i("", "MediaBox.stopEffect");
		if(effectPlayer==null) return;

		try {
			if(effectPlayer.isPlaying()) { // pause in start
				effectPlayer.pause();
			}
			effectPlayer.seekTo(0);
			effectPlayer.setOnCompletionListener(null);
		}catch(Exception e){
		}
	}
	
	/**
	 * 배경음악 release
	 */
	public void releaseBg() {
		Logger.i("", "MediaBox.releaseBg");
		if(bgPlayer == null) return;

		try {
			if(bgPlayer.isPlaying()){
				bgPlayer.pause();
			}
			bgPlayer.setOnCompletionListener(null);
			bgPlayer.release();
			bgPlayer=null;
			// Clearing the source and position keeps onResume from rebuilding this player.
			bgSrc = null;
			bgPos = 0;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 전경음악 release
	 */
	public void releaseFg() {
		Logger.i("", "MediaBox.releaseFg");
		if(fgPlayer == null) return;

		try {
			if(fgPlayer.isPlaying()){
				fgPlayer.pause();
			}
			fgPlayer.setOnCompletionListener(null);
			fgPlayer.release();
			fgPlayer=null;
			fgSrc = null;
			fgPos = 0;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 효과음 release
	 */
	public void releaseEffect() {
		Logger.i("", "MediaBox.releaseEffect");
		if(effectPlayer == null) return;

		try {
			if(effectPlayer.isPlaying()){
				effectPlayer.pause();
			}
			effectPlayer.setOnCompletionListener(null);
			effectPlayer.release();
			effectPlayer=null;
			effectSrc = null;
			effectPos = 0;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 배경음악, 전경음악, 효과음을 중지시키고 해제한다. 해제 후엔 내부변수를 사용할 수 없으므로, prepare 하면서 다시 초기화 해야함.
	 */
	public void destroy() {
		// Each release is independent, so the order does not matter, and players that are already
		// null are skipped.
		releaseBg();
		releaseFg();
		releaseEffect();
	}
}
