package com.evtetec.db.sql;

/**
 * DM（达梦）SQL实现类：DM兼容Oracle的函数、ROWNUM及USER_TABLES
 */
public class DMDiaect extends OracleDiaect
{
}
