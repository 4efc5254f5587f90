// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform; not served, native face
// detection): how a detection ended.
package com.baidu.idl.face.platform;

/**
 * Only OK exists in this stub; the real SDK's enum also has values for the other states a
 * detection can end in.
 */
public enum FaceStatusEnum {
    OK
}
