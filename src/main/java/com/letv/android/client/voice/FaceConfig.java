package com.letv.android.client.voice;

/**
 * 这里配置人像识别的参数
 */
public class FaceConfig {

    /** 人脸识别授权 id */
    public static String authKey = "";
    /** 人脸识别授权 key */
    public static String authSecret = "";
    /** 授权 ID */
    public static String licenseName = "YOUR_LICENSE_ID";
    /** 授权文件名 */
    public static String licenseFile = "idl-license.face-android";

}
