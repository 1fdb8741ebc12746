/*
 * Checks the SQLite database that MySQLiteHelper creates and upgrades, and the read calls of
 * SQLDataSource used with no screen. One test opens a new database and lists its tables from
 * sqlite_master. Another builds the file at each older version by creating the full schema and
 * then stripping what later steps add, so that opening it through MySQLiteHelper must upgrade it
 * to version 6. The last test installs app 1's content and reads rows back through SQLDataSource.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.daldevia.android.zebraprofi.db.MySQLiteHelper;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Coords;
import org.daldevia.android.zebraprofi.model.Signs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 21 and 22: the database on the device, its data files, and the data calls with no screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseGetsEveryTableAndTheRowsOfExamAndPuzzleXml() {
        final SQLiteDatabase db = new MySQLiteHelper(app).getReadableDatabase();
        final List<String> tables = new ArrayList<>();
        // sqlite_master holds one row of type 'table' for each table in the file.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (final String base : Arrays.asList("categories", "questions", "question_maincat",
                "question_categories", "exam_infos", "listovki", "page", "cases", "cases_maincat",
                "cases_question", "cases_question_maincat", "open_question", "open_question_categories",
                "open_question_maincat")) {
            // Each of these content tables exists twice, once bare and once with a "2" suffix; the
            // assertion message names the base table that failed.
            assertTrue(base, tables.contains(base) && tables.contains(base + "2"));
        }
        assertTrue(tables.containsAll(Arrays.asList("signs", "inkoterms_2010", "law_regulations", "puzzle",
                "puzzle_answers", "coords", "checklist", "my_checklist", "my_checklist_row", "additional_content2")));
        // The rows of puzzle (2), puzzle_answers (5) and coords (4) are present on a fresh create.
        // checklist stays empty, while the upgrade test expects 7 rows there.
        assertEquals(6, db.getVersion());
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "puzzle"));
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "puzzle_answers"));
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "coords"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "checklist"));
        db.close();
    }

    /**
     * A database stored at 1, 2 or 3 lacks what the later steps add; one at 4 lacks only the rows
     * of n.json; one at 5 has it all and the fix replays the steps over it. Each ends with the
     * whole schema and the rows of n.json.
     */
    @Test
    public void databaseAtEveryOldVersionIsUpgradedToTheWholeSchema() {
        // The database is deleted for each version, and its directory is created again because
        // openOrCreateDatabase on a File needs the parent to exist.
        final File file = app.getDatabasePath("zebraprofi.db");
        for (final int version : new int[] {1, 2, 3, 4, 5}) {
            app.deleteDatabase("zebraprofi.db");
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // onCreate builds the current schema on a raw handle; the loops below then strip it
            // back to the chosen version.
            new MySQLiteHelper(app).onCreate(old);
            // For version 5, the file is marked 4 and opened once through the helper so it
            // upgrades to 6 and gets every row. It is then reopened raw and set to 5 below, so the
            // final open starts from 5 over a full database.
            if (version == 5) {
                old.setVersion(4);
                old.close();
                new MySQLiteHelper(app).getReadableDatabase().close();
                old = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
            // Below version 4, the type and question_image columns are removed from open_question
            // and cases_question.
            for (final String table : version < 4 ? new String[] {"open_question", "cases_question"} : new String[0]) {
                old.execSQL("ALTER TABLE " + table + " DROP COLUMN type");
                old.execSQL("ALTER TABLE " + table + " DROP COLUMN question_image");
            }
            // Below version 3, the four checklist and extra-content tables are dropped.
            for (final String table : version < 3 ? new String[] {"checklist", "my_checklist", "my_checklist_row",
                    "additional_content2"} : new String[0]) {
                old.execSQL("DROP TABLE " + table);
            }
            // Selects every table with a "2" suffix except additional_content2. The loop tests
            // version < 2 first, so from version 2 on the cursor is never advanced and nothing is
            // dropped.
            try (Cursor c = old.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE '%2'"
                    + " AND name != 'additional_content2'", null)) {
                while (version < 2 && c.moveToNext()) {
                    old.execSQL("DROP TABLE " + c.getString(0));
                }
            }
            // setVersion writes the stored version, which the helper compares with its own to
            // choose the upgrade path.
            old.setVersion(version);
            old.close();

            // Opening through the helper runs the upgrade from the stored version to 6.
            final SQLiteDatabase db = new MySQLiteHelper(app).getReadableDatabase();
            assertEquals(6, db.getVersion());
            // The message "from N" names the starting version when a count fails.
            assertEquals("from " + version, 7, DatabaseUtils.queryNumEntries(db, "checklist"));
            assertEquals(6, DatabaseUtils.queryNumEntries(db, "additional_content2"));
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "exam_infos2"));
            assertEquals(2, DatabaseUtils.queryNumEntries(db, "puzzle"));
            // The cross join has no need for rows: the query fails to compile if any of the four
            // columns is missing, and the column count is known even with zero rows.
            try (Cursor c = db.rawQuery("SELECT o.type, o.question_image, c.type, c.question_image"
                    + " FROM open_question o, cases_question c", null)) {
                assertEquals(4, c.getColumnCount());
            }
            db.close();
        }
    }

    @Test
    public void dataCallsReturnTheRowsOfTheirTables() throws Exception {
        // Installs app 1's content at version 2, the same way a valid code does.
        Content.install(1);
        final SQLDataSource data = new SQLDataSource(app);
        assertEquals(2, data.getPuzzle(1).size());
        assertEquals(0, data.getPuzzle(2).size());

        final List<Coords> coords = data.getCoords("1", 1, 1);
        assertEquals(2, coords.size());
        assertEquals(160, coords.get(1).x);
        assertEquals(200, coords.get(1).y);

        final ArrayList<HashMap<String, Object>> categories = data.getAllCategories(0, 1);
        assertEquals(3, categories.size());
        // _id is read back as a Long and position as an Integer. assertEquals on boxed values
        // needs the exact type, so 2L and 2 are not interchangeable here.
        assertEquals(2L, categories.get(1).get("_id"));
        assertEquals("Организация на превоза", categories.get(1).get("name"));
        assertEquals(2, categories.get(1).get("position"));

        final Signs sign = data.getSign("2.1");
        assertEquals(2, sign.getId());
        assertEquals("2.1", sign.getPicture());
        assertEquals("Клас 2.1 - запалими газове", sign.getDescription());
    }
}
