package com.evtetec.db.xlob;

/**
 * 大字段处理器
 */
public interface XlobProcessor {
}
