/*
 * Periodically asks an upgrade server whether a newer native library exists for this app id and
 * ABI, then downloads a gzip archive, checks its MD5, unpacks it, checks the library MD5 and saves
 * it with a version file. One instance builds the fixed request URL once. A Timer runs
 * upgradeHandle on its own thread, every 3 hours normally or every 2 minutes while retrying. Each
 * outcome is posted to mHandler, which updates the local version, sends a report on a new thread
 * and picks the next schedule. Forced upgrades are bracketed by start and end broadcasts.
 */
package com.letv.pp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.func.Func;
import com.letv.pp.func.LogTool;
import com.letv.pp.listener.OnUpgradeListener;
import com.letv.pp.service.CdeService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 升级任务类
 * @see {#getInstance}
 */
@SuppressLint("HandlerLeak")
public class UpgradeTask {
    private static final String TAG = "UpgradeTask";

    /**
     * Created once by getInstance; the arguments of later calls are ignored.
     */
    private static UpgradeTask sInstance;

    /**
     * Report message layout: arg1 is the stage (0 checking, 1 downloading), arg2 the result code,
     * obj the version string reported as serVer.
     */
    private static final int MSG_DATA_REPORT = 1;

    /**
     * The server's "code" field must equal this value before the "data" object is read at all.
     */
    private final String mStatusCodeSuccess = "A000000";
    /**
     * 2 * 60 * 1000 = 120000 ms. Used as the retry period after network failures and as the first
     * delay after stopTimerTask.
     */
    private final long mCustomCheckTime = 2 * 60 * 1000;
    /**
     * 3 * 60 * 60 * 1000 = 10800000 ms, the normal period. networkErrorHandle and
     * networkNormalHandle compare mUpgradePeriodTime against these two constants to tell which
     * schedule is active.
     */
    private final long mDefaultCheckTime = 3 * 60 * 60 * 1000;

    /** http connection time out */
    private final int CONNECT_TIME_OUT = 10;
    /** http read data time out */
    private final int READ_TIME_OUT = 10;

    private final Context mContext;

    /**
     * Set by setChangeParams. Values 3 to 6 count as mobile in isMobileNetwork, and the value is
     * sent as netType in reports.
     */
    private int mNetworkType;
    /**
     * Doubles as schedule state: it equals either mDefaultCheckTime or mCustomCheckTime, and the
     * error and normal handlers only reschedule when it holds the other value.
     */
    private long mUpgradePeriodTime = mDefaultCheckTime;
    /**
     * Zero, so the first startTimerTask checks at once. stopTimerTask later sets it to 2 minutes.
     */
    private long mUpgradeDelayTime = 0;
    /**
     * Cleared by the constructor when the ABI or appkey is unusable. After that, startTimerTask
     * only reports failure and stopTimerTask does nothing.
     */
    private boolean mUpgradeEnabled = true;
    /**
     * These flags switch the server base URLs in the constructor and the CDN host in download
     * URLs. If several are set, the last one checked (mDsjEnabled) wins for the base URLs.
     */
    private boolean mCibnEnabled = false;
    private boolean mVmotersEnabled = false;
    private boolean mWasuEnabled = false;
    private boolean mDsjEnabled = false;

    // Network is abnormal.
    private boolean mNetworkError = false;
    // Whether the task is enabled.
    private volatile boolean mTaskEnabled = true;

    /**
     * Both this and mTimerTask are null while stopped. startTimerTask returns early when both are
     * set, so a running schedule is never doubled.
     */
    private volatile Timer mTimer;
    private volatile TimerTask mTimerTask;
    private OnUpgradeListener mListener;
    /**
     * Set when the start broadcast of a forced upgrade is sent. Every later exit of that run, and
     * stopTimerTask, clears it and sends the end broadcast, so start and end always come in pairs.
     */
    private volatile boolean mIsSendStartBroadcast;
    /**
     * Counts network failures handled by networkErrorHandle. Only stopTimerTask(true) sets it back
     * to 0, so after the fifth failure the 2-minute retry mode is not entered again until a
     * successful check resets it.
     */
    private int mFailedCount;

    // upgrade base url
    private String mUpgradeBaseUrl = "http://api.upgrade.example/upgrade?";
    // report upgrade base url
    private String mReportBaseUrl = "http://report.upgrade.example/upgrade?";

    /**
     * These four values come straight from infoMap and hold whatever the caller put under those
     * keys.
     */
    private final String mAppId;
    private final String mTermId;
    private final String mDeviceId;
    private final String mDownloadRootPath;

    // local version
    private String mLocalVersion;
    /**
     * Stays empty until setChangeParams sees network type 1 or 2.
     */
    private String mDeviceMac = "";

    /**
     * Keyed by app id, or by a debug upgrade domain. A value holds one or two keys separated by
     * '|': the first for arm, the second for arm64. A single key is usable on arm only.
     */
    private static HashMap<String, String> sAppkeyMap = new HashMap<>();

    static {
        // app id -> appkey, "arm appkey|arm64 appkey" or only the arm appkey
        sAppkeyMap.put("debug", "APPKEY_001");
        sAppkeyMap.put("debugsv", "APPKEY_002");
        sAppkeyMap.put("default", "APPKEY_003|APPKEY_004");

        sAppkeyMap.put("0", "APPKEY_003|APPKEY_004");

        sAppkeyMap.put("110", "APPKEY_005|APPKEY_006");
        sAppkeyMap.put("111", "APPKEY_007|APPKEY_008");
        sAppkeyMap.put("112", "APPKEY_009|APPKEY_010");
        sAppkeyMap.put("1", "APPKEY_011|APPKEY_012");
        sAppkeyMap.put("2", "APPKEY_013|APPKEY_014");
        sAppkeyMap.put("4", "APPKEY_015|APPKEY_016");
        sAppkeyMap.put("9", "APPKEY_017|APPKEY_018");
        sAppkeyMap.put("11", "APPKEY_019|APPKEY_020");
        sAppkeyMap.put("12", "APPKEY_021|APPKEY_022");
        sAppkeyMap.put("13", "APPKEY_023|APPKEY_024");
        sAppkeyMap.put("19", "APPKEY_025|APPKEY_026");
        sAppkeyMap.put("3", "APPKEY_027");
        sAppkeyMap.put("10", "APPKEY_028|APPKEY_029");
        sAppkeyMap.put("30", "APPKEY_030|APPKEY_031");
        sAppkeyMap.put("100", "APPKEY_032|APPKEY_033");
        sAppkeyMap.put("2010", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2050", "APPKEY_036|APPKEY_037");
        sAppkeyMap.put("2060", "APPKEY_038|APPKEY_039");
        sAppkeyMap.put("2070", "APPKEY_040|APPKEY_041");
        sAppkeyMap.put("2000", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2001", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2002", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2004", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2005", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2006", "APPKEY_034|APPKEY_035");
        sAppkeyMap.put("2003", "APPKEY_042|APPKEY_043");
        sAppkeyMap.put("2008", "APPKEY_044|APPKEY_045");

        sAppkeyMap.put("3000", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("3001", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("3008", "APPKEY_048|APPKEY_049");
        sAppkeyMap.put("3030", "APPKEY_050|APPKEY_051");
        sAppkeyMap.put("2009", "APPKEY_052|APPKEY_053");
        sAppkeyMap.put("3006", "APPKEY_054");
        sAppkeyMap.put("3007", "APPKEY_055");
        sAppkeyMap.put("3022", "APPKEY_056");
        sAppkeyMap.put("3002", "APPKEY_057|APPKEY_058");
        sAppkeyMap.put("3004", "APPKEY_059|APPKEY_060");
        sAppkeyMap.put("3009", "APPKEY_061|APPKEY_062");
        sAppkeyMap.put("3107", "APPKEY_063|APPKEY_064");
        sAppkeyMap.put("3108", "APPKEY_065|APPKEY_066");
        sAppkeyMap.put("3109", "APPKEY_067");
        sAppkeyMap.put("3010", "APPKEY_068|APPKEY_069");
        sAppkeyMap.put("3011", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("3013", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("3016", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("720", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("721", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("710", "APPKEY_070|APPKEY_071");
        sAppkeyMap.put("711", "APPKEY_070|APPKEY_071");
        sAppkeyMap.put("891", "APPKEY_072|APPKEY_073");
        sAppkeyMap.put("3020", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("3040", "APPKEY_074|APPKEY_075");
        sAppkeyMap.put("3050", "APPKEY_076|APPKEY_077");
        sAppkeyMap.put("3060", "APPKEY_078|APPKEY_079");

        sAppkeyMap.put("1000", "APPKEY_080|APPKEY_081");
        sAppkeyMap.put("1002", "APPKEY_082|APPKEY_083");
        sAppkeyMap.put("1004", "APPKEY_084|APPKEY_085");
        sAppkeyMap.put("1010", "APPKEY_086|APPKEY_087");
        sAppkeyMap.put("1011", "APPKEY_086|APPKEY_087");

        sAppkeyMap.put("1005", "APPKEY_088|APPKEY_089");

        sAppkeyMap.put("600", "APPKEY_090|APPKEY_091");
        sAppkeyMap.put("610", "APPKEY_092|APPKEY_093");
        sAppkeyMap.put("611", "APPKEY_094|APPKEY_095");
        sAppkeyMap.put("700", "APPKEY_096|APPKEY_097");

        sAppkeyMap.put("731", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("741", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("751", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("761", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("771", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("781", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("791", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("811", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("821", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("822", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("831", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("841", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("842", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("843", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("844", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("851", "APPKEY_098|APPKEY_099");
        sAppkeyMap.put("861", "APPKEY_100|APPKEY_101");
        sAppkeyMap.put("863", "APPKEY_100|APPKEY_101");
        sAppkeyMap.put("871", "APPKEY_102|APPKEY_103");
        sAppkeyMap.put("881", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("891", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("901", "APPKEY_104|APPKEY_105");
        sAppkeyMap.put("911", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("921", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("931", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("941", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("951", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("961", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("971", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("981", "APPKEY_046|APPKEY_047");
        sAppkeyMap.put("991", "APPKEY_046|APPKEY_047");
    }

    /**
     * Works out the fixed part of the upgrade URL once. It picks the server, checks the ABI,
     * resolves the appkey and appends the app, channel, model and package parameters. Any early
     * return leaves mUpgradeEnabled false.
     */
    private UpgradeTask(Context ctx, HashMap<String, String> infoMap, String abi) {
        mContext = ctx;
        mAppId = infoMap.get("app_id");
        mTermId = infoMap.get("term_id");
        mDeviceId = infoMap.get("deviceId");

        mDownloadRootPath = infoMap.get("download_dir");
        mLocalVersion = infoMap.get("soVersion");

        // The Func helpers read these flags from infoMap. mVmotersEnabled is fixed to false here.
        mCibnEnabled = Func.isCibnEnabled(infoMap);
        mVmotersEnabled = false;
        mWasuEnabled = Func.isWasuEnabled(infoMap);
        mDsjEnabled = Func.isDsjEnabled(infoMap);
        // The order of these blocks matters, because each enabled flag overwrites the base URLs
        // set by the blocks before it.
        if (mCibnEnabled) {
            mUpgradeBaseUrl = "http://api.partner-one.example/upgrade?";
            mReportBaseUrl = "http://report.partner-one.example/upgrade?";
        }

        if (mVmotersEnabled) {
            mUpgradeBaseUrl = "http://api.partner-two.example/upgrade?";
            mReportBaseUrl = "http://report.partner-two.example/upgrade?";
        }

        if (mWasuEnabled) {
            mUpgradeBaseUrl = "http://api.partner-three.example/upgrade?";
            mReportBaseUrl = "http://report.partner-three.example/upgrade?";
        }

        if (mDsjEnabled) {
            mUpgradeBaseUrl = "http://api.partner-four.example/upgrade?";
            mReportBaseUrl = "http://report.partner-four.example/upgrade?";
        }

        // abi only supports arm and arm64
        if (!"arm".equals(abi) && !"arm64".equals(abi)) {
            // Returning here leaves the base URL without query parameters, but no request is ever
            // made because startTimerTask stops at !mUpgradeEnabled.
            mUpgradeEnabled = false;
            return;
        }

        String appkeyValue;
        // Whether it is a debug environment
        String domain = infoMap.get("upgrade_domain");
        // A domain containing "debug" switches to the test server and looks up the key by the
        // domain itself, so "debugsv" selects its own entry and an unknown debug domain gives
        // null. Any other case falls back to "default" when the app id has no entry.
        if (!TextUtils.isEmpty(domain) && domain.contains("debug")) {
            mUpgradeBaseUrl = "http://test.upgrade.example/upgrade?";
            appkeyValue = sAppkeyMap.get(domain);
        } else {
            appkeyValue = sAppkeyMap.get(mAppId);
            if (TextUtils.isEmpty(appkeyValue))
                appkeyValue = sAppkeyMap.get("default");
        }

        if (appkeyValue == null) {
            mUpgradeEnabled = false;
            return;
        }

        StringBuilder sb;
        // split takes a regex, so the pipe is escaped. For example, "A|B" gives ["A", "B"].
        String[] appkeyArray = appkeyValue.split("\\|");
        // More than two keys, or a single key on arm64, disables upgrades.
        if (appkeyArray == null || appkeyArray.length == 0 || appkeyArray.length > 2
                || (appkeyArray.length == 1 && !"arm".equals(abi))) {
            mUpgradeEnabled = false;
            return;
        }

        sb = new StringBuilder(mUpgradeBaseUrl);
        sb.append("appkey=");
        // With abi "arm64" and value "X|Y" this appends Y. With "arm" it appends X.
        sb.append("arm".equals(abi) ? appkeyArray[0] : appkeyArray[1]);
        sb.append("&appid=");
        sb.append(URLEncoder.encode(mAppId));

        String appChannelValue = infoMap.get("app_channel");
        if (!TextUtils.isEmpty(appChannelValue)) {
            sb.append("&app_channel=");
            sb.append(URLEncoder.encode(appChannelValue));
        }
        // The literal "CDEID" is joined to the app id, so app id 110 gives devmodel=CDEID110.
        sb.append("&devmodel=CDEID");
        sb.append(URLEncoder.encode(mAppId));
        sb.append("&devmodel2=");
        sb.append(URLEncoder.encode(Build.MODEL));
        sb.append("&package_name=");
        sb.append(URLEncoder.encode(mContext.getPackageName()));
        // The fixed query is stored back into mUpgradeBaseUrl. getUpgradeUrl then adds the
        // per-request version and MAC on top.
        mUpgradeBaseUrl = sb.toString().trim();
    }

    /**
     * Called from the handler after a run marked mNetworkError. Failures 1 to 4 switch to the
     * 2-minute schedule, and only the first of them restarts the timer because later ones find the
     * period already custom. From failure 5 onward it returns to the 3-hour schedule and keeps the
     * count.
     */
    private void networkErrorHandle() {
        ++mFailedCount;

        LogTool.w(TAG, "networkErrorHandle. upgrade failed number(%s)", mFailedCount);

        if (mFailedCount < 5) {
            if (mUpgradePeriodTime == mDefaultCheckTime) {
                // stopTimerTask resets the delay and period to 2 minutes and 3 hours. That is why
                // the custom values are assigned after it and before the restart.
                stopTimerTask(false);
                mUpgradeDelayTime = mCustomCheckTime;
                mUpgradePeriodTime = mCustomCheckTime;
                startTimerTask();
            }
        } else {
            networkNormalHandle(false);
        }
    }

    /**
     * Acts only while the 2-minute retry schedule is active, and restarts the timer with a 3-hour
     * delay and period. The handler passes true to clear the failure count; networkErrorHandle
     * passes false to keep it.
     */
    protected void networkNormalHandle(boolean reset) {
        if (mUpgradePeriodTime == mCustomCheckTime) {
            stopTimerTask(reset);
            mUpgradeDelayTime = mDefaultCheckTime;
            mUpgradePeriodTime = mDefaultCheckTime;
            startTimerTask();
        }
    }

    /**
     * Runs the report on a new thread so the HTTP request stays off the handler's thread. The
     * result of Func.dataReport is not used.
     */
    private void dataReport(final int isNewSo, final int guide, final String serVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reqUrl = getReportUrl(isNewSo, guide, serVersion);
                Func.dataReport(reqUrl);
            }
        }).start();
    }

    /**
     * 单例函数
     * @param ctx 上下文
     * @param infoMap 相关参数
     * @param abi 处理平台
     * @return UpgradeTask
     */
    public static UpgradeTask getInstance(Context ctx, HashMap<String, String> infoMap,
                                          String abi) {
        // The constructor runs only on the first call; every later call returns the same instance.
        if (sInstance == null) {
            synchronized (UpgradeTask.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeTask(ctx, infoMap, abi);
                }
            }
        }
        return sInstance;
    }

    /** 创建定时器任务 */
    private void newTimerTask() {
        // A fresh TimerTask is needed after each stop, because java.util.Timer rejects a TimerTask
        // that has been cancelled.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                upgradeHandle();
            }
        };
    }

    /**
     * Runs on the Timer thread. Each path calls callbackUpgradeComplete once and posts report
     * messages. Results at stage 0: -1 no or bad response, 1 nothing to upgrade, 0 new version
     * found. Results at stage 1: -2 mobile network or download failed, -3 no MD5, -5 gz MD5
     * mismatch, -4 unpack failed, -6 library MD5 mismatch, -7 save failed, -1 exception, 0
     * success.
     */
    private void upgradeHandle() {
        long time = System.currentTimeMillis();

        String upgradeUrl = getUpgradeUrl();
        LogTool.i(TAG, "upgradeHandle. upgrade request start, url(%s)", upgradeUrl);
        // Cleared at the start of each run. The handler reads whatever value this run leaves to
        // choose between the retry and normal schedules.
        mNetworkError = false;
        String json = Func.doHttpGet(upgradeUrl, true, CONNECT_TIME_OUT, READ_TIME_OUT);
        LogTool.i(TAG, "upgradeHandle. upgrade request end, spend time(%s ms). json(%s)",
                (System.currentTimeMillis() - time), json);

        // An empty response is the only check-stage failure counted as a network error. That error
        // drives the switch to the 2-minute retry.
        if (TextUtils.isEmpty(json)) { // Unable to get upgrade message
            mNetworkError = true;
            callbackUpgradeComplete(false, null);

            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1, ""));
            return;
        }

        String version = "";
        try {
            JSONObject jRes = new JSONObject(json);

            // Parsing status code
            String statusCode = jRes.getString("code");
            // A wrong status code is reported as -1 but is not a network error, so the handler
            // goes the normal-schedule way.
            if (!mStatusCodeSuccess.equals(statusCode)) {
                LogTool.i(TAG, "upgradeHandle. abnormal status code, code value(%s)", statusCode);
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1, ""));
                return;
            }

            JSONObject jData = jRes.getJSONObject("data");

            // Whether to upgrade
            int upgradeValue = jData.getInt("upgrade");
            // Any value other than 1 means nothing to install. The current local version is
            // reported with result 1.
            if (1 != upgradeValue) {
                LogTool.i(TAG, "upgradeHandle. don't need to upgrade, upgrade value(%s)", upgradeValue);
                callbackUpgradeComplete(true, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT,
                        0, 1, mLocalVersion));
                return;
            }

            // get version
            version = jData.getString("version");
            // Reports "found" (0, 0) right away. The handler returns early for this pair without
            // rescheduling, so the stage-1 message sent later decides the schedule.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 0, version));

            // the type of upgrade. 1: forced to upgrade, otherwise not forced to upgrade.
            int uptype = jData.getInt("uptype");
            // forced to upgrade
            if (1 == uptype) {
                LogTool.i(TAG, "upgradeHandle. forced to upgrade, start to download data.");
                // The start broadcast is sent only while the service is marked started. The send
                // result is kept so the end broadcast follows only if a start went out.
                if (CdeService.sServiceStarted) {
                    mIsSendStartBroadcast = sendBroadcast(true, true);
                }

            } else if (isMobileNetwork()) {
                // Non-forced upgrades are skipped on network types 3 to 6. Forced upgrades
                // download on any network.
                LogTool.i(TAG, "upgradeHandle. is not forced to upgrade, the current mobile network, not to download.");
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2, version));
                return;
            }

            // download url of the upgrade file
            String urlValue = jData.getString("upurl");

            // Rewrites the download URL's CDN host to match the server chosen in the constructor.
            if (mCibnEnabled) {
                urlValue = urlValue.replace("cdn-cn.upgrade.example", "cdn-cn.partner-one.example");
                urlValue = urlValue.replace("cdn-com.upgrade.example", "cdn-com.partner-one.example");
            }

            if (mVmotersEnabled) {
                urlValue = urlValue.replace("cdn-cn.upgrade.example", "cdn-cn.partner-two.example");
                urlValue = urlValue.replace("cdn-com.upgrade.example", "cdn-com.partner-two.example");
            }

            if (mWasuEnabled) {
                urlValue = urlValue.replace("cdn-cn.upgrade.example", "cdn-cn.partner-three.example");
                urlValue = urlValue.replace("cdn-com.upgrade.example", "cdn-com.partner-three.example");
            }

            if (mDsjEnabled) {
                urlValue = urlValue.replace("cdn-cn.upgrade.example", "cdn-cn.partner-four.example");
                urlValue = urlValue.replace("cdn-com.upgrade.example", "cdn-com.partner-four.example");
            }

            // Download the .gz file
            long downloadTime = System.currentTimeMillis();
            // downloadFile returns null on a non-200 response, after 2 minutes in total, on
            // cancellation through enableTask(false), or on any exception. All of these are
            // treated as network errors here.
            byte[] gzBytes = downloadFile(urlValue);
            if (gzBytes == null) {
                LogTool.i(TAG, "upgradeHandle. download gz file failed.");
                mNetworkError = true;
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2, version));

                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            LogTool.i(TAG, "upgradeHandle. download gz file successfully, spend time(%s ms)",
                    (System.currentTimeMillis() - downloadTime));
            time = System.currentTimeMillis();

            // Test for equality, file md5
            String gzDownloadMd5Value = Func.getFileMD5(gzBytes);
            if (gzDownloadMd5Value == null) {
                LogTool.i(TAG, "upgradeHandle. download gz data not find.");
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -3, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            String gzFileMd5Value = jData.getString("filemd5");
            // The comparison ignores case, so upper- and lower-case hex digests of the same data
            // match.
            if (!gzFileMd5Value.equalsIgnoreCase(gzDownloadMd5Value)) {
                LogTool.i(TAG, "upgradeHandle. end gz file md5 error, "
                                + "gzFileMd5Value(%s), gzDownloadMd5Value(%s)",
                        gzFileMd5Value, gzDownloadMd5Value);
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -5, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            // Decompress the .gz file
            byte[] soBytes = Func.decompressGz(gzBytes);
            if (soBytes == null) {
                LogTool.i(TAG, "upgradeHandle. end decompress gz file failed.");
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -4, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            // Verify the .so file
            // md5 verification
            String soFileMd5Value = jData.getString("somd5");
            String soDownloadMd5Value = Func.getFileMD5(soBytes);
            // If getFileMD5 returned null for the library bytes, equalsIgnoreCase is false and the
            // run ends with -6.
            if (!soFileMd5Value.equalsIgnoreCase(soDownloadMd5Value)) {
                LogTool.i(TAG, "upgradeHandle. library file md5 error, "
                                + "soFileMd5Value(%s), soDownloadMd5Value(%s)",
                        soFileMd5Value, soDownloadMd5Value);
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -6, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            // Save the .so file to local
            if (!Func.saveDataToLocal(soBytes,
                    mDownloadRootPath + File.separator + "libcde.so.upgrade")) {
                // A failed save reports -7 and, like the MD5 and unpack failures, is not counted
                // as a network error.
                LogTool.i(TAG, "upgradeHandle. sava the library file to local failed.");
                callbackUpgradeComplete(false, null);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -7, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);
                }
                return;
            }

            LogTool.i(TAG, "upgradeHandle. sava the library file to local successfully, "
                    + "spend time(%s ms)", (System.currentTimeMillis() - time));
            // Reached only after the verified library has been saved, so the version file changes
            // only together with a saved library.
            Func.writeFile(version, mDownloadRootPath + "version.txt"); // 写入文件

            callbackUpgradeComplete(true, version);

            // The pair (1, 0) makes the handler adopt this version as mLocalVersion, so the next
            // request sends the new appversion.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, 0, version));

            // A successful run ends the bracket with result true. Every failure path sends false.
            if (mIsSendStartBroadcast) {
                mIsSendStartBroadcast = false;
                sendBroadcast(false, true);
            }
        } catch (Exception e) {
            // Also catches JSON fields that are missing or of the wrong type. mNetworkError keeps
            // its value from earlier in this run, so most of these failures lead to the normal
            // schedule.
            LogTool.e(TAG, "upgradeHandle. " + e.toString());
            callbackUpgradeComplete(false, null);

            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -1, version));
            if (mIsSendStartBroadcast) {
                mIsSendStartBroadcast = false;
                sendBroadcast(false, false);
            }
        }
    }

    /**
     * Posts to mHandler so the listener's completed call runs on the handler's thread rather than
     * the Timer thread. Nothing is posted when no listener is set.
     */
    private void callbackUpgradeComplete(final boolean result, final String version) {
        if (mListener == null)
            return;

        final Handler handler = mHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.completed(result, version);
            }
        });
    }

    /**
     * 外网 升级 请求地址(http get)
     * @return 升级请求地址
     */
    private String getUpgradeUrl() {
        // appversion is appended as-is, while the MAC is URL-encoded. An empty MAC gives
        // "&macaddr=".
        StringBuilder sb = new StringBuilder(mUpgradeBaseUrl);
        sb.append("&appversion=").append(mLocalVersion);
        sb.append("&macaddr=").append(mDeviceMac == null ? "" : URLEncoder.encode(mDeviceMac));

        return sb.toString().trim();
    }

    /**
     * 升级数据上报地址
     * @param isNewSo 上报阶段，0 为检查升级，1 为下载升级文件
     * @param guide 上报结果码
     * @return 数据上报地址
     */
    private String getReportUrl(int isNewSo, int guide, String serVersion) {
        // The report base URL ends in '?', so the first parameter has no leading '&'. serVersion
        // is "" for check failures and the local version when nothing needs upgrading.
        StringBuilder sb = new StringBuilder(mReportBaseUrl);
        sb.append("locVer=" + mLocalVersion);
        sb.append("&serVer=" + serVersion);
        sb.append("&mac=" + (mDeviceMac == null ? "" : URLEncoder.encode(mDeviceMac)));
        sb.append("&model=" + URLEncoder.encode(Build.MODEL));
        sb.append("&vendor=" + URLEncoder.encode(Build.MANUFACTURER));
        sb.append("&romVer=" + URLEncoder.encode(Build.VERSION.RELEASE));
        sb.append("&netType=" + mNetworkType);
        sb.append("&uuid=" + mDeviceId);
        sb.append("&appid=" + mAppId);
        sb.append("&termid=" + mTermId);
        sb.append("&so=CDE");
        sb.append("&type=jar");
        sb.append("&act=" + isNewSo);
        sb.append("&result=" + guide);

        return sb.toString().trim();
    }

    /**
     * 发送升级 启动/结束 广播
     * @param start true 启动广播，false 结束广播
     * @param result 升级成功/失败 boolean
     * @return 发送成功为 true，失败为 false
     */
    private boolean sendBroadcast(boolean start, boolean result) {
        // Start and end intents use different actions. Only the end intent carries upgrade_result.
        Intent intent;
        if (start) {
            LogTool.i(TAG, "sendBroadcast. send upgrade start boradcast, process name(%s)",
                    mContext.getPackageName());
            intent = new Intent("com.letv.pp.action.UPGRADE_START");
        } else {
            LogTool.i(TAG, "sendBroadcast. send upgrade end boradcast, "
                            + "process name(%s), upgrade result(%s)",
                    mContext.getPackageName(), (result ? "successfully" : "failed"));
            intent = new Intent("com.letv.pp.UPGRADE_END");
            intent.putExtra("upgrade_result", result);//是否更新成功
        }

        // Every broadcast carries the sending package name under broadcast_flag.
        intent.putExtra("broadcast_flag", mContext.getPackageName());
        try {
            mContext.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            LogTool.w(TAG, "sendBroadcast. " + e.toString());
            return false;
        }
    }

    /** Whether the current active network is mobile network */
    private boolean isMobileNetwork() {
        // Types 3 to 6 count as mobile. Types 1 and 2, and any other value, allow non-forced
        // downloads.
        return mNetworkType == 3 || mNetworkType == 4
                || mNetworkType == 5 || mNetworkType == 6;
    }

    /**
     * Download the file over HTTP.
     * @param url 请求下载地址
     * @return 下载返回的数据，失败则返回 null
     */
    private byte[] downloadFile(String url) {
        // Reads the whole response into memory in chunks of up to 10 KB. The byte array is
        // returned only when the stream ends normally, and null is returned on every failure.
        InputStream in = null;
        HttpURLConnection conn = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream out = null;
        try {
            LogTool.i(TAG, "downloadFile. download the library gz file, url(%s)", url);

            conn = Func.getHttpURLConnection(url, CONNECT_TIME_OUT, READ_TIME_OUT);
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "downloadFile. abnormal response code(%s), url(%s)", responseCode, url);
                return null;
            }

            float complete = 0;
            float totalSize = (float) conn.getContentLength();

            in = conn.getInputStream();

            baos = new ByteArrayOutputStream();
            out = new BufferedOutputStream(baos);

            byte[] temp = new byte[10 * 1024]; //一次最多读取 10K
            int len;
            long startTime = System.currentTimeMillis();
            long time = startTime;
            while ((len = in.read(temp)) != -1) {
                // Checked once per chunk, so enableTask(false) stops a download at the next chunk
                // boundary.
                if (!mTaskEnabled) {
                    LogTool.w(TAG, "downloadFile. task canceled, url(%s)", url);
                    return null;
                }

                // Limits the whole download to 120000 ms, separately from the per-read timeout
                // given to the connection.
                if ((System.currentTimeMillis() - startTime) > 120000) { // 下载总时间超过 2 分钟
                    LogTool.w(TAG, "downloadFile. download timeout(2 minutes), url(%s)", url);
                    return null;
                }

                out.write(temp, 0, len);
                complete += len;

                if (mListener != null) {
                    // Progress is the percentage of the reported content length; for example, 2.5
                    // MB read of 5 MB gives 50. It is sent at most once per 200 ms, directly on
                    // the Timer thread.
                    int progress = Double.valueOf(complete * 100 / totalSize).intValue();
                    if ((System.currentTimeMillis() - time) >= 200) {
                        mListener.progress(progress);
                        time = System.currentTimeMillis();
                    }
                }
            }

            out.flush();
            // The flush pushes buffered bytes through to baos before the bytes are copied out.
            return baos.toByteArray();
        }catch (Exception e) {
            LogTool.e(TAG, "downloadFile. %s, url(%s)", e.toString(), url);
            return null;
        } finally {
            // Closes the streams and disconnects on every path, including the early returns inside
            // the loop.
            Func.closeSilently(baos);
            Func.closeSilently(out);
            Func.closeSilently(in);

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable t) {
                    LogTool.e(TAG, "downloadFile. " + t.toString());
                }
            }
        }
    }

    /**
     * 设置网络切换参数（网络环境变化或网络状态变化）
     * @param networkType 当前网络类型
     */
    public void setChangeParams(int networkType) {
        // Type 1 reads the Ethernet MAC and type 2 the WLAN MAC. Other types keep the previous
        // MAC.
        mNetworkType = networkType;
        if (mNetworkType == 1) { // 当前为有线网络
            mDeviceMac = Func.getEthMac(":");
        } else if (mNetworkType == 2) {
            mDeviceMac = Func.getWlanMac(":");
        }
    }

    /**
     * Enable or disable the upgrade task.
     * @param enabled true 为可用
     */
    public void enableTask(boolean enabled) {
        // Volatile because the Timer and handler threads read it. Disabling does not cancel the
        // timer: it aborts downloads and stops the handler from rescheduling.
        mTaskEnabled = enabled;
    }

    /** Enable timer task */
    public synchronized void startTimerTask() {
        // When upgrades are disabled, completed(false, "") is called directly on the caller's
        // thread.
        if (!mUpgradeEnabled) {
            if (mListener != null)
                mListener.completed(false, "");
            return;
        }

        // Starting again while running has no effect. To change the delay or period, call
        // stopTimerTask first, as both handle methods do.
        if (mTimer != null && mTimerTask != null)
            return;

        try {
            if (mTimer == null)
                mTimer = new Timer();

            if (mTimerTask == null)
                newTimerTask();

            // Timer.schedule with a period runs with a fixed delay. For example, right after a
            // stop the first check comes in 2 minutes, then every 3 hours.
            mTimer.schedule(mTimerTask, mUpgradeDelayTime, mUpgradePeriodTime);

            LogTool.i(TAG, "startTimerTask. upgrade delay time(%s minutes), "
                            + "upgrade period time(%s minutes)",
                    (mUpgradeDelayTime / 60000), (mUpgradePeriodTime / 60000));
        } catch (Exception e) {
            LogTool.e(TAG, "startTimerTask. " + e.toString());
        }
    }

    /** Stop the timer task. resetCount：Do you want to reset the calculator to zero. */
    public synchronized void stopTimerTask(boolean resetCount) {
        // With upgrades disabled nothing was ever scheduled, so the delay and period are left
        // unchanged too.
        if (!mUpgradeEnabled)
            return;

        if (mTimer == null && mTimerTask == null)
            return;

        try {
            // A pending start broadcast is closed with a failed end broadcast.
            if (mIsSendStartBroadcast) {
                mIsSendStartBroadcast = false;
                sendBroadcast(false, false);
            }

            // Drops queued report messages, so those reports are never sent and cannot trigger
            // rescheduling.
            mHandler.removeMessages(MSG_DATA_REPORT);

            if (mTimerTask != null) {
                // Cancelling does not interrupt a run already in progress. That run still finishes
                // and posts its messages.
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge(); // 从计时器的任务队列中删除所有已取消的任务，删除多个取消的任务后调用它可以回收内存
                mTimer = null;
            }

            LogTool.i(TAG, "stopTimerTask.");
        } catch (Exception e) {
            LogTool.e(TAG, "stopTimerTask. " + e.toString());
        }

        if (resetCount) {
            mFailedCount = 0;
        }

        // After any stop, the next start waits 2 minutes and then repeats every 3 hours, unless
        // the caller overwrites these values before restarting.
        mUpgradeDelayTime = mCustomCheckTime;
        mUpgradePeriodTime = mDefaultCheckTime;
    }

    /** Set the listener */
    public void setOnUpgradeListener(OnUpgradeListener listener) {
        mListener = listener;
    }

    /** Gets the listener */
    public OnUpgradeListener getOnUpgradeListener() {
        return mListener;
    }

    /**
     * Created with the no-argument Handler constructor when the instance is built, so it runs on
     * that thread's looper. Both report handling and listener callbacks run there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DATA_REPORT) {
                // Only a successful download (1, 0) replaces the local version.
                if (msg.arg1 == 1 && msg.arg2 == 0) { // Upgrade succeeded, new local version
                    mLocalVersion = (String) msg.obj;
                }

                dataReport(msg.arg1, msg.arg2, (String) msg.obj);

                // A report is sent for every message, including this one, before the early return.
                if (msg.arg1 == 0 && msg.arg2 == 0) // 发现新版本，下载结果稍后上报
                    return;

                // 任务已禁用
                if (!mTaskEnabled)
                    return;

                // networkErrorHandle moves to or stays on the retry schedule.
                // networkNormalHandle(true) clears the failure count and returns to 3 hours.
                if (mNetworkError) { // Request error, network exception.
                    networkErrorHandle();
                } else { // Network normal.
                    networkNormalHandle(true);
                }
            }
        }
    };

}
