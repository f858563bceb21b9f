/*
 * Checks that the test runtime boots MyApplication as its application, and that DatabaseManager
 * can write a TB_USER row, read it back by its moblie column and delete it.
 */
package com.online.kcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;

public class AppBootTest extends AppTestBase {

    @Test
    public void bootsFromManifestAndKeepsUserRows() {
        // The application object made by the runtime must be the same one that
        // MyApplication.getInstance returns.
        assertSame(MyApplication.getInstance(), RuntimeEnvironment.getApplication());

        DatabaseManager db = DatabaseManager.getInstance();
        BaseInfo user = new BaseInfo();
        user.put("moblie", "13800000001");
        user.put("id", "7");
        user.put("username", "tester");
        db.replaceRow("TB_USER", user);

        // Read back through the moblie condition, the row must return the values written above.
        BaseInfo read = db.queryOne("TB_USER", TableColumns.userColumns, "moblie='13800000001'");
        assertEquals("tester", read.getValue("username"));
        assertEquals("7", read.getValue("id"));

        db.deleteRows("TB_USER", "moblie='13800000001'");
        // Deleting by the same condition must leave no row, so queryOne returns null.
        assertNull(db.queryOne("TB_USER", TableColumns.userColumns, "moblie='13800000001'"));
    }
}
