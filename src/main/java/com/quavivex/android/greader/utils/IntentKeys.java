package com.quavivex.android.greader.utils;

/**
 * 页面跳转，Intent传参的key
 */
public class IntentKeys {

    /** 内容ID */
    public final static String CONTENT_ID = "CONTENT_ID";

    /** 外部传入的内容id */
    public final static String OUT_CONTENT_ID = "OUT_CONTENT_ID";
    
    /** 外部传入的内容index记录位置 */
    public final static String OUT_CONTENT_INDEX = "OUT_CONTENT_INDEX";
    
    /** 外部传入的内容是否是丛书 */
    public final static String IS_SERIAL_PROP = "IS_SERIAL_PROP";
    
    /** 内容名称 */
    public final static String CONTENT_NAME = "CONTENT_NAME";

    /** 内容类型 */
    public final static String CONTENT_TYPE = "CONTENT_TYPE";

    /** 外部跳转标识 */
    public final static String OUT_TAG = "OUT_TAG";
	
 	/** 是否需要返回到首页 */
	public final static String EXTRA_IS_GOTO_MAIN = "extra_is_goto_main";
 	
    /** 全局内容对象 */
    public final static String CONTENT_INFO = "CONTENT_INFO";
    
	/** 泛指整数值1 */
	public final static int VALUE_ONE = 1;
    
	/** 泛指整数值2 */
	public final static int VALUE_TWO = 2;

	/** 泛指整数值3 */
	public final static int VALUE_THREE = 3;
	
	/** 泛指整数值4 */
	public final static int VALUE_FOUR = 4;
    /**
     * 频道ID
     */
    public final static String CHANNEL_ID = "CHANNEL_ID";
    /**
     * 名家
     */
    public final static String LOGICIANS_ID = "LOGICIANS_ID";

}
