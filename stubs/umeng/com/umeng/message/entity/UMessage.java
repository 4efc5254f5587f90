// Stand-in for Umeng push (com.umeng.message), a remote service with native code: a pushed message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public Map<String, String> extra = new HashMap<>();
}
