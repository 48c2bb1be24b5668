package grandma.interpark.com.interparkgrandma.media;

/**
 * Lifecycle hooks. MediaBox saves play positions on pause and restores them on resume.
 */
public interface IMediaState {
	/**
	 * View. onResume시 호출
	 */
	public void onResume();

	/**
	 * View. onPause시 호출
	 */
	public void onPause();

}
