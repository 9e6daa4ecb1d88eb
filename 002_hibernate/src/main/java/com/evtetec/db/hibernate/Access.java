/*
 * Static front door for database work, built on three Spring beans: a query executor, an update
 * executor and an object saver. Most operations come in pairs. The overload without a database
 * identifier looks up the configured default identifier and then calls the overload that takes
 * one, which forwards the call to the matching bean with the identifier as its first argument. The
 * single-row readers run the matching multi-row query and keep only its first row. The Spring
 * context must already be running when the class is first used, because the beans are looked up
 * once during class initialization.
 */
package com.evtetec.db.hibernate;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.module.Pages;
import com.ytmf.util.SpringContextUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description: 数据库访问入口，按默认或指定的数据库标识符执行查询、更新及大字段操作。
 * </p>
 */
public class Access
{


    /**
     * 供外部直接调用，生成UUID。
     */
    private static UUIDGenerator uuidGenerator = new UUIDGenerator();

    /**
     * 供所有方法调用，而不再另创建实例。
     */
    private static IExeQuery exeQuery;

    /**
     * 供所有方法调用，而不再另创建实例。
     */
    private static IExeUpdate exeUpdate;

    /**
     * 供外部直接调用，为了向数据库中保存数据库对象数据。
     */
    private static IObject2Database object2Database;

    private static final Logger logger = Logger.getLogger(Access.class);


