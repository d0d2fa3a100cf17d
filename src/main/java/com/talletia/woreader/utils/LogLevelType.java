/*
 * Four log levels, each holding an int from 1 for debug to 4 for error in rising severity. LogUtil
 * compares the constants by identity, not through getValue.
 */
package com.talletia.woreader.utils;

/**
 * 定义日志级别
 */
public enum LogLevelType {
    /**
     * 日志级别为：调试
     */
    TYPE_LOG_LEVEL_DEBUG(1),

    /**
     * 日志级别为：普通信息
     */
    TYPE_LOG_LEVEL_INFO(2),

    /**
     * 日志级别为：警告
     */
    TYPE_LOG_LEVEL_WARNING(3),

    /**
     * 日志级别为：错误
     */
    TYPE_LOG_LEVEL_ERROR(4);

    /**
     * 枚举值
     */
    private final int m_iEnumValue;

    private LogLevelType(int iEnumValue) {
        m_iEnumValue = iEnumValue;
    }

    /**
     * 取枚举值
     * 
     * @return 枚举值
     */
    public int getValue() {
        return m_iEnumValue;
    }

}
