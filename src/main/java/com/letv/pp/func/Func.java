/*
 * Static helpers for an Android app: gzip conversion of strings and bytes, file writes and copies
 * that go through a ".temp" sibling and a rename, asset lookups and extraction, process and
 * package queries, HTTP GET requests, a device UUID, network interface details, and parsing of
 * query strings and dotted version numbers. The write paths share createDir and renameFile. Each
 * builds a temp file next to the target, streams into it, then deletes any existing target and
 * renames the temp over it. The HTTP methods all get their connection from getHttpURLConnection,
 * which applies the system proxy and timeouts given in seconds. Most methods catch their own
 * exceptions, log them through LogTool, and return an empty, false or null result instead of
 * throwing.
 */
package com.letv.pp.func;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static and there is no instance state; the only mutable shared state is the two
 * public interface-name fields below.
 */
public class Func {
    private static final String TAG = "Func";
    
    /**
     * Interface names that getWlanMac and getEthMac compare against, ignoring case. They are
     * public and not final, so assigning them changes which interface those methods report.
     */
    public static String WALN_MAC = "wlan0";
    public static String ETH_MAC = "eth0";
    
    /**
     * Keys of the map built by getNetworkInfo; each value is a comma-joined list, and the three
     * lists line up entry by entry.
     */
    public static final String NETWORK_CARD_NAME = "NETWORK_CARD_NAME";
    public static final String NETWORK_MAC_ADDRESS = "NETWORK_MAC_ADDRESS";
    public static final String NETWORK_IP_ADDRESS = "NETWORK_IP_ADDRESS";
    
    /**
     * Passed as the delimiter to the MAC helpers; with it the bytes {0x0A, 0xFF} come out as
     * "0A:FF".
     */
    public static final String DELIMITER_COLON = ":";
    
    public static final String DELIMITER_LINE = "-";
    
    /**
     * A null delimiter makes bytesToHexWithDelimiter put nothing between the pairs, so the same
     * bytes come out as "0AFF".
     */
    public static final String DELIMITER_NULL = null;
    
