package com.evtetec.db.sql;

/**
 * KingBase SQL实现类：KingbaseES使用PostgreSQL的SQL
 */
public class KingBaseDiaect extends PostgresqlDiaect
{
}
