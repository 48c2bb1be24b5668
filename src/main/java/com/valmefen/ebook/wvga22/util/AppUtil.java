/*
 * Static helpers used across the app for byte-size and date formatting, expiry checks, mapping
 * server book info onto a local Book row, styled text spans, parsing update-check XML, WebView
 * cookies, launcher badge broadcasts and notification preferences. Date strings move between the
 * 14-digit yyyyMMddHHmmss form made by getCurrentTimeToStr and getCurrentDateTime and the parsers
 * calendarFromString and calculateDate; isExpire and getRemainExpireDate build on those parsers.
 * The only shared state is the two lazily filled app-info strings, which appSetCookie reads
 * through getCookieAI when it writes the appInfo cookie.
 */
package com.valmefen.ebook.wvga22.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.manager.AppDataDefaultPrefManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.UpdateCheck;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AppUtil {
    public static final String TAG = "AppUtil";
    /**
     * App-info string joined with "|", built on the first getAI call and kept for the life of the
     * process.
     */
    private static String sAI;
    /**
     * Same app-info fields joined with "@@" and ending in the literal null instead of the device
     * model; it has its own cache because the separator differs, so getAI and getCookieAI never
     * share a value.
     */
    private static String sCookieAI;

    /**
     * Divides by 1024 until the value drops below 1024 and uses the number of divisions as the
     * unit index, printed with one decimal. For example, 1536 gives d = 1.5 and i = 1, so "1.5KB";
     * 500 gives "500.0Byte"; zero or negative input gives "0Byte" without entering the loop.
     */
    public static String sizeCalculation(long paramLong) {
        if (paramLong <= 0L) {
            return "0Byte";
        }
        int i = 0;
        double d = paramLong;
        while ((d >= 1024.0D) && (i < 5)) {
            d /= 1024.0D;
            i++;
        }
        String str = "";
        DecimalFormat localDecimalFormat = new DecimalFormat("##0.0");
        switch (i) {
            case 0:
                str = localDecimalFormat.format(d) + "Byte";
                break;
            case 1:
                str = localDecimalFormat.format(d) + "KB";
                break;
            case 2:
                str = localDecimalFormat.format(d) + "MB";
                break;
            case 3:
                str = localDecimalFormat.format(d) + "GB";
                break;
            case 4:
                str = localDecimalFormat.format(d) + "TB";
                break;
        }
        return str;
    }

    /**
     * Reformats a 14-digit timestamp as a dotted year.month.day string. Returns null for empty
     * input, and also when parsing fails, because str is only assigned after a successful parse.
     */
    public static String convertDateFormat(String paramString) {
        String str = null;
        if (TextUtils.isEmpty(paramString)) {
            return str;
        }
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        try {
            Date localDate = localSimpleDateFormat1.parse(paramString);
            SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            str = localSimpleDateFormat2.format(localDate);
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a countdown label from the time left until the given 14-digit timestamp, using day,
     * hour and minute unit labels. With 1 day 5 h 30 m left, l2 = 1 and the remaining 5.5 h
     * truncates to 5, giving days and hours; with 2 h 15 m left, l2 = 0, l1 = 2 and the minutes
     * are total minutes mod 60 = 15; with 40 m left, only minutes are shown.
     */
    public static String getRemainExpireDate(String paramString) {
        long startDate = calendarFromString(paramString).getTimeInMillis();
        long l3 = System.currentTimeMillis();

        long l1 = startDate - l3;

        long l2 = l1 / 86400000L;
        String str;
        if (l2 > 0) {
            l1 %= 86400000L;
            l1 /= 3600000L;
            str = String.format("%s일 %s시간", new Object[]{l2, l1});
        } else {
            l1 /= 3600000L;
            l2 = (startDate - l3) / 60000L % 60;
            if (l1 > 0) {
                str = String.format("%s시간 %s분", new Object[]{l1, l2});
            } else {
                str = String.format("%s분", new Object[]{l2});
            }
        }
        return str;
    }

    /**
     * On a parse failure, the exception is only printed and the calendar still holds the current
     * time, so callers such as getRemainExpireDate then see zero time left instead of an error.
     */
    public static Calendar calendarFromString(String paramString) {
        Calendar localCalendar = Calendar.getInstance();
        try {
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date localDate = localSimpleDateFormat.parse(paramString);
            localCalendar.setTime(localDate);
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
        }
        return localCalendar;
    }

    /**
     * Produces the same 14-digit layout that calendarFromString and calculateDate parse, so the
     * value can be stored and read back.
     */
    public static String getCurrentTimeToStr() {
        long l = System.currentTimeMillis();
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date localDate = new Date(l);
        return localSimpleDateFormat.format(localDate);
    }

    /**
     * Values starting with 9999 are treated as never expiring, and an unparseable date also counts
     * as not expired. Otherwise it is expired once the parsed moment is at or before now, because
     * compareTo returns ≤ 0 for an equal or earlier time.
     */
    public static boolean isExpire(String paramString) {
        if ((!TextUtils.isEmpty(paramString)) && (paramString.startsWith("9999"))) {
            return false;
        }
        Date localDate1 = Calendar.getInstance().getTime();

        Date localDate2 = calculateDate(paramString);
        if (localDate2 == null)
            return false;
        Calendar localCalendar2 = Calendar.getInstance();
        localCalendar2.setTime(localDate1);
        Calendar localCalendar1 = Calendar.getInstance();
        localCalendar1.setTime(localDate2);
        return localCalendar1.compareTo(localCalendar2) <= 0;
    }

    /**
     * The input length picks the format: exactly 10 characters is read as a yyyy-MM-dd day, and
     * any other length as the 14-digit timestamp.
     */
    public static Date calculateDate(String paramString) {
        SimpleDateFormat localSimpleDateFormat;
        Date localDate = null;
        int i = 0;
        if (paramString.length() == 10) {
            localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            i = 0;
        } else {
            localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            i = 1;
        }
        try {
            localDate = localSimpleDateFormat.parse(paramString);
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
        }
        // A bare day D is turned into 23:59:59 of the day before D. The day given is therefore the
        // first day on which isExpire reports expiry, and not the last valid day.
        if (i == 0) {
            Calendar localCalendar = Calendar.getInstance();
            localCalendar.setTime(localDate);
            localCalendar.add(Calendar.DAY_OF_MONTH, -1);
            localCalendar.set(Calendar.HOUR_OF_DAY, 23);
            localCalendar.set(Calendar.MINUTE, 59);
            localCalendar.set(Calendar.SECOND, 59);
            localDate = localCalendar.getTime();
        }
        return localDate;
    }

    /**
     * A version of "30" or "31" overrides the product code and returns a fixed label. Code "01"
     * gives cPub only when subProduct is "02" and ePub otherwise; any other non-empty unknown code
     * gives ePub, and an empty code gives an empty string.
     */
    public static String getBookType(String productCode, String subProduct, String version) {
        String str = "";
        if ("30".equals(version)) {
            return "ePub3.0";
        }
        if ("31".equals(version)) {
            return "동화마을";
        }
        if (!TextUtils.isEmpty(productCode)) {
            switch (productCode) {
                case "01":
                    if (!TextUtils.isEmpty(subProduct) && "02".equals(subProduct)) {
                        str = "cPub";
                    } else {
                        str = "ePub";
                    }
                    break;
                case "02":
                    str = "ZIP";
                    break;
                case "03":
                    str = "PDF";
                    break;
                case "04":
                    str = "TXT";
                    break;
                default:
                    str = "ePub";
            }
        }
        return str;
    }

    /**
     * Gives the same 14-digit form as getCurrentTimeToStr, built field by field with zero padding;
     * the month gets +1 because Calendar months count from 0.
     */
    public static String getCurrentDateTime() {
        Calendar localCalendar = Calendar.getInstance();
        int year = localCalendar.get(Calendar.YEAR);
        int month = localCalendar.get(Calendar.MONTH) + 1;
        int day = localCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = localCalendar.get(Calendar.MINUTE);
        int second = localCalendar.get(Calendar.SECOND);
        return String.format("%04d%02d%02d%02d%02d%02d", new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second)});
    }

    public static String getDownUrlPath(String paramString) {
        Uri localUri = Uri.parse(paramString);
        String scheme = localUri.getScheme();
        String authority = localUri.getAuthority();
        String path = localUri.getPath();
        Log.v("TEST", "scheme : " + scheme + ", authority : " + authority + ", path : " + path);
        if (!path.contains("/ebook")) {
            path = "/ebook" + path;
        }
        return scheme + "://" + authority + path;
    }

    /**
     * Recursion passes the relative name, not the File, so every level is resolved again through
     * FileUtil.getStoragePath. Children are removed first because File.delete fails on a non-empty
     * directory. Only the delete result of the top directory is returned, and false when it does
     * not exist.
     */
    public static boolean removeDir(Context paramContext, String paramString) {
        File localFile = new File(FileUtil.getStoragePath(paramContext, paramString));

        if (localFile.exists()) {
            File[] arrayOfFile = localFile.listFiles();
            int i = arrayOfFile.length;

            for (int j = 0; j < i; j++) {
                File localFile2 = arrayOfFile[j];

                if (localFile2.isDirectory()) {
                    removeDir(paramContext, paramString + File.separator + localFile2.getName());
                } else {
                    boolean bool = localFile2.delete();
                    Log.d("TEST", "child_del : " + bool);
                }
            }
            return localFile.delete();
        }

        return false;
    }

    /**
     * Copies server book fields onto a new Book. The stack number and file number are concatenated
     * into one key used as both the storage folder name and the uuid. Download and last-read dates
     * are stamped with the current time, and EB_PRD_TP and EPUB_VERSION each fill two Book fields.
     */
    public static Book convertDbData(BookInfo paramBookInfo) {
        String str = paramBookInfo.STACK_NO + paramBookInfo.EB_FILE_NO;
        Book localBook = Book.build();
        localBook.productNo = paramBookInfo.PRD_NO;
        localBook.ebProductType = paramBookInfo.EB_PRD_TP;
        localBook.bookCover = paramBookInfo.EB_IMG_URL;
        localBook.buyType = paramBookInfo.EB_SALE_TP;
        localBook.creator = paramBookInfo.WRITER;
        localBook.deviceDownloadDate = getCurrentTimeToStr();
        localBook.firstDownloadDate = paramBookInfo.ORD_DTS;
        localBook.expireDate = paramBookInfo.DOWNLOAD_END_DTS;
        localBook.storageFolderName = str;
        localBook.version = paramBookInfo.EPUB_VERSION;
        localBook.contentType = paramBookInfo.EB_PRD_TP;
        localBook.lastReadDate = getCurrentTimeToStr();
        localBook.publisher = paramBookInfo.MAFC_NM;
        localBook.title = paramBookInfo.EB_FILE_NAME;
        localBook.type = paramBookInfo.MEDIA_TP;
        localBook.uuid = str;
        localBook.ebFileNo = paramBookInfo.EB_FILE_NO;
        localBook.stackNo = paramBookInfo.STACK_NO;
        localBook.isFree = paramBookInfo.FREE_YN;
        localBook.fileVersion = paramBookInfo.EPUB_VERSION;
        localBook.category = paramBookInfo.DISP_NM; //분류명

        // The DRM request type comes from the explicit value when the server sends one. Otherwise
        // a CDN download URL means "25". Failing both, it is read from the DType query parameter
        // of DOWNLOAD_URL: "XSYNC25" gives "25" and anything else, including a missing parameter,
        // gives "20".
        if (!TextUtils.isEmpty(paramBookInfo.DRM_REQ_TYPE)) {
            localBook.drmReqType = paramBookInfo.DRM_REQ_TYPE;
        } else if (!TextUtils.isEmpty(paramBookInfo.DOWNLOAD_URL_CDN)) {
            localBook.drmReqType = "25";
        } else {
            String dType = Uri.parse(paramBookInfo.DOWNLOAD_URL).getQueryParameter("DType");
            if ("XSYNC25".equals(dType))
                localBook.drmReqType = "25";
            else
                localBook.drmReqType = "20";
        }
        return localBook;
    }

    /**
     * Styles only the first occurrence of each substring, found with indexOf. The color string
     * goes through Color.parseColor, which throws IllegalArgumentException for a format it cannot
     * read, but only when colorText is present in the text.
     */
    public static SpannableStringBuilder setTextOptions(String text, String colorText, String boldText, String color) {
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(text);
        if ((colorText != null) && (colorText.length() > 0) && (text.contains(colorText))) {
            localSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), text.indexOf(colorText), text.indexOf(colorText) + colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((boldText != null) && (boldText.length() > 0) && (text.contains(boldText))) {
            localSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(boldText), text.indexOf(boldText) + boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return localSpannableStringBuilder;
    }

    /**
     * Applies color, size and optional bold to the first occurrence of replaceText, or returns the
     * plain text when it is absent. The true flag on AbsoluteSizeSpan makes size a dp value rather
     * than pixels.
     */
    public static SpannableStringBuilder getText(String totalText, String replaceText, int color, boolean isBold, int size) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(totalText);
        if (!totalText.contains(replaceText))
            return ssb;
        int begin = totalText.indexOf(replaceText);
        int end = begin + replaceText.length();

        ssb.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(size, true), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold)
            ssb.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Returns the filled UpdateCheck handler, or null when parser setup, parsing or reading fails.
     * The XML is trimmed first because leading whitespace before an XML declaration makes the
     * document malformed.
     */
    public static UpdateCheck getUpdateCheckData(String xml) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // UpdateCheck matches elements by local name, which only a namespace-aware parser fills
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities from the received XML
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            UpdateCheck updateCheck = new UpdateCheck();
            xr.setContentHandler(updateCheck);
            xr.parse(new InputSource(new StringReader(xml.trim())));
            return updateCheck;
        } catch (ParserConfigurationException e) {
            e.getLocalizedMessage();
        } catch (SAXException e) {
            e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getAppVersionName, only a missing package is caught here, and that case returns an
     * empty string.
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes every cookie for one domain in a fixed order: app flag, URL-encoded puid, URL-encoded
     * appInfo, then the extra entries. Below API 21 the calls are wrapped in CookieSyncManager
     * start/sync/stop so the cookies get persisted.
     */
    public static void appSetCookie(Context context, String tmp, String puid) {
        String appFlag = "appFlag=2";
        String newPuid;
        String cookieAI;
        if(Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(".ebookshop.example", appFlag + "; domain=.ebookshop.example;");
        try {
            newPuid = "puid=" + URLEncoder.encode(puid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "puid encoding error = " + e);
            newPuid = "puid=" + puid;
        }
        manager.setCookie(".ebookshop.example", newPuid + "; domain=.ebookshop.example;");
        try {
            cookieAI = "appInfo=" + URLEncoder.encode(getCookieAI(context), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "puid encoding error = " + e);
            cookieAI = "appInfo=" + getCookieAI(context);
        }
        manager.setCookie(".ebookshop.example", cookieAI + "; domain=.ebookshop.example;");
        // tmp holds cookie entries separated by |; "[|]" is needed because TextUtils.split takes a
        // regex, where a bare | would match the empty string. Entries containing "Mode=" or
        // "appInfo" are skipped, so the appInfo cookie written above is not replaced.
        if(!TextUtils.isEmpty(tmp)) {
            String tmpArray[] = TextUtils.split(tmp, "[|]");
            for(String set : tmpArray) {
                if(!set.contains("Mode=") && !set.contains("appInfo")) {
                    manager.setCookie(".ebookshop.example", set + "; domain=.ebookshop.example;");
                }
            }
        }
        Log.d(TAG, "appSetCookie: cookies set");
        if(Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeAllCookie(Context context) {
        CookieManager manager = CookieManager.getInstance();
        if(Build.VERSION.SDK_INT >= 21) {
            manager.removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            manager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().stopSync();
        }
    }

    /**
     * Scans the |-separated cookie list for the first entry containing the guest key and drops its
     * first 19 characters, the length of that key and its equals sign. The result is the value
     * only when the entry starts with the key; if no entry matches, the result is an empty string.
     */
    public static String getTmpGuest(String cookies) {
        if(TextUtils.isEmpty(cookies))
            return "";
        String tmpArray[] = TextUtils.split(cookies, "[|]");

        for(String set : tmpArray) {
            if(set.contains("tempinterparkGUEST=")) {
                return set.substring(19);
            }
        }
        return "";
    }

    /**
     * An empty cached value is not treated as cached, so a build that produced an empty string
     * would be retried on the next call.
     */
    public static String getAI(Context context) {
        if (!TextUtils.isEmpty(sAI))
            return sAI;
        sAI = getAppInfo(context, "|");
        return sAI;
    }

    public static String getCookieAI(Context context) {
        if (!TextUtils.isEmpty(sCookieAI))
            return sCookieAI;
        sCookieAI = getAppInfo(context, "@@");
        return sCookieAI;
    }

    /**
     * Joins, each followed by the separator: a fixed app tag, the version name, Android, the MD5
     * of the device id, and the OS release. The last field is the device model for the | form and
     * the literal null for the @@ form.
     */
    private static String getAppInfo(Context context, String regex) {
        String AI = "";
        AI = "interparkEBook" + regex;
        AI += getAppVersionName(context) + regex;
        AI += "Android" + regex;
        AI += SecurityDigest.md5(DeviceUtil.getDeviceId(context)) + regex;
        AI += Build.VERSION.RELEASE + regex;
        if (regex.equals("@@"))
            AI += "null";
        else
            AI += Build.MODEL;
        return AI;
    }

    /**
     * Catches every exception and returns an empty string in that case, so an empty version field
     * can end up inside the cached app-info strings.
     */
    public static String getAppVersionName(Context context) {
        String appVirsion = "";
        try {
            appVirsion = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "getAppVersionName: " + e );
        }
        return appVirsion;
    }

    /**
     * Negative counts are clamped to 0 before broadcasting the badge update action. The package
     * and launcher class names are fixed, so the badge refers to this app's intro activity.
     */
    public static void badgeBroadcast(Context context, int count) {
        if (count < 0) {
            count = 0;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", "com.valmefen.ebook.wvga22");
        intent.putExtra("badge_count_class_name", "com.valmefen.ebook.wvga22.IntroActivity");

        context.sendBroadcast(intent);
    }

    /**
     * Returns true for null or for text that is empty after trim, which strips spaces and other
     * characters at or below U+0020. The replace result is discarded, so that call has no effect
     * on the check.
     */
    public static boolean isNull(String data) {
        if (data != null) {
            data.replace(" ", "");
            if (data.trim().length() > 0) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns null when the string is not valid JSON. Otherwise each of the six keys is added only
     * when it is present and not JSON null, so callers must expect missing entries.
     */
    public static HashMap<String,String> getBigPictureTextInfo(String data){
        HashMap<String,String> item = null;
        try {
            JSONObject json = new JSONObject(data);
            item = new HashMap<>();

            if(!json.isNull("type")){
                item.put("type",json.getString("type"));
            }
            if(!json.isNull("icon")){
                item.put("icon",json.getString("icon"));
            }
            if(!json.isNull("image")){
                item.put("image",json.getString("image"));
            }
            if(!json.isNull("headline")){
                item.put("headline",json.getString("headline"));
            }
            if(!json.isNull("title")){
                item.put("title",json.getString("title"));
            }
            if(!json.isNull("summary")){
                item.put("summary",json.getString("summary"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Resolves the borderless selectable background for small targets and the bounded one
     * otherwise, from the current theme, and returns the drawable resource id it points to.
     */
    public static int getMaterialSelected(Context context, boolean isSmall)
    {
        int attr = isSmall ? R.attr.selectableItemBackgroundBorderless : R.attr.selectableItemBackground;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    /*알림 허용 설정*/
    public static void setNotiShowPref(Context context, boolean preVal) {
        // Stored under NOTI_SHOW, the same key getNotiShowPref reads.
        AppDataDefaultPrefManager.getInstance(context).setValue("NOTI_SHOW", preVal);
    }

    public static boolean getNotiShowPref(Context context) {
        // Defaults to true, so notifications count as allowed until the user turns them off.
        return AppDataDefaultPrefManager.getInstance(context).getBooleanValue("NOTI_SHOW", true);
    }

    /**
     * month is 1-based, hence month-1 for Calendar. Returns true once the current time is past
     * midnight at the start of the given day in the device time zone; the millisecond field keeps
     * whatever Calendar.getInstance held.
     */
    public static Boolean getEndDate(int year, int month, int day) {
        long now = System.currentTimeMillis();
        Date currentTime = new Date(now);
        Calendar cal = Calendar.getInstance(Locale.KOREA);
        cal.set(year, month-1, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long endTime = cal.getTimeInMillis();
        Date endDate = new Date((endTime));

        boolean isExpire = currentTime.after(endDate);
        if (isExpire) return true;
        else return false;
    }
}