    /**
     * Logs the map size once, then one warning line per header; a null map is ignored. On a map
     * taken from an HttpURLConnection, the status line may appear under a null key, and it is
     * logged that way.
     */
    public static void printHeaderFields(Map<String, List<String>> headerFields, String fileUrl) {
        if (headerFields == null) {
            return;
        }
        
        Iterator<Map.Entry<String, List<String>>> iter = headerFields.entrySet().iterator();
        LogTool.w(TAG, "printHeaderFields. headerFields map size(%s), request url(%s)", headerFields.size(), fileUrl);
        
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            
            // concatenate all the elements in 'values' together into a string and
			// print it out
            String outLine = null;
			// A null value list is logged as null. Otherwise each value is followed by a space, so
			// ["gzip", "chunked"] becomes "gzip chunked ".
			if (values != null) {
				outLine = "";
				for (String value : values) {
					outLine = outLine + value + " ";
				}
			}
			LogTool.w(TAG,
					"printHeaderFields. headerFields key(%s), headerFields value(%s), request url(%s)", key, outLine,
					fileUrl);
        }
    }
    
    /**
     * Same logging as printHeaderFields, applied to the request-side property map of a connection.
     */
    public static void printRequestProperties(Map<String, List<String>> requestProperties, String fileUrl) {
        if (requestProperties == null) {
            return;
        }
        
        Iterator<Map.Entry<String, List<String>>> iter = requestProperties.entrySet().iterator();
        LogTool.w(TAG, "printRequestProperties. requestProperties map size(%s), request url(%s)", requestProperties.size(), fileUrl);
        
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next(); 
            String key = entry.getKey();
            List<String> values = entry.getValue();
            
			// concatenate all the elements in 'values' together into a string and
			// print it out
            String outLine = null;
			if (values != null) {
				outLine = "";
				for (String value : values) {
					outLine = outLine + value + " ";
				}
			}
			LogTool.w(TAG,
					"printRequestProperties. requestProperties key(%s), requestProperties value(%s), request url(%s)",
					key, outLine, fileUrl);
        }
    }
    
    /***
     * 压缩GZip
     */
    public static String compress(String data) {
        // Null or empty input returns "", the same result as a failure, so callers can't tell the
        // two apart.
        if (data == null || data.length() == 0) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream bufferedOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // getBytes() uses the platform default charset, and uncompress decodes with the
            // default charset through toString(), so a round trip matches on the same platform.
            bufferedOutputStream.write(data.getBytes());
            // Closing the gzip stream here, before reading the buffer, is what writes the gzip
            // trailer; reading byteArrayOutputStream first would give incomplete data.
            bufferedOutputStream.close();
            
            // ISO-8859-1 maps each byte value 0 to 255 to exactly one char. That lets the binary
            // gzip output travel as a String and be recovered byte for byte by uncompress.
            return byteArrayOutputStream.toString("ISO-8859-1");
        } catch (Exception e) {
            LogTool.e(TAG, "compress. " + e.toString());
            
            return "";
        } finally {
            closeSilently(byteArrayOutputStream);
            closeSilently(bufferedOutputStream);
        }
    }

    /**
     * Reverse of compress: expects a string built from gzip bytes with ISO-8859-1. Input that is
     * not gzip makes the GZIPInputStream constructor or read throw, and "" is returned.
     */
    public static String uncompress(String data) {
    	if (data == null || data.length() == 0) {
    		return "";
    	}
    	ByteArrayOutputStream byteArrayOutputStream = null;
    	GZIPInputStream bufferedOutputStream = null;
    	ByteArrayInputStream byteArrayInputStream = null;
    	try {
    		byteArrayOutputStream = new ByteArrayOutputStream();
    		byteArrayInputStream = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
    		bufferedOutputStream = new GZIPInputStream(byteArrayInputStream);
    		byte[] buffer = new byte[1024];
    		int bytes_read = 0;
    		// Copies 1024 bytes at a time until read returns -1 at the end of the gzip data.
    		while ((bytes_read = bufferedOutputStream.read(buffer)) >= 0) {
    			byteArrayOutputStream.write(buffer, 0, bytes_read);
    		}
    		
    		return byteArrayOutputStream.toString();
    	} catch (Exception e) {
    		LogTool.e(TAG, "uncompress. " + e.toString());
    		
    		return "";
    	} finally {
    		closeSilently(byteArrayOutputStream);
    		closeSilently(bufferedOutputStream);
    		closeSilently(byteArrayInputStream);
    	}
    }
    
    /***
     * 写文件
     */
    public static void writeFile(String data, String path) {
        // Null or empty data or path writes nothing, so an empty string can't be used to clear a
        // file.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(path)) {
            return;
        }
        
        File tempFile = null;
        BufferedOutputStream outputStream = null;

        try {
            // Content goes to a sibling ".temp" file; createDir makes its parent directories and
            // deletes a leftover temp from an earlier run.
            tempFile = new File(path + ".temp");
            createDir(tempFile);
            
            outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            outputStream.write(data.getBytes(Charset.forName("UTF-8")));
            
            File localFile = new File(path);
            // renameFile deletes any existing file at path and then moves the temp file onto it;
            // outputStream is closed afterwards in the finally block.
            renameFile(tempFile, localFile);
        } catch (Exception e) {
            LogTool.e(TAG, "writeFile. " + e.toString());
        } finally {
            closeSilently(outputStream);
        }
    }
    
    /**
     * Reads a whole text file into a String, choosing the charset from a byte-order mark in the
     * first three bytes. It returns null for an empty path or on any I/O error.
     */
    public static String getFileContent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        
        StringBuffer strBuffer = new StringBuffer();
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader inputStreamReader = null;
        
        try {
            fileInputStream = new FileInputStream(new File(filePath));
            bufferedInputStream = new BufferedInputStream(fileInputStream);

            // mark(3) lets reset() rewind after the three-byte probe; the probe never reads past
            // that limit, so the mark stays valid.
            byte[] firstBytes = new byte[3];
            // 设置读取模式
            bufferedInputStream.mark(firstBytes.length);
			// 读取文件内型
			bufferedInputStream.read(firstBytes);
            
            String charsetName = "UTF-8";
			// As signed bytes, -1,-2 is FF FE. After the rewind the "UTF-16" decoder reads that
			// mark itself and picks the byte order from it.
			if (firstBytes[0] == -1 && firstBytes[1] == -2) {
                charsetName = "UTF-16";
                bufferedInputStream.reset();
			} else if (firstBytes[0] == -2 && firstBytes[1] == -1) {
                charsetName = "Unicode";
                bufferedInputStream.reset();
			} else if (firstBytes[0] == -17 && firstBytes[1] == -69 && firstBytes[2] == -65) {
                charsetName = "UTF-8";
            } else {
                // With no BOM, rewinds so the first bytes are decoded as UTF-8 content. A UTF-8
                // BOM is consumed here, and a UTF-16 BOM is read and dropped by the decoder.
                bufferedInputStream.reset();
            }
            
            inputStreamReader = new InputStreamReader(bufferedInputStream, charsetName);
            int data;
			// Decodes one char at a time into the buffer. A file shorter than three bytes leaves
			// zeros in the unread probe slots, so no mark matches and it is read as UTF-8; an
			// empty file returns "".
			while ((data = inputStreamReader.read()) != -1) {
            	char dataChar = (char)data;
            	strBuffer.append(dataChar);
            }
            
            return strBuffer.toString();
        } catch (Exception e) {
            LogTool.e(TAG, "getFileContent. " + e.toString());
        } finally {
            closeSilently(inputStreamReader);
            closeSilently(bufferedInputStream);
            closeSilently(fileInputStream);
        }
        
        return null;
    }
    
    /**
     * Called from the finally blocks in this class. It catches Throwable so a failing close never
     * replaces the method's result or exception, and a null stream is skipped.
     */
    public static void closeSilently(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }            
        } catch (Throwable e) {
            LogTool.w(TAG, "closeSilently. " + e.toString());
        }
    }
    
    /**
     * Looks up the service that componentClass names in the app's manifest and returns the process
     * name declared for it. If the component is not a registered service, the lookup throws and
     * null is returned.
     */
    public static String getRealProcessName(Context context, Class componentClass) {
        try {
            ComponentName componentName = new ComponentName(context, componentClass);
            ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_SERVICES);
            String processName = serviceInfo.processName;
            
            return processName;
        } catch (Exception e) {
            LogTool.e(TAG, "getRealProcessName. " + e.toString());
        }
        
        return null;
    }
    
    /***
     * 校验是否具有相关权限
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null  || TextUtils.isEmpty(permission)) {
            return false;
        }
        
        try {
            return (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            LogTool.e(TAG, "checkPermission. " + e.toString());
        }
        
        return false;
    }
    
    /**
     * Scans the running app processes for the pid and returns the first match's name, or null if
     * none matches or the list is null.
     */
    public static String getProcessNameFromPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
        
        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        if (pids == null) {
            return null;
        }
        for(ActivityManager.RunningAppProcessInfo appInfo : pids) {
            if (appInfo.pid == pid) {
                return appInfo.processName;
            }
        }
        
        return null;
    }
    
    /**
     * Kills only the first running process whose name equals processName exactly. If the name is
     * not in the running list, nothing happens.
     */
    public static void killProcess(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return;
        }
        
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            if (procList == null) {
                return;
            }
            
            // The break stops after one kill, so a second process with the same name is left
            // running.
            for (int i = 0; i < procList.size(); ++i) {
                if (processName.equals(procList.get(i).processName)) {
                    Process.killProcess(procList.get(i).pid);
                    
                    break;
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "killProcess. " + e.toString());
        }
    }
    
    /**
     * Opens an XML asset and returns the text of the first element whose local name equals verTag.
     * It returns "" for bad arguments, a missing asset, a parse error, or when no such element
     * exists.
     */
    public static String getVersionFromAssetsFile(Context context, String fileName, String verTag) {
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(verTag)) {
            return "";
        }
        
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            if (in == null) {
                return "";
            }
            
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() returns the local name without any prefix, so verTag
            // is matched against the bare tag name.
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(in, "UTF-8");
            
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String itemTag = pullParser.getName();
                    if (verTag.equals(itemTag)) {
                        // nextText() returns the element's text content. An element that contains
                        // child elements makes it throw, and the catch turns that into "".
                        return pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "getVersionFromAssetsFile. " + e.toString());
        } finally {
            closeSilently(in);
        }
        
        return "";
    }
    
    /**
     * Splits a query string on "&" and each item on "=". "a=1&b&c=2=3" gives a="1" and b=null and
     * drops c. A later duplicate key overwrites an earlier one, and an empty query returns null,
     * not an empty map.
     */
    public static HashMap<String, String> parseParams(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        
        HashMap<String, String> map = new HashMap<String, String>();
        String[] queries = query.split("&");
        
        for (String item : queries) {
		    String[] keyValue = item.split("=");
		    // A bare key, or "a=", since split drops trailing empty strings, is stored with a null
		    // value.
		    if (keyValue != null && keyValue.length == 1) {
		        String key = keyValue[0];
		        String value = null;
		        map.put(key, value);
		    }
		
		    // Exactly one "=" stores key and value; "=x" stores the value under an empty key.
		    // Items with two or more "=" signs give three or more parts and are skipped.
		    if (keyValue != null && keyValue.length == 2) {
		        String key = keyValue[0];
		        String value = keyValue[1];
		        map.put(key, value);
		    }
        }
        
        return map;
    }
    
    /**
     * True when the DNS flag equals "1", or when root_domain matches this method's literal
     * exactly. The first flag key is read first, and the second is used only when the first is
     * missing or empty.
     */
    public static boolean isCibnEnabled(HashMap<String, String> data) {
        if (data == null) {
            return false;
        }
        
        String guoGuangFlag = data.get("use_guoguang_dns");
        if (TextUtils.isEmpty(guoGuangFlag)) {
            guoGuangFlag = data.get("use_cibn_dns");
        }
        
        // Only the exact string "1" enables it; "true" or " 1" do not.
        if ("1".equals(guoGuangFlag)) { // 运行走cibn
            return true;
        }
        
        String rootDomain = data.get("root_domain");
        if ("cibn".equals(rootDomain)) {
            return true;
        }
        
        return false;
    }
    
	/**
	 * True only when root_domain equals this method's literal exactly, case included; a null map
	 * or missing key gives false.
	 */
	public static boolean isVmotersEnabled(HashMap<String, String> data) {
	    if (data == null) {
	        return false;
	    }
	    
	    String rootDomain = data.get("root_domain");
	    if ("vmoters".equals(rootDomain)) {
	        return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Same exact, case-sensitive root_domain test as isVmotersEnabled, with a different literal.
	 */
	public static boolean isWasuEnabled(HashMap<String, String> data) {
	    if (data == null) {
	        return false;
	    }
	    
	    String rootDomain = data.get("root_domain");
	    if ("wasu".equals(rootDomain)) {
	        return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Same root_domain test, here against the string "1000", compared as text and not as a number.
	 */
	public static boolean isDsjEnabled(HashMap<String, String> data) {
		if (data == null) {
			return false;
		}

		String rootDomain = data.get("root_domain");
		if ("1000".equals(rootDomain)) {
			return true;
		}

		return false;
	}
    
    /**
    * 数据上报
    */
    public static void dataReport(String url) {
        LogTool.i(TAG, "dataReport. the data report, url(%s)", url);
        
        HttpURLConnection connection = null;
        
        try {
            // Uses 10 second connect and read timeouts. For an empty url getHttpURLConnection
            // returns null, and the next line's call then throws into the catch below.
            connection = Func.getHttpURLConnection(url, 10, 10);
            // Asks the server to close the connection after this single request.
            connection.addRequestProperty("Connection", "close");
            
            // getResponseCode() is the call that actually sends the request and waits for the
            // status line.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "dataReport. abnormal response code(%s), url(%s)", responseCode, url);
            }          
            
        } catch (Exception e) {
            LogTool.e(TAG, "dataReport. %s, url(%s)", e.toString(), url);
        } finally {
            // disconnect() is wrapped in its own try so a failure there is only logged.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    LogTool.e(TAG, "dataReport. " + e.toString());
                }
            }
        }
    }
    
	/**
	 * Builds a device UUID string. Normally it is derived from the Settings android_id; when
	 * android_id equals the fixed literal below, it is derived from the telephony device ID, and
	 * failing that it is random.
	 */
	public static String getUDID(Context context) {
        String uuid = Settings.Secure.getString(context.getContentResolver(), "android_id");
        UUID udid = null;
        // Only this one exact literal is sent to the fallback branch; every other android_id value
        // is hashed directly.
        if (!"9774d56d682e549c".equals(uuid)) {
            try {
                // nameUUIDFromBytes gives a version-3 UUID from the MD5 of the bytes, so the same
                // android_id gives the same result on every call.
                udid = UUID.nameUUIDFromBytes(uuid.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            try {
                TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                String deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    udid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else {
                    // A random UUID differs on each call, so this branch does not give a stable ID
                    // across calls.
                    udid = UUID.randomUUID(); //创建随机UUID
                }
            } catch (Exception e) {
            }
        }
        
        // Any path that left udid null, such as an exception from the telephony service, also
        // falls back to a fresh random UUID.
        return (udid == null ? UUID.randomUUID() : udid).toString();
    }
    
    /**
     * Copies an asset named soName to soPath through a ".temp" sibling and a rename. It returns
     * false for bad arguments or any exception, and true once the copy and rename step have run.
     */
    public static boolean extractLibrary(Context context, String soName, String soPath) {
        if (context == null || TextUtils.isEmpty(soName) || TextUtils.isEmpty(soPath)) {
            return false;
        }
        
        InputStream in = null;
        FileOutputStream out = null;
        
        try {
            in = context.getAssets().open(soName);
            if (in == null) {
                return false;
            }
            
            File tempFile = new File(soPath + ".temp");
            createDir(tempFile);
            
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int length = -1;
            // Streams the asset in 1024-byte chunks so the whole file is never held in memory.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            
            File localFile = new File(soPath);
            renameFile(tempFile, localFile);
        } catch (Exception e) {
            LogTool.e(TAG, "extractLibrary " +e.toString());
            
            return false;
        } finally {
            closeSilently(out);
            closeSilently(in);
        }
        
        return true;
    }
    
    /**
     * Returns the asset's size as reported by available() on a freshly opened stream, or 0 when
     * the asset can't be opened.
     */
    public static long getAssertFileSize(Context ctx, String soFileName) {
        InputStream in = null;
        long soSize = 0;
        
        try {
            in = ctx.getAssets().open(soFileName);
            soSize = in.available();
        } catch (Exception e) {
            LogTool.e(TAG, "getAssertFileSize. " + e.toString());
        } finally {
            closeSilently(in);
        }
        
        return soSize;
    }
    
    /**
     * Checks that an asset exists by opening it and closing it at once; a missing asset throws,
     * which is logged and gives false.
     */
    public static boolean containAssetsFile(Context ctx, String soFileName) {
        if (ctx == null || TextUtils.isEmpty(soFileName)) {
            return false;
        }
        
        InputStream in = null;
        try {
            in = ctx.getAssets().open(soFileName);
            if (in == null) {
                return false;
            }
        } catch (Exception e) {
            LogTool.e(TAG, "containAssetsFile. " + e.toString());
            
            return false;
        } finally {
            closeSilently(in);
        }
        
        return true;
    }
    
    /**
     * Sets the component to the disabled state in PackageManager; DONT_KILL_APP keeps the running
     * app alive. The setting persists until it is changed again.
     */
    public static void unReceiverComponent(Context context, Class<?> receiverClass) {
        try {
            ComponentName componentName = new ComponentName(context, receiverClass);
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogTool.e(TAG, "unReceiverComponent. " + e.toString());
        }
    }
    
    /**
     * Copies the source to the destination, then renames the source to "<src>.test", so the
     * original path no longer holds the file afterwards. The rename result is not checked, so true
     * means the copy succeeded.
     */
    public static boolean copyAndRenameFile(String srcFileName, String dstFileName) {
        if (TextUtils.isEmpty(srcFileName) || TextUtils.isEmpty(dstFileName)) {
            return false;
        }
        
        File srcFile = new File(srcFileName);
        File dstFile = new File(dstFileName);
        boolean copyFlag = copyFile(srcFile, dstFile);
        if (!copyFlag) {
            return false;
        }
        
        // The ".test" suffix is appended to the full source path, e.g. "/data/a.so" becomes
        // "/data/a.so.test".
        File dstFile2 = new File(srcFileName + ".test");
        renameFile(srcFile, dstFile2);
        
        return true;
    }
    
    /**
     * File-based form of the method above, with the same copy followed by renaming the source to a
     * ".test" sibling.
     */
    public static boolean copyAndRenameFile(File srcFile, File dstFile) {
        boolean copyFlag = copyFile(srcFile, dstFile);
        if (!copyFlag) {
            return false;
        }
        
        File dstFile2 = new File(srcFile.getAbsolutePath() + ".test");
        renameFile(srcFile, dstFile2);
        
        return true;
    }
    
    /**
     * Copies srcFileName to dstFileName through "<dst>.temp" and a rename. It returns false for
     * empty names or any I/O error, such as a missing source.
     */
    public static boolean copyFile(String srcFileName, String dstFileName) {
        if (TextUtils.isEmpty(srcFileName) || TextUtils.isEmpty(dstFileName)) {
            return false;
        }
        
        InputStream in = null;
        FileOutputStream out = null;
        
        try {
            File tempFile = new File(dstFileName + ".temp");
            createDir(tempFile);
            
            in = new FileInputStream(srcFileName);
            out = new FileOutputStream(tempFile);
            
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            
            File localFile = new File(dstFileName);
            renameFile(tempFile, localFile);
        } catch (Exception e) {
            LogTool.e(TAG, "copyFile. " + e.toString());
            return false;
        } finally {
            closeSilently(out);
            closeSilently(in);
        }
        
        return true;
    }
    
    /**
     * File-based copy with the same temp-and-rename steps; the temp path is built from dstFile's
     * absolute path.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        InputStream in = null;
        FileOutputStream out = null;
        
        try {
            File tempFile = new File(dstFile.getAbsolutePath() + ".temp");
            createDir(tempFile);
            
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(tempFile);
            
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            
            renameFile(tempFile, dstFile);
        } catch (Exception e) {
            LogTool.e(TAG, "copyFile. " + e.toString());
            return false;
        } finally {
            closeSilently(out);
            closeSilently(in);
        }
        
        return true;
    }
    
    /**
     * String form of renameFile; empty names do nothing.
     */
    public static void renameFile(String srcFileName, String dstFileName) {
        if (TextUtils.isEmpty(srcFileName) || TextUtils.isEmpty(dstFileName)) {
            return;
        }
        
        File srcFile = new File(srcFileName);
        File dstFile = new File(dstFileName);
        renameFile(srcFile, dstFile);
    }
    
    /**
     * Deletes an existing destination first so the move can take its place. Neither result is
     * returned to callers.
     */
    public static void renameFile(File srcFile, File dstFile) {
        if (dstFile.exists()) {
            dstFile.delete();
        }
        srcFile.renameTo(dstFile);
    }
    
    /**
     * Free space for apps in MiB: available blocks times block size over 1048576. For example,
     * 1000 blocks of 4096 bytes gives 1000 × 0.00390625 = 3.90625; a null StatFs gives 0.
     */
    public static float calculateSizeInMB(StatFs stats) {
        if (stats == null) {
            return 0;
        }
        
        // Dividing the block size by a float keeps the fraction; integer division would give 0 for
        // any block under 1 MiB.
        float megs = (float)1024 * 1024;
        return stats.getAvailableBlocks() * (stats.getBlockSize() / megs);
    }
    
    /**
     * Writes the byte array to localFileName through a ".temp" sibling and a rename. It returns
     * false for null data or any write failure.
     */
    public static boolean saveDataToLocal(byte[] filedata, String localFileName) {
        if (filedata == null) {
            return false;
        }
        
        File tempFile = null;
        BufferedOutputStream bos = null;
        FileOutputStream fs = null;
        ByteArrayInputStream bais = null;
        
        try {
            tempFile = new File(localFileName + ".temp");
            createDir(tempFile);
            
            bais = new ByteArrayInputStream(filedata);
            fs = new FileOutputStream(tempFile);
            bos = new BufferedOutputStream(fs);
            byte[] buffer = new byte[1024];
            
            int len = -1;
            while ((len = bais.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Flushes the buffered stream so all bytes reach the temp file before it is renamed.
            bos.flush();
            
            File localFile = new File(localFileName);
            renameFile(tempFile, localFile);
        } catch (Exception e) {
            LogTool.e(TAG, "saveFileToLocal. " + e.toString());
            
            return false;
        } finally {
            closeSilently(fs);
            closeSilently(bos);
            closeSilently(bais);
        }
        
        return true;
    }
    
    /**
     * Prepares a path for a fresh write. It creates missing parent directories, sets read, write
     * and execute flags if the file already exists, then deletes it so the next FileOutputStream
     * starts from empty. It returns the mkdirs result, or true when the parent already existed.
     */
    private static boolean createDir(File file) {
        boolean isCreateSucceed = true;
    	if (!file.getParentFile().exists()) {
    		isCreateSucceed = file.getParentFile().mkdirs();
    	}
        
		file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        // Deleting here means a temp file left by an interrupted earlier write never mixes with
        // new content.
        if (file.exists()) {
            file.delete();  // 删除文件，重新生成
        }
        
        return isCreateSucceed;
    }
    
    /**
     * Runs both chmod commands through a shell, with the path passed as a separate argument, so
     * the busybox chmod runs only if the first one succeeds.
     */
    public static void setCanReadAndWrite(String filePath) {
        StringBuilder fileBuffer = new StringBuilder();
        fileBuffer.append("chmod ");
        fileBuffer.append("777 ");
        fileBuffer.append("\"$1\" ");
        fileBuffer.append("&& ");
        fileBuffer.append("busybox chmod ");
        fileBuffer.append("777 ");
        fileBuffer.append("\"$1\"");
        
        try {
            // In "sh -c" the word after the script becomes $0 and filePath becomes $1, which the
            // script quotes. exec only starts the process and does not wait for it or check its
            // exit code.
            Runtime.getRuntime().exec(new String[] {"sh", "-c", fileBuffer.toString(), "sh", filePath});
        } catch (Exception e) {
            LogTool.e(TAG, "setCanReadAndWrite. " + e.toString());
        }
    }
    
    /**
     * Gunzips a byte array. It returns null for null input or an I/O error; for a stream that ends
     * early it returns whatever had been written to baos.
     */
    public static byte[] decompressGz(byte[] bytes){
        if (bytes == null) {
            return null;
        }
        
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        GZIPInputStream gzip = null;
        
        try {
            bais = new ByteArrayInputStream(bytes);
            gzip = new GZIPInputStream(bais);
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos);
            byte[] buf = new byte[1024];
            int len = -1;
			while ((len = gzip.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }
            // BufferedOutputStream holds up to its buffer size until flushed, and toByteArray
            // reads only baos, so without this flush the tail of the data would be lost.
            bos.flush();
            
            return baos.toByteArray();
        } catch (EOFException e) {
            LogTool.e(TAG, "decompressGz. " + e.toString());
            
            // the header may be truncated before the output stream exists
            return baos != null ? baos.toByteArray() : null;
        } catch (IOException e) {
            LogTool.e(TAG, "decompressGz. " + e.toString());
        } finally {
            closeSilently(baos);
            closeSilently(bos);
            closeSilently(gzip);
            closeSilently(bais);
        }
        
        return null;
    }
    
    /**
     * MD5 of a byte array as 32 lowercase hex digits. It returns null for null input and "" if the
     * digest fails.
     */
    public static String getFileMD5(byte[] filedata){
        if (filedata == null) {
            return null;
        }
        
        ByteArrayInputStream bais = null;
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            
            bais = new ByteArrayInputStream(filedata);
            // Feeds the digest in 8192-byte chunks; for an in-memory array this gives the same
            // hash as a single update.
            byte[] buffer = new byte[8192];
            int len = -1;
            while ((len = bais.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the 16 digest bytes read as a non-negative number, so toString(16)
            // never yields a minus sign.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = bigInt.toString(16);
            
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 digits
            // and gets one "0" added in front.
            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (Exception e) {
            LogTool.e(TAG, "getFileMD5. " + e.toString());
            return "";
        } finally {
            closeSilently(bais);
        }
        
        return result;
    }
    
	/**
	 * Returns a fixed path under the sdcard root built with File.separator; ctx is not used.
	 */
	public static String getExternalStoragePath(Context ctx) {
		String rootPath = File.separator + "sdcard" + File.separator + "letv";

		return rootPath;
	}
    
    public static String getGatewayIPAddress(Context context) {
        try {
            int ipAddress = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
            
            return Formatter.formatIpAddress(ipAddress);
        } catch (Exception e) {
            LogTool.e(TAG, "getGatewayIPAddress. " + e.toString());
        }
        
        return "";
    }
    
    /**
     * PackageManager throws when the package is not installed, and that is turned into false.
     */
    public static boolean isInstallPackage(Context ctx, String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return false;
        }
        
        return pkgInfo != null;
    }
    
    /**
     * Opens a GET connection with caches off. Timeouts are in seconds and multiplied by 1000, and
     * values of 0 or below leave the platform default. It returns null for an empty url.
     */
    public static HttpURLConnection getHttpURLConnection(String fileUrl, int connTimeout, int readTimeout) 
            throws MalformedURLException, IOException {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        
        HttpURLConnection urlConnection = null;
        
        // With no system proxy host set, the URL opens with the default connection settings.
        if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
            urlConnection = (HttpURLConnection)(new URL(fileUrl)).openConnection();
        } else {
            // When a proxy host is set, URLs that start with the loopback address are opened with
            // NO_PROXY so local requests never go through the proxy.
            if (fileUrl.startsWith("http://127.0.0.1")) {
                urlConnection = (HttpURLConnection)(new URL(fileUrl)).openConnection(java.net.Proxy.NO_PROXY);
            }
            else {
                urlConnection = (HttpURLConnection)(new URL(fileUrl)).openConnection();
                // Other URLs open normally, with the proxy host and port added as request
                // properties on the connection.
                urlConnection.setRequestProperty("http.proxyHost", Proxy.getDefaultHost());
                urlConnection.setRequestProperty("http.proxyPort", String.valueOf(Proxy.getDefaultPort()));
            }
        }
        
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("GET");
        if (connTimeout > 0) {
            urlConnection.setConnectTimeout(connTimeout * 1000);
        }
        if (readTimeout > 0) {
            urlConnection.setReadTimeout(readTimeout * 1000);
        }
        
        return urlConnection;
    }
    
    /**
     * Performs a GET with default timeouts and reads only the first line of the body. It returns
     * that line only when it starts with {"errCode"; a non-200 status, any other body, or an error
     * gives null.
     */
    public static String doHttpGet(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        
        HttpURLConnection urlConnection = null;
        InputStream instream = null;
        BufferedReader reader = null;
        
        try {
            // Passing 0 for both timeouts skips the timeout setters, so the connection keeps the
            // platform defaults.
            urlConnection = getHttpURLConnection(fileUrl, 0, 0);
            
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "doHttpGet. abnormal response code(%s), url(%s)", responseCode, fileUrl);
                return null;
            }
            
            instream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(instream));
            StringBuffer strBuf = new StringBuffer();
            // An empty body makes readLine() return null, which appends the text "null"; that does
            // not pass the prefix test below, so the method returns null.
            strBuf.append(reader.readLine());
            
            // Only this JSON prefix is returned; every other first line falls through to the final
            // null.
            if (strBuf.toString().startsWith("{\"errCode\"")) {
                return strBuf.toString();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "doHttpGet. %s, url(%s)", e.toString(), fileUrl);
            
            return null;
        } finally {
            closeSilently(reader);
            closeSilently(instream);
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                    LogTool.e(TAG, "doHttpGet. " + e.toString());
                }
            }
        }
        
        return null;
    }
    
    /**
     * Same first-line errCode check as the one-argument form, but with caller-given connect and
     * read timeouts in seconds.
     */
    public static String doHttpGet(String fileUrl, int connTimeout, int readTimeout) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        
        HttpURLConnection urlConnection = null;
        InputStream instream = null;
        BufferedReader reader = null;
        
        try {
            urlConnection = getHttpURLConnection(fileUrl, connTimeout, readTimeout);
            
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "doHttpGet. abnormal response code(%s), url(%s)", responseCode, fileUrl);
                return null;
            }
            
            instream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(instream));
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(reader.readLine());
            
            if (strBuf.toString().startsWith("{\"errCode\"")) {
                return strBuf.toString();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "doHttpGet. %s, url(%s)", e.toString(), fileUrl);
            
            return null;
        } finally {
            closeSilently(reader);
            closeSilently(instream);
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                    LogTool.e(TAG, "doHttpGet. " + e.toString());
                }
            }
        }
        
        return null;
    }
    
    /**
     * Performs a GET and, when readWholeContent is true, returns the body as lines joined by "\n".
     * It returns null for an empty url, a non-200 status, readWholeContent false, a 30 second
     * overall limit being passed, or any exception.
     */
    public static String doHttpGet(String fileUrl, boolean readWholeContent, int connTimeout, int readTimeout) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        
        HttpURLConnection urlConnection = null;
        InputStream instream = null;
        BufferedReader reader = null;
        
        try {
            urlConnection = getHttpURLConnection(fileUrl, connTimeout, readTimeout);
            
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "doHttpGet. abnormal response code(%s), url(%s)", responseCode, fileUrl);
                return null;
            }       

            StringBuffer strBuf = null;

            // The request has already been sent and its status checked; with readWholeContent
            // false no body is read and null is returned.
            if (!readWholeContent) {
                return null;
            }

            instream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(instream));
            
            long startTime = System.currentTimeMillis();
            // The overall limit is 30 seconds, checked after each line arrives. A single slow
            // readLine is bounded only by the read timeout.
            long timeoutSec = 30;
            strBuf = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if ((System.currentTimeMillis() - startTime) > (timeoutSec * 1000)) {
                    LogTool.w(TAG, "doHttpGet. download time out(%s s), url(%s)", timeoutSec, fileUrl);

                    return null;
                }

                // readLine() strips "\n" and "\r\n", so each line gets a single "\n" back and CRLF
                // bodies come out with LF endings.
                strBuf.append(line + "\n");
            }

            // Removes only the last "\n", which is the one after the final line. "a\nb\n" becomes
            // "a\nb".
            if (strBuf.indexOf("\n") >= 0) {
                return strBuf.deleteCharAt(strBuf.lastIndexOf("\n")).toString();
            }

            return strBuf.toString();
        } catch (Exception e) {
            LogTool.e(TAG, "doHttpGet. %s, url(%s)", e.toString(), fileUrl);
            
            return null;
        } finally {
            closeSilently(reader);
            closeSilently(instream);
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable e) {
                    LogTool.e(TAG, "doHttpGet. " + e.toString());
                }
            }
        }
    }
    
    /**
     * Returns the MAC of the interface whose name equals WALN_MAC, ignoring case, as upper-case
     * hex joined by delimiter. It returns "" if no such interface has a hardware address or
     * enumeration fails.
     */
    public static String getWlanMac(String delimiter) {     
        try {  
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while (en.hasMoreElements()) {   
                NetworkInterface nif = en.nextElement();  
                byte[] macAddress = nif.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, have a null or empty
                // array and are skipped.
                if (macAddress != null && macAddress.length > 0) {
                    String interfaceName = nif.getName();
                    if (WALN_MAC.equalsIgnoreCase(interfaceName)) {
                        String macText = bytesToHexWithDelimiter(macAddress, delimiter);
                        
                        return macText;
                    }                       
                }
            }              
        } catch (Exception e) {  
            LogTool.e(TAG, "", e);
        }  
        
        return "";
    }
    
    /**
     * Same search as getWlanMac, matching the ETH_MAC name instead.
     */
    public static String getEthMac(String delimiter) {     
        try {  
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while (en.hasMoreElements()) {   
                NetworkInterface nif = en.nextElement();  
                byte[] macAddress = nif.getHardwareAddress();
                if (macAddress != null && macAddress.length > 0) {
                    String interfaceName = nif.getName();
                    if (ETH_MAC.equalsIgnoreCase(interfaceName)) {
                        String macText = bytesToHexWithDelimiter(macAddress, delimiter);
                        
                        return macText;
                    }                       
                }
            }              
        } catch (Exception e) {  
            LogTool.e(TAG, "", e);
        }  
        
        return "";
    }

    /**
     * Collects every interface's usable addresses into three comma-joined lists under the
     * NETWORK_* keys. It returns null when there are no interfaces at all, and an empty map when
     * none has a qualifying address.
     */
    public static Map<String, String> getNetworkInfo(String flag) {
        Map<String, String> ret = null;
        try {
            Enumeration<NetworkInterface> nifArr = NetworkInterface.getNetworkInterfaces();
            if (nifArr != null && nifArr.hasMoreElements()) {
                ret = new HashMap<String, String>();

                StringBuilder cardNameSb = new StringBuilder();
                StringBuilder macAddressSb = new StringBuilder();
                StringBuilder ipAddressSb = new StringBuilder();

                while (nifArr.hasMoreElements()) {
                    NetworkInterface nif = nifArr.nextElement();

                    String interfaceName = nif.getName();
                    if (TextUtils.isEmpty(interfaceName)) {
                        continue;
                    }

                    String macAddress = null;
                    byte[] macAddressArr = nif.getHardwareAddress();
                    if (macAddressArr != null && macAddressArr.length > 0) {
                        macAddress = bytesToHexWithDelimiter(macAddressArr, flag);
                    }
            
                    Enumeration<InetAddress> ipArr = nif.getInetAddresses();
                    // Interfaces with no addresses at all are left out of all three lists.
                    if (ipArr == null || !ipArr.hasMoreElements()) {
                        continue;
                    }

                    while (ipArr.hasMoreElements()) {
                        InetAddress ip = ipArr.nextElement();
                        if (ip.isLoopbackAddress() || ip.isLinkLocalAddress()) {
                            continue;
                        }

                        String ipAddress = ip.getHostAddress().toString();
                        if (TextUtils.isEmpty(ipAddress)) {
                            continue;
                        }
                        
                        LogTool.i(TAG, "getNetworkInfo. network card name(%s), network ip address(%s), network mac address(%s)", interfaceName, ipAddress, macAddress);
                        
                        if (cardNameSb.length() > 0) {
                            cardNameSb.append(",");
                        }
                        cardNameSb.append(interfaceName);
                        ret.put(NETWORK_CARD_NAME, cardNameSb.toString());
                        
                        if (ipAddressSb.length() > 0) {
                            ipAddressSb.append(",");
                        }
                        ipAddressSb.append(ipAddress);
                        ret.put(NETWORK_IP_ADDRESS, ipAddressSb.toString());

                        if (macAddressSb.length() > 0) {
                            macAddressSb.append(",");
                        }
                        // An interface without a MAC adds an empty entry, e.g.
                        // "AA:BB:CC:DD:EE:FF,", so the MAC list keeps the same positions as the
                        // other two.
                        macAddressSb.append(macAddress == null ? "" : macAddress);
                        ret.put(NETWORK_MAC_ADDRESS, macAddressSb.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "", e);
        }

        return ret;
    }

    /**
     * Turns bytes into two-digit upper-case hex pairs, putting delimiter between pairs when it is
     * not empty. {0x0A, 0xFF} with ":" gives "0A:FF"; a null array gives null.
     */
    @SuppressLint("DefaultLocale")
    private static String bytesToHexWithDelimiter(byte[] bytes, String delimiter) {   
        if (bytes == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The sb.length() > 0 test puts the delimiter only between pairs, never before the
            // first one.
            if (!TextUtils.isEmpty(delimiter) && sb.length() > 0) {
                sb.append(delimiter);
			}
            
            // Masking with 0xFF turns the signed byte -1 into 255, giving "ff" and not "ffffffff";
            // single digits such as "a" get a leading zero below.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (1 == hex.length()) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }  
        }  
        // Upper-casing happens once at the end and covers both the hex letters and any letters in
        // the delimiter.
        return sb.toString().toUpperCase();  
    }
	
	/**
	 * Turns a dotted version into one comparable number. For example "1.2.3" gives 1×1000³ +
	 * 2×1000² + 3×1000 = 1002003000, and an empty string gives 0.
	 */
	public static long getVersionNum(String version) {
		if (TextUtils.isEmpty(version)) {
			return 0;
		}

		long versionCode = 0;
		try {
			String[] versions = version.split("\\.");
			for (int i = 0; i < versions.length; ++i) {
				// Each part is weighted by 1000^(3 - i) from the front, whatever the number of parts,
				// so "1.2" and "1.2.0" are equal and a part stays below its neighbour up to 999. A
				// non-numeric part throws, and the parts summed before it are still returned.
				if (i == versions.length - 1) {
					versionCode = (long)((double)versionCode + Long.valueOf(versions[i]) * Math.pow((double)1000, 3 - i));

					continue;
				}

				versionCode = (long)((double)versionCode + Long.valueOf(versions[i]) * Math.pow((double)1000, 3 - i));
			}
		} catch (Exception e) {
			LogTool.e(TAG, "getVersionNum. " + e.toString());
		}

		return versionCode;
	}
    
	/**
	 * Reads the whole file with FileReader's default charset in 1024-char chunks. It returns "" if
	 * the file can't be opened, and only what was read before an error if reading fails partway.
	 */
	public static String loadFileAsString(String filePath) {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(filePath));

			char[] buffer = new char[1024];
			int readLength = -1;
			while ((readLength = reader.read(buffer)) != -1) {
				String result = String.valueOf(buffer, 0, readLength);
				fileData.append(result);
			}
		} catch (Exception e) {
			LogTool.e(TAG, "loadFileAsString. " + e.toString());
		} finally {
			closeSilently(reader);
		}

		return fileData.toString();
	}
}
