/*
 * Maps a URL kind to a concrete address depending on server environment, app version and UI
 * language. Each table key packs the kind in the upper 16 bits, a version nibble at 0x0f00, a
 * language nibble at 0x00f0 and a platform nibble at 0x000f. getUrl masks the caller's index with
 * the current version, language and environment to build the key. init must run before getInstance
 * returns anything but null and before any URL_* value is read, because the constructor widens
 * several of those public values while filling the table.
 */
package com.videogo.constant;

import android.content.Context;
import android.util.SparseArray;

import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlManager {

    public static final int VERSION_INT = 0x0000;
    public static final int VERSION_CN = 0x0f00;
    public static final int LANG_EN = 0x0000;
    public static final int LANG_CN = 0x00f0;
    public static final int PLAT_TEST = 0x0000;
    public static final int PLAT_TEST1 = 0x0003;
    public static final int PLAT_TEST2 = 0x0001;
    public static final int PLAT_PB = 0x0002;
    public static final int PLAT_I = 0x000f;
    /**
     * Static and filled only once, by the first constructed instance; later init calls reuse it.
     */
    private static SparseArray<String> urlTable;

    public static int STREAMER_PORT = 32723;

    public static String PARAM_VERSION ;
    public static String PARAM_FROM = "&from=android";

    public static final String PATH_QRCODE_CARD = "/h5/qrcode/card";
    public static final String PATH_QRCODE_CARD_DETAIL = "/h5/qrcode/cardDetail";
    public static final String PATH_RECOMMEND = "/mobileApp/Recommend/index.html";
    public static final String PATH_SQUARE = "/mobileApp/Square/index.html";
    public static final String PATH_SQUARE_SHARE = "/ys/share/mobile/play";
    public static final String PATH_DISCOVERY_NEWS = "/news/site-news-";
    public static final String PATH_DISCOVERY_VIDEO = "/news/video/index.html";
    public static final String PATH_DISCOVERY_AUTH = "/news/site/auth.html";
    public static final String PATH_CLOUD = "/service/cloud/mobile/index.html";
    public static final String PATH_CLOUD_BAIDU = "/service/cloud/mobile/baidu.html";

    public static int URL_MASK = 0xffff0000;
    public static int URL_HELP = 0x00010000;
    public static int URL_HELP_DEVICE = 0x00020000;
    public static int URL_STORE = 0x00030000;
    public static int URL_SERVICE = 0x00040000;
    public static int URL_RECOMMEND = 0x00050000;
    public static int URL_CLOUD_INTRO = 0x00060000;
    public static int URL_DISCOVERY = 0x00070000;
    public static int URL_VIDEO_COMMENT = 0x00080000;
    public static int URL_AUTH = 0x00090000;
    public static int URL_STREAMER = 0x000a0000;
    public static int URL_BAIDU_CLOUD_INTRO = 0x000b0000;

    private static int serverEnvCache = -1;

    private static UrlManager instance=null;

    public static void init(Context context){
        instance = new UrlManager(context);
    }
    public static UrlManager getInstance(){
        return instance;
    }

    private UrlManager(Context context){
        if(null==PARAM_VERSION){
            PARAM_VERSION = "&version=";
            String version = Utils.getVersionName(context);
            Pattern p = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$");
            Matcher m = p.matcher(version);
            if (m.find()) {
                PARAM_VERSION += m.group(1);
            }
        }

        if(null==urlTable){
            urlTable = new SparseArray<String>();
            urlTable.append(URL_HELP, "http://m.vendor.example/help/");
            urlTable.append(URL_HELP_DEVICE, "http://m.vendor.example/help/deviceConnect.html");

            // the last entry of a group also widens the public URL_* value so getUrl keeps the sub-bits
            urlTable.append(URL_STORE|0x0000|LANG_EN, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            // SparseArray.append also accepts keys out of order, such as this PLAT_TEST1 entry
            // added before the PLAT_TEST2 one.
            urlTable.append(URL_STORE|0x0000|PLAT_TEST1|LANG_EN, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            urlTable.append(URL_STORE|0x0000|PLAT_TEST2|LANG_EN, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            urlTable.append(URL_STORE|0x0000|PLAT_PB|LANG_EN, "https://pbmall.vendor.example/mobile/index.php/passport-app.html");
            // The |= assignment stores 0x0003000f back into URL_STORE, so getUrl(URL_STORE) lets
            // the platform bits through; LANG_EN is 0, so no language bits are kept and language
            // never affects the store lookup.
            urlTable.append(URL_STORE |= 0x0000|PLAT_I|LANG_EN, "https://www.vendor.example/index.php/passport-app.html");

            urlTable.append(URL_SERVICE|VERSION_INT, "http://www.vendor-intl.example");
            // URL_SERVICE becomes 0x00040f00; since getVersion always returns VERSION_CN,
            // getUrl(URL_SERVICE) resolves to this second entry.
            urlTable.append(URL_SERVICE |= VERSION_CN, "http://www.vendor.example");

            // Kinds without sub-entries keep their plain value and are looked up exactly, whatever
            // the environment.
            urlTable.append(URL_RECOMMEND, "http://i.vendor.example");
            urlTable.append(URL_CLOUD_INTRO, "http://yun.vendor.example/mobileCloud/index.html");
            urlTable.append(URL_DISCOVERY, "http://pbapp.vendor.example");
            urlTable.append(URL_VIDEO_COMMENT|PLAT_TEST, "http://pbyun.vendor.example/test/mobile/comment.html");
            urlTable.append(URL_VIDEO_COMMENT|PLAT_TEST1, "http://pbyun.vendor.example/mobile/comment.html");
            urlTable.append(URL_VIDEO_COMMENT|PLAT_TEST2, "http://pbyun.vendor.example/test2/mobile/comment.html");
            urlTable.append(URL_VIDEO_COMMENT|PLAT_PB, "http://pbyun.vendor.example/pb/mobile/comment.html");
            urlTable.append(URL_VIDEO_COMMENT |= PLAT_I, "http://yun.vendor.example/mobile/comment.html");
            urlTable.append(URL_AUTH|PLAT_TEST, "https://testauth.vendor.example");
            urlTable.append(URL_AUTH|PLAT_TEST1, "https://test1auth.vendor.example");
            urlTable.append(URL_AUTH|PLAT_TEST2, "https://test2auth.vendor.example");
            urlTable.append(URL_AUTH|PLAT_PB, "https://pbauth.vendor.example");
            urlTable.append(URL_AUTH |= PLAT_I, "https://auth.vendor.example");
            urlTable.append(URL_STREAMER|PLAT_TEST, "test.vendor-legacy.example");
            urlTable.append(URL_STREAMER|PLAT_TEST1, "test1.vendor.example");
            urlTable.append(URL_STREAMER|PLAT_TEST2, "test2.vendor.example");
            urlTable.append(URL_STREAMER|PLAT_PB, "pbportal.vendor.example");
            urlTable.append(URL_STREAMER |= PLAT_I, "wuhancloud.vendor.example");
            urlTable.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST, "http://test1static.vendor.example/ad/baidu_ad.html");
            urlTable.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST1, "http://test1static.vendor.example/ad/baidu_ad.html");
            urlTable.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST2, "http://test1static.vendor.example/ad/baidu_ad.html");
            urlTable.append(URL_BAIDU_CLOUD_INTRO|PLAT_PB, "http://statics.vendor.example/ad/baidu_ad.html");
            urlTable.append(URL_BAIDU_CLOUD_INTRO |= PLAT_I, "http://statics.vendor.example/ad/baidu_ad.html");
        }
    }

    public final String getUrl(int index){
        // Worked example: with a non-English locale, URL_AUTH widened to 0x0009000f and the test1
        // environment, the mask is 0xffff0ff3 and the key is 0x00090003, the test1 auth entry.
        // Returns null when no entry has that key.
        int key = (URL_MASK|getVersion()|getLanguageCode()|getServerEnv()) & index;
        return urlTable.get(key, null);
    }

    /**
     * 从LocalInfo里面获取当前的环境后缀
     */
    private final int getServerEnv(){
        // Computed on the first call and cached for the life of the process, so a server address
        // changed later is not picked up.
        if(serverEnvCache==-1){
            String servAddr = LocalInfo.getInstance().getServAddr();
            // Takes the host label before the first dot of an https address; test, test1, test2
            // and pbportal select their platforms, and any other label or a non-https address
            // falls back to PLAT_I.
            Pattern p = Pattern.compile("^https\\:\\/\\/(\\w+)\\..+$");
            Matcher m = p.matcher(servAddr);
            int platform = PLAT_I;        //线上
            if(m.find()){
                String prefix = m.group(1);
                if("test".equalsIgnoreCase(prefix)){
                    platform = PLAT_TEST;
                }else if("test1".equalsIgnoreCase(prefix)){
                    platform = PLAT_TEST1;
                }else if("test2".equalsIgnoreCase(prefix)){
                    platform = PLAT_TEST2;
                }else if("pbportal".equalsIgnoreCase(prefix)){
                    platform = PLAT_PB;
                }
            }
            serverEnvCache = platform;
        }
        return serverEnvCache;
    }

    private final int getLanguageCode(){
        // Only an English default locale gives LANG_EN; every other language gives LANG_CN.
        if("en".equals(Locale.getDefault().getLanguage()))
            return LANG_EN;
        return LANG_CN;
    }

    private final int getVersion(){
        return VERSION_CN;
    }
}