    /**
     * Runs once, when the class is first initialized, and fills the three shared fields that every
     * method below reads; if the Spring context is not ready at that moment, the class cannot be
     * used.
     */
    static
    {
        exeUpdate = (IExeUpdate) SpringContextUtil.getBean("exeUpdate");
        exeQuery = (IExeQuery) SpringContextUtil.getBean("exeQuery");
        object2Database = (IObject2Database) SpringContextUtil.getBean("object2Database");
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private Access()
    {
    }

    /**
     * 获取UUID。
     *
     * @return
     */
    public static String getUUID()
    {
        // The value is the toString of the single generator created when the class is loaded.
        return uuidGenerator.toString();
    }

    /**
     * 执行操作集合中SQL语句。
     *
     * @param mapSqlParameters - key取值为SQL语句，value取值为List<Object>类型集合。
     * @return
     */
    public static boolean executeUpdate(LinkedHashMap mapSqlParameters)
    {
        // The default identifier is looked up again on every call rather than kept in a field, so
        // a changed default in configuration is picked up by the next call.
        return executeUpdate(mapSqlParameters, getDefDbIdentifier());
    }

    public static boolean executeUpdate(LinkedHashMap mapSqlParameters, String dbIdentifier)
    {
        // Each key of the map is one SQL statement and its value is that statement's parameter
        // list; a LinkedHashMap keeps the keys in the order they were put in.
        return exeUpdate.executeUpdate(dbIdentifier, mapSqlParameters);
    }

    /**
     * 操作数据库表数据。
     * <p>
     * Description: 执行SQL语句，更新、插入或删除操作。
     * </p>
     *
     * @param sql            ：SQL语句。
     * @param lstParameters：对应SQL语句中的参数值集合，即List<Object>。
     * @return
     */
    public static boolean executeUpdate(String sql, List lstParameters)
    {
        return executeUpdate(sql, lstParameters, getDefDbIdentifier());
    }

    public static boolean executeUpdate(String sql, List lstParameters, String dbIdentifier)
    {
        // The identifier moves from last place here to first place in the executor's argument
        // list.
        return exeUpdate.executeUpdate(dbIdentifier, sql, lstParameters);
    }

    /**
     * 执行操作集合中SQL语句。
     *
     * @param mapSqlParameters - key取值为SQL语句，value取值为List<Object>类型集合。
     * @return
     */
    public static boolean executeMultiUpdate(LinkedHashMap mapSqlParameters)
    {
        return executeMultiUpdate(mapSqlParameters, getDefDbIdentifier());
    }

    public static boolean executeMultiUpdate(LinkedHashMap mapSqlParameters, String dbIdentifier)
    {
        // Takes the same map shape as executeUpdate, but goes to the executor's executeMultiUpdate
        // method instead.
        return exeUpdate.executeMultiUpdate(dbIdentifier, mapSqlParameters);
    }

    /**
     * 插入或修改Clob数据。
     *
     * @param tableName     - 表名
     * @param columnName    - 大字段列名
     * @param lstParameters - 参数值集合
     * @return
     * @see #saveClob(String, String, List, String)
     */
    public static boolean saveClob(String tableName, String columnName, List lstParameters)
    {
        return saveClob(tableName, columnName, lstParameters, getDefDbIdentifier());
    }

    public static boolean saveClob(String tableName, String columnName, List lstParameters, String dbIdentifier)
    {
        // A CLOB save goes to the update executor's updateClob; the parameter list is passed
        // through unchanged.
        return exeUpdate.updateClob(dbIdentifier, tableName, columnName, lstParameters);
    }

    /**
     * 更新BLOB数据。
     *
     * @param tableName   - 表名
     * @param columnName  - 大字段列名
     * @param inputStream - 大字段数据源
     * @param idValue     - 匹配主键值
     * @return
     */
    public static boolean updateBlob(String tableName, String columnName, InputStream inputStream, String idValue)
    {
        return updateBlob(tableName, columnName, inputStream, idValue, getDefDbIdentifier());
    }

    /**
     * 更新BLOB数据。
     *
     * @param tableName    - 表名
     * @param columnName   - 大字段列名
     * @param inputStream  - 大字段数据源
     * @param idValue      - 匹配主键值
     * @param dbIdentifier - 数据库标识
     * @return
     */
    public static boolean updateBlob(String tableName, String columnName, InputStream inputStream, String idValue,
                                     String dbIdentifier)
    {
        // The stream and the key value are handed on as given; this method neither reads nor
        // closes the stream.
        return exeUpdate.updateBlob(dbIdentifier,tableName, columnName, inputStream, idValue);
    }

    /**
     * 保存数据对象。
     *
     * @param mapTableNameAndDataObjects - <pre>key - 表名, value - 数据库表字段数据对象(即data object)</pre>
     * @return
     */
    public static boolean saveObjectData(LinkedHashMap mapTableNameAndDataObjects)
    {
        return saveObjectData(mapTableNameAndDataObjects, getDefDbIdentifier());
    }

    public static boolean saveObjectData(LinkedHashMap mapTableNameAndDataObjects, String dbIdentifier)
    {
        // The map keys are table names and the values are data objects; the saving itself is done
        // by the object saver bean.
        return object2Database.saveObjectData(dbIdentifier, mapTableNameAndDataObjects);
    }

    /**
     * 获取一行结果并封装成List。
     *
     * @param sql
     * @param lstConditions
     * @return
     */
    public static List getSingleList(String sql, List lstConditions)
    {
        return getSingleList(sql, lstConditions, getDefDbIdentifier());
    }

    public static List getSingleList(String sql, List lstConditions, String dbIdentifier)
    {
        // Runs the full multi-row query and keeps only row 0; for example, rows [[1,"a"],[2,"b"]]
        // give [1,"a"].
        List multiList = getMultiList(sql, lstConditions, dbIdentifier);
        List singleList = null;
        if (multiList != null && !multiList.isEmpty())
        {
            singleList = (List) multiList.get(0);
        }
        else
        {
            // No rows, or a null result, gives a new empty list, so this method never returns
            // null.
            singleList = new ArrayList(0);
        }
        if (multiList != null)
        {
            // The outer result list is cleared once row 0 has been taken; the returned row stays
            // valid because it is a separate list object.
            multiList.clear();
        }
        return singleList;
    }

    /**
     * 获取多行查询结果，以List封装。
     *
     * @param sql
     * @param lstConditions
     * @return
     */
    public static List getMultiList(String sql, List lstConditions)
    {
        return getMultiList(sql, lstConditions, getDefDbIdentifier());
    }

    public static List getMultiList(String sql, List lstConditions, String dbIdentifier)
    {
        return exeQuery.getMultiList(dbIdentifier, sql, lstConditions);
    }

    /**
     * 分页查询数据。
     *
     * @param sql
     * @param lstConditions
     * @param pages         - 分页信息
     * @return
     */
    public static List getPagingList(String sql, List lstConditions, Pages pages)
    {
        // The Pages object must not be null; its page number and page size are passed on
        // unchanged, and the default identifier is added by the overload this calls.
        return getPagingList(sql, lstConditions, pages.getPage(), pages.getPageSize());
    }

    public static List getPagingList(String sql, List lstConditions, Pages pages, String dbIdentifier)
    {
        return getPagingList(sql, lstConditions, pages.getPage(), pages.getPageSize(), dbIdentifier);
    }

    public static List getPagingList(String sql, List lstConditions, int iPageNum, int iPageSize)
    {
        return getPagingList(sql, lstConditions, iPageNum, iPageSize, getDefDbIdentifier());
    }

    public static List getPagingList(String sql, List lstConditions, int iPageNum, int iPageSize, String dbIdentifier)
    {
        // Page number and page size go to the query executor as given; this class does no range
        // checks on them.
        return exeQuery.getPagingList(dbIdentifier, sql, lstConditions, iPageNum, iPageSize);
    }

    /**
     * 获取一行查询结果，以Map封装。
     *
     * @param sql
     * @param lstConditions
     * @return
     */
    public static Map getSingleMap(String sql, List lstConditions)
    {
        return getSingleMap(sql, lstConditions, getDefDbIdentifier());
    }

    public static Map getSingleMap(String sql, List lstConditions, String dbIdentifier)
    {
        // Same pattern as getSingleList, but reads rows as maps.
        List multiList = getMultiMap(sql, lstConditions, dbIdentifier);
        Map singleMap = null;
        if (multiList != null && !multiList.isEmpty())
        {
            // Unlike getSingleList, when there are no rows singleMap stays null and null is
            // returned, not an empty map.
            singleMap = (Map) multiList.get(0);
        }
        if (multiList != null)
        {
            multiList.clear();
        }
        return singleMap;
    }

    /**
     * 获取多行查询结果，以Map封装。
     *
     * @param sql
     * @param lstConditions
     * @return
     */
    public static List getMultiMap(String sql, List lstConditions)
    {
        return getMultiMap(sql, lstConditions, getDefDbIdentifier());
    }

    public static List getMultiMap(String sql, List lstConditions, String dbIdentifier)
    {
        return exeQuery.getMultiMap(dbIdentifier, sql, lstConditions);
    }

    /**
     * 分页查询数据。
     *
     * @param sql
     * @param lstConditions
     * @param pages         - 分页信息
     * @return
     */
    public static List getPagingMap(String sql, List lstConditions, Pages pages)
    {
        return getPagingMap(sql, lstConditions, pages.getPage(), pages.getPageSize());
    }

    public static List getPagingMap(String sql, List lstConditions, Pages pages, String dbIdentifier)
    {
        return getPagingMap(sql, lstConditions, pages.getPage(), pages.getPageSize(), dbIdentifier);
    }

    public static List getPagingMap(String sql, List lstConditions, int iPageNum, int iPageSize)
    {
        return getPagingMap(sql, lstConditions, iPageNum, iPageSize, getDefDbIdentifier());
    }

    public static List getPagingMap(String sql, List lstConditions, int iPageNum, int iPageSize, String dbIdentifier)
    {
        return exeQuery.getPagingMap(dbIdentifier, sql, lstConditions, iPageNum, iPageSize);
    }

    /**
     * 获取一行查询结果，封装成dataObjectClass类型的对象数据。
     *
     * @param sql
     * @param lstConditions
     * @param dataObjectClass - 数据字段封装类
     * @return
     */
    public static Object getSingleObject(String sql, List lstConditions, Class dataObjectClass)
    {
        return getSingleObject(sql, lstConditions, dataObjectClass, getDefDbIdentifier());
    }

    public static Object getSingleObject(String sql, List lstConditions, Class dataObjectClass, String dbIdentifier)
    {
        // Returns row 0 converted to an instance of dataObjectClass, or null when there are no
        // rows.
        List multiList = getMultiObject(sql, lstConditions, dataObjectClass, dbIdentifier);
        Object singleObject = null;
        if (multiList != null && !multiList.isEmpty())
        {
            singleObject = multiList.get(0);
            // The clear happens only in the non-empty branch; an empty or null result is left
            // untouched.
            multiList.clear();
        }
        return singleObject;
    }

    /**
     * 获取多行查询结果，封装成dataObjectClass类型的对象数据集合。
     */
    public static List getMultiObject(String sql, List lstConditions, Class dataObjectClass)
    {
        return getMultiObject(sql, lstConditions, dataObjectClass, getDefDbIdentifier());
    }

    public static List getMultiObject(String sql, List lstConditions, Class dataObjectClass, String dbIdentifier)
    {
        return exeQuery.getMultiObject(dbIdentifier, sql, lstConditions, dataObjectClass);
    }

    /**
     * 分页查询数据。
     *
     * @param sql
     * @param lstConditions
     * @param pages           - 分页信息
     * @param dataObjectClass - 数据字段封装类
     * @return
     */
    public static List getPagingObject(String sql, List lstConditions, Pages pages, Class dataObjectClass)
    {
        return getPagingObject(sql, lstConditions, pages.getPage(), pages.getPageSize(), dataObjectClass);
    }

    public static List getPagingObject(String sql, List lstConditions, Pages pages, Class dataObjectClass,
                                       String dbIdentifier)
    {
        return getPagingObject(sql, lstConditions, pages.getPage(), pages.getPageSize(), dataObjectClass, dbIdentifier);
    }

    public static List getPagingObject(String sql, List lstConditions, int iPageNum, int iPageSize,
                                       Class dataObjectClass)
    {
        return getPagingObject(sql, lstConditions, iPageNum, iPageSize, dataObjectClass, getDefDbIdentifier());
    }

    public static List getPagingObject(String sql, List lstConditions, int iPageNum, int iPageSize,
                                       Class dataObjectClass, String dbIdentifier)
    {
        // The executor takes the class before the page number and page size, which is a different
        // order from this method's parameters.
        return exeQuery.getPagingObject(dbIdentifier, sql, lstConditions, dataObjectClass, iPageNum, iPageSize);
    }

    /**
     * 获取查询记录数。
     *
     * @param sql
     * @param lstConditions
     * @return
     */
    public static int getRsCount(String sql, List lstConditions)
    {
        return getRsCount(sql, lstConditions, getDefDbIdentifier());
    }

    public static int getRsCount(String sql, List lstConditions, String dbIdentifier)
    {
        // The count comes straight from the query executor for the given SQL and conditions.
        return exeQuery.getRsCount(dbIdentifier, sql, lstConditions);
    }

    public static String getClobContent(String tableName, String fieldName, String condition)
    {
        // Unlike the other default overloads, this one calls the executor directly instead of
        // going through the overload with an identifier; the result is the same.
        return exeQuery.getClobContent(getDefDbIdentifier(), tableName, fieldName, condition);
    }

    public static String getClobContent(String tableName, String fieldName, String condition, String dbIdentifier)
    {
        return exeQuery.getClobContent(dbIdentifier, tableName, fieldName, condition);
    }

    /**
     * 获取大字段。
     * <p>
     * Description: 根据参数条件获取表中大字段数据，无数据时返回空字符串。
     *
     * @param tableName
     * @param fieldName
     * @param condition - 条件值
     * @return
     */
    public static String getBlobContent(String tableName, String fieldName, String condition)
    {
        return getBlobContent(tableName, fieldName, condition, getDefDbIdentifier());
    }

    public static String getBlobContent(String tableName, String fieldName, String condition, String dbIdentifier)
    {
        // Reads the raw bytes first; the text form is built from them here.
        byte[] blobContent = getBlobContentBytes(tableName, fieldName, condition, dbIdentifier);
        if (blobContent == null)
        {
            // A null byte array becomes an empty string, so callers never receive null from this
            // method.
            return "";
        }
        // Decodes with the platform's default charset, so the same bytes can give different text
        // on machines with different defaults.
        return new String(blobContent);
    }

    public static byte[] getBlobContentBytes(String tableName, String fieldName, String condition)
    {
        return getBlobContentBytes(tableName, fieldName, condition, getDefDbIdentifier());
    }

    public static byte[] getBlobContentBytes(String tableName, String fieldName, String condition, String dbIdentifier)
    {
        // The query executor's getBlobContent returns the raw byte array, which may be null when
        // there is no data.
        return exeQuery.getBlobContent(dbIdentifier, tableName, fieldName, condition);
    }

    public static Map getTableColumnMsg(String tableName)
    {
        // Column names are lower-cased by default.
        return getTableColumnMsg(tableName, true);
    }

    /**
     * 依据表名获取表的全部字段信息
     *
     * @param tableName     - 表名
     * @param isToLowerCase - 是否转为小写
     * @return
     */
    public static Map getTableColumnMsg(String tableName, boolean isToLowerCase)
    {
        return getTableColumnMsg(tableName, isToLowerCase, getDefDbIdentifier());
    }

    public static Map getTableColumnMsg(String tableName, boolean isToLowerCase, String dbIdentifier)
    {
        // Looks up the named table's column information through the query executor; the flag
        // decides whether names come back in lower case.
        return exeQuery.getColumnMsg(dbIdentifier, tableName, isToLowerCase);
    }

    /**
     * 获取数据库中表的表名。
     */
    public static List getTableNames()
    {
        return getTableNames(getDefDbIdentifier());
    }

    public static List getTableNames(String dbIdentifier)
    {
        // Table names come from the query executor for the given identifier.
        return exeQuery.getTableNames(dbIdentifier);
    }




    /**
     * Used by every default overload; the first call loads the configuration, which must happen
     * before the default identifier can be read.
     */
    private static String getDefDbIdentifier()
    {
        // 确保配置信息已加载
        ConfigurationInfoFactory.getConfigurationInfo();

        // The value read here is passed to each executor as its database identifier.
        return DBConfigInfoHelper.getDefaultDatabaseIdentifier();
    }
}
