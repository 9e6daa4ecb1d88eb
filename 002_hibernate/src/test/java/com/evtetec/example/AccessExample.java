/*
 * Runs each kind of Access call once on a table example_doc and prints each result: it creates the
 * table from the example.ddl property and saves two objects to get generated ids. It then updates
 * a row, queries as lists, maps, pages and objects, writes and reads a CLOB and a BLOB, and lists
 * columns and tables. The order matters, since the ids that saveObjectData sets are used by every
 * later write and condition.
 */
package com.evtetec.example;

import com.evtetec.db.hibernate.Access;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The library's example: starts the Spring context with the settings of evtetec-db.properties (H2
 * in memory), or of the file that the system property evtetec.config names, and calls Access as an
 * application does.
 */
public class AccessExample
{
    public static void main(String[] args) throws Exception
    {
        // Access is used statically afterwards, so the context must start first; the finally block
        // closes it even when a step throws.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext-evtetec.xml");
        try
        {
            Access.executeUpdate("drop table if exists example_doc", null);
            // resolveEmbeddedValue substitutes ${example.ddl} from the properties the context
            // loaded; that statement must create the columns id, title, pages, created, content
            // and attachment used below.
            Access.executeUpdate(context.getBeanFactory().resolveEmbeddedValue("${example.ddl}"), null);

            // No id is set, so saveObjectData inserts both documents and fills in their ids.
            ExampleDoc first = new ExampleDoc("第一篇 First", 12);
            ExampleDoc second = new ExampleDoc("第二篇 Second", 30);
            LinkedHashMap objects = new LinkedHashMap();
            objects.put("example_doc", Arrays.asList(first, second));
            // The string is built left to right, so saveObjectData runs before getId is read and
            // the new ids get printed.
            System.out.println("saveObjectData: " + Access.saveObjectData(objects) + ", new IDs " + first.getId() + ", " + second.getId());
            // Adds 1 to the first document's pages, so 12 becomes 13.
            System.out.println("executeUpdate: " + Access.executeUpdate("update example_doc set pages = pages + ? where id = ?", Arrays.asList(1, first.getId())));

            // Both rows have pages above 0, so each query below sees two rows.
            String sql = "select id, title, pages, created from example_doc where pages > ? order by title";
            List conditions = Arrays.asList(0);
            System.out.println("getMultiList: " + Access.getMultiList(sql, conditions));
            System.out.println("getSingleMap: " + Access.getSingleMap(sql, conditions));
            // Page 2 of size 1 is the second row in title order.
            System.out.println("getPagingMap, page 2 of size 1: " + Access.getPagingMap(sql, conditions, 2, 1));
            System.out.println("getPagingObject, page 1 of size 1: " + Access.getPagingObject(sql, conditions, 1, 1, ExampleDoc.class));
            // Prints 2, the number of matching rows.
            System.out.println("getRsCount: " + Access.getRsCount(sql, conditions));

            // A bare condition with the generated id quoted as a string literal.
            String condition = "id='" + first.getId() + "'";
            // The list gives the row id first and then the text to store.
            System.out.println("saveClob: " + Access.saveClob("example_doc", "content", Arrays.asList(first.getId(), "大字段内容 CLOB content")));
            System.out.println("getClobContent: " + Access.getClobContent("example_doc", "content", condition));
            // Encoded as UTF-8 here and decoded as UTF-8 below, so the printed text matches the
            // stored text.
            byte[] attachment = "BLOB 附件".getBytes("UTF-8");
            // The last argument is the id of the row to update.
            System.out.println("updateBlob: " + Access.updateBlob("example_doc", "attachment", new ByteArrayInputStream(attachment), first.getId()));
            System.out.println("getBlobContentBytes: " + new String(Access.getBlobContentBytes("example_doc", "attachment", condition), "UTF-8"));

            // Goes through the column map in its own key order; each value is a TableColumn.
            Map columns = Access.getTableColumnMsg("example_doc");
            for (Iterator it = columns.keySet().iterator(); it.hasNext();)
            {
                Object name = it.next();
                com.evtetec.module.TableColumn column = (com.evtetec.module.TableColumn) columns.get(name);
                System.out.println("getTableColumnMsg: " + name + " " + column.getColumnTypeName() + "(" + column.getColumnSize() + ") "
                        + column.getColumnClassName());
            }
            System.out.println("getTableNames: " + Access.getTableNames());
        }
        finally
        {
            context.close();
        }
    }

    /**
     * A data object of table example_doc.
     */
    public static class ExampleDoc
    {
        private String id;
        private String title;
        private int pages;
        /**
         * Set when each object is built, so saved documents carry a creation time without the
         * caller setting one.
         */
        private Timestamp created = new Timestamp(System.currentTimeMillis());

        public ExampleDoc()
        {
        }

        public ExampleDoc(String title, int pages)
        {
            this.title = title;
            this.pages = pages;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public int getPages()
        {
            return pages;
        }

        public void setPages(int pages)
        {
            this.pages = pages;
        }

        public Timestamp getCreated()
        {
            return created;
        }

        public void setCreated(Timestamp created)
        {
            this.created = created;
        }

        /**
         * Gives the printed getPagingObject result readable fields instead of the default object
         * text.
         */
        public String toString()
        {
            return "ExampleDoc[" + id + ", " + title + ", " + pages + ", " + created + "]";
        }
    }
}
