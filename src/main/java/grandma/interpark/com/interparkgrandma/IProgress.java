/*
 * Contract for showing and hiding a progress indicator, typed as download or upload by the two
 * constants.
 */
package grandma.interpark.com.interparkgrandma;

public interface IProgress
{
    public static final int DOWNLOAD_PROGRESS = 0x01;
    public static final int UPLOAD_PROGRESS   = 0x02;

    public void setProgressType(int type);
    public boolean isShowProgress();
    public void showProgress();
    public void hideProgress();
}
