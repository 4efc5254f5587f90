// Stand-in for ARouter's IProvider (com.alibaba:arouter-api): the interface for services that the
// stand-in ARouter creates once per app and hands out by path.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
