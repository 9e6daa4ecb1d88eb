package com.evtetec.db.sql;

/**
 * GBase SQL实现类：GBase 8a使用MySQL的SQL
 */
public class GBaseDiaect extends MysqlDiaect
{
}
