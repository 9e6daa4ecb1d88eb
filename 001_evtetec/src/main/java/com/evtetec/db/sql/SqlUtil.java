package com.evtetec.db.sql;

import com.evtetec.exception.HorizonException;

import java.util.ArrayList;
import java.util.List;

class SqlUtil
{
    /**
     * 查找SQL语句中第一个select语句段中指定关键字的位置对
     * 
     * @param sql
     *            select语句
     * @param keyword
     *            关键字
     * @return 
     *            指定关键字的最小位置
     */
    public static int findComparedIndex4FirstSelect(String sql, String keyword)
    {
        /*
         * 例：select * from (select aa={select sa from da} from t) aaa; select * from (select
         * aa={select sa from da order by dgd} from t) aaa;
         */
        if (sql == null || sql.trim().length() == 0)
        {
            // Null or blank SQL, an empty keyword, or no select throws HorizonException; a
            // keyword that the SQL lacks gives -1.
            throw new HorizonException("Invalid sql: null or empty"); 
        }
        if (keyword == null || keyword.length() == 0)
        {
            throw new HorizonException("Invalid keyword: null or empty"); 
        }

        // Matching is a case-insensitive substring search, so a keyword inside a longer name, such
        // as "from" in "from_date", also counts.
        String strSql = sql.toLowerCase();

        String select = "select";
        int idxSelect = strSql.indexOf(select);
        if (idxSelect < 0)
        {
            throw new HorizonException("Invalid sql: Not existed(ignore case) the 'select' word in the sql: "
                    + sql); 
        }

        String strKeyword = keyword.toLowerCase();
        int idxKeyword = strSql.indexOf(strKeyword);
        if (idxKeyword < 0)
        {
            return -1;
        }
        // 获取指定索引，开始计算
        int lenKeyword = strKeyword.length();
        // With a single occurrence there is nothing to pair, so it is returned directly.
        if (strSql.indexOf(strKeyword, idxKeyword + lenKeyword) < 0)
        {
            // 不存在第二个，直接返回
            return idxKeyword;
        }

        int lenSelect = select.length();

        List lstIdxSelect = new ArrayList(6);
        List lstIdxKeyword = new ArrayList(6);
        while (idxSelect >= 0)
        {
            lstIdxSelect.add(idxSelect);
            idxSelect = strSql.indexOf(select, idxSelect + lenSelect);
        }

        while (idxKeyword > 0)
        {
            lstIdxKeyword.add(idxKeyword);
            idxKeyword = strSql.indexOf(strKeyword, idxKeyword + lenKeyword);
        }
        // begin to compared
        int sizeSelect = lstIdxSelect.size();
        // if the size of the select list not equeal the size of the keyword list then throws
        // Exception
        if (sizeSelect != lstIdxKeyword.size())
        {
            // Every select must own exactly one keyword occurrence; otherwise no pairing can be
            // made.
            throw new HorizonException("Invalid sql: Not compared times for keyword("
                    + strKeyword + ") with '" + select + "'. SQL: " + sql); 
        }

        // drop the index pairs of nested selects that lie before the matched keyword
        if (sizeSelect > 1)
        {
            // For example, "select (select x from t) y from u" has selects at 0 and 8 and froms at
            // 17 and 27. Select 8 precedes from 17, so that pair goes and 27 is returned.
            for (int i = 1; i < sizeSelect; i++)
            {
                Integer intSelect = (Integer) lstIdxSelect.get(i);
                Integer intKeyword = (Integer) lstIdxKeyword.get(i - 1);
                if (intSelect < intKeyword)
                {
                    lstIdxSelect.remove(i);
                    lstIdxKeyword.remove(i - 1);
                    // The lists shrank, so the same position is checked again.
                    i--;
                    sizeSelect--;
                }
                else
                {
                    break;
                }
            }
        }

        // return keyword first word index position.
        return ((Integer) lstIdxKeyword.get(0)).intValue();
    }
}
