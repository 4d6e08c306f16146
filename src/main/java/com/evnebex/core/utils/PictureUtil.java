package com.evnebex.core.utils;

/** File path of a picked picture (RCTImagePicker): the native screens' {@link com.evtatra.demo4rent.util.PictureUtil}. */
public class PictureUtil extends com.evtatra.demo4rent.util.PictureUtil {
}
