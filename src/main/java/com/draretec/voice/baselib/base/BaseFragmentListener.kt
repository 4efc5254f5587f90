package com.draretec.voice.baselib.base

/**
 * @describe fragment 的基本类
 */
interface BaseFragmentListener{

    /**
     * 获取布局文件ID
     */
    fun provideLayout(): Int

    /**
     * Tag name of the fragment.
     */
    fun getTagName(): String

}
