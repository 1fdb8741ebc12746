/*
 * Builds and migrates the app's local SQLite database, named zebraprofi.db and kept at schema
 * version 6, and fills it with its initial content. The string constants give the table and column
 * names other code uses, plus the CREATE statements run here. On a new database, onCreate runs the
 * schema steps in order and loads SQL statements from a raw XML resource. On an existing one,
 * onUpgrade starts at the stored version and runs each later step. The steps share the Context for
 * resource and asset access, and a database field that onCreate sets before the XML load reads it.
 */
package org.daldevia.android.zebraprofi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.model.InstallData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SQLiteOpenHelper calls onCreate when the database file has no schema yet, and onUpgrade when the
 * stored version is lower than DATABASE_VERSION.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * The file name of the database in the app's private storage; opening under another name would
     * give a separate, empty database.
     */
    private static final String DATABASE_NAME = "zebraprofi.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored number as oldVersion. The
     * switch in onUpgrade has cases only for stored versions 1 to 5.
     */
    private static final int DATABASE_VERSION = 6;


    /**
     * Gives loadExamPuzzleXML the raw resource and loadNJson the asset; both are read only during
     * create or upgrade.
     */
    private Context mContext;

    /**
     * Assigned only in onCreate, and read only by loadExamPuzzleXML. loadNJson takes its database
     * as a parameter instead, so it does not depend on this field.
     */
    private SQLiteDatabase db;

    // EXAM
    //  exam_infos

    public static final String TABLE_EXAM_INFOS = "exam_infos";
    /**
     * Each name ending in 2 is a second copy of a table with the same columns. Its CREATE
     * statement uses IF NOT EXISTS, so upgradeToSecond can run on a database that already has it.
     */
    public static final String TABLE_EXAM_INFOS2 = "exam_infos2";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_QUESTION_NUMBERS = "question_numbers";
    public static final String COLUMN_POINTS = "points";
    public static final String COLUMN_CORRECT = "correct";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_INFO = "info";

    /**
     * Plain CREATE TABLE, like the other first-set statements, fails if the table exists. It is
     * run only from updateToFirst, which onCreate calls on an empty database.
     */
    private static final String DATABASE_EXAM_INFO =
            "create table exam_infos( _id integer primary key autoincrement, "
            + "category text, question_numbers integer, " +
            "points integer, correct integer, time integer, " +
            "info text );";

    private static final String DATABASE_EXAM_INFO2 =
            "create table  IF NOT EXISTS exam_infos2( _id integer primary key autoincrement, "
                    + "category text, question_numbers integer, " +
                    "points integer, correct integer, time integer, " +
                    "info text );";

    // Questions
    // categories

    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_CATEGORIES2 = "categories2";

    public static final String COLUMN_THEME = "theme";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_NAME = "name";

    private static final String DATABASE_CATEGORIES =
            "create table categories( "
                    + "_id integer primary key autoincrement, theme integer, "
                    + "position integer, name text );";

    private static final String DATABASE_CATEGORIES2 =
            "create table  IF NOT EXISTS categories2( "
                    + "_id integer primary key autoincrement, theme integer, "
                    + "position integer, name text );";

    // questions
    public static final String TABLE_QUESTIONS = "questions";
    public static final String TABLE_QUESTIONS2 = "questions2";

    public static final String COLUMN_QUESTION_TYPE = "questiontype";
    /**
     * Holds the same column name as COLUMN_MAIN_CAT, so either constant names the maincat column.
     */
    public static final String COLUMN_MIANCAT = "maincat";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_PICTURE = "picture";

    public static final String COLUMN_QUESTION_IMAGE = "question_image";
    public static final String COLUMN_ANSWER_1 = "answer_1";
    public static final String COLUMN_ANSWER_2 = "answer_2";
    public static final String COLUMN_ANSWER_3 = "answer_3";
    public static final String COLUMN_ANSWER_4 = "answer_4";
    public static final String COLUMN_ANSWER_5 = "answer_5";
    public static final String COLUMN_CORRECT_1 = "correct_1";
    public static final String COLUMN_CORRECT_2 = "correct_2";
    public static final String COLUMN_CORRECT_3 = "correct_3";
    public static final String COLUMN_CORRECT_4 = "correct_4";
    public static final String COLUMN_CORRECT_5 = "correct_5";

    /**
     * Each question holds up to five answer texts, each paired with an integer correct_N column.
     * points and correct are text columns here, unlike the integer columns of the same names in
     * exam_infos.
     */
    private static final String DATABASE_QUESTIONS =
            "create table questions( "
            + "_id integer primary key autoincrement, questiontype text, maincat integer, "
            + "category integer, number integer, "
            + "name text, type text, question_image text, "
            + "points text, correct text, "
            + "answer_1 text, correct_1 integer, "
            + "answer_2 text, correct_2 integer, "
            + "answer_3 text, correct_3 integer, "
            + "answer_4 text, correct_4 integer, "
            + "answer_5 text, correct_5 integer );";

    private static final String DATABASE_QUESTIONS2 =
            "create table  IF NOT EXISTS questions2( "
                    + "_id integer primary key autoincrement, questiontype text, maincat integer, "
                    + "category integer, number integer, "
                    + "name text, type text, question_image text, "
                    + "points text, correct text, "
                    + "answer_1 text, correct_1 integer, "
                    + "answer_2 text, correct_2 integer, "
                    + "answer_3 text, correct_3 integer, "
                    + "answer_4 text, correct_4 integer, "
                    + "answer_5 text, correct_5 integer );";

    // question maincat
    public static final String TABLE_QUESTION_MAINCAT = "question_maincat";
    public static final String TABLE_QUESTION_MAINCAT2 = "question_maincat2";

    public static final String COLUMN_QUESTIONID = "question_id";

    private static final String DATABASE_QUESTION_MAINCAT = "create table question_maincat(question_id integer,maincat integer)";

    private static final String DATABASE_QUESTION_MAINCAT2 = "create table  IF NOT EXISTS question_maincat2(question_id integer,maincat integer)";

    // question categories
    public static final String TABLE_QUESTION_CATEGORIES = "question_categories";
    public static final String TABLE_QUESTION_CATEGORIES2 = "question_categories2";

    /**
     * Holds the same value as COLUMN_OPEN_QUESTION_CATEGORIES_ID, because question_categories and
     * open_question_categories both name their category column categories_id.
     */
    public static final String COLUMN_QUESTION_CATEGORIES_ID = "categories_id";

    private static final String DATABASE_QUESTION_CATEGORIES = "create table question_categories(question_id integer,categories_id integer)";

    private static final String DATABASE_QUESTION_CATEGORIES2 = "create table  IF NOT EXISTS question_categories2(question_id integer,categories_id integer)";

    //PUZZLE inkoterms2010

    public static final String TABLE_INKOTERMS_2010 = "inkoterms_2010";

    public static final String COLUMN_DESCRIPTION = "description";

    private static final String DATABASE_INKOTERMS_2010 = "create table inkoterms_2010(_id integer primary key autoincrement,position integer,name text,description text)";

    // listovki

    public static final String TABLE_LISTOVKI = "listovki";
    public static final String TABLE_LISTOVKI2 = "listovki2";

    public static final String COLUMN_LISTOVKA = "listovka";
    public static final String COLUMN_LISTOVKA_NUMBER = "listovka_number";

    /**
     * Names the listovki column question. It is a different name from COLUMN_QUESTIONID, which is
     * question_id in the maincat and categories link tables.
     */
    public static final String COLUMN_QUESTION_ID = "question";

    /**
     * listovki has no _id column. Its rows are located by category, listovka_number and position
     * through the non-unique listovkiidx index, so duplicate rows are accepted.
     */
    private static final String DATABASE_LISTOVKI =
            "create table listovki( "
                    + "category integer, listovka_number integer, position integer, "
                    + "theme integer, question integer );";

    private static final String DATABASE_LISTOVKI2 =
            "create table  IF NOT EXISTS listovki2( "
                    + "category integer, listovka_number integer, position integer, "
                    + "theme integer, question integer );";

    public static final String TABLE_SIGNS="signs";

    private static final String DATABASE_SIGNS = "create table signs( _id integer primary key autoincrement, name text, picture text, description text );";

    public static final String TABLE_PAGE="page";
    public static final String TABLE_PAGE2="page2";

    public static final String COLUMN_SLUG = "slug";

    /**
     * slug gets a unique index in createIndexed. A second row with the same slug therefore fails
     * with a constraint error.
     */
    private static final String DATABASE_PAGE = "create table page(_id integer primary key autoincrement,slug text,name text,description text)";

    private static final String DATABASE_PAGE2 = "create table  IF NOT EXISTS page2(_id integer primary key autoincrement,slug text,name text,description text)";


    public static final String TABLE_LAW_REGULATIONS="law_regulations";

    public static final String COLUMN_URL="url";

    private static final String DATABASE_LAW_REGULATIONS = "create table law_regulations(_id integer primary key autoincrement,position integer,name text,url text,description text)";

    public static final String TABLE_CASES="cases";
    public static final String TABLE_CASES2="cases2";

    public static final String COLUMN_SHORT_NAME="short_name";

    private static final String DATABASE_CASES = "create table cases(_id integer primary key autoincrement,short_name text,name text,description text)";

    private static final String DATABASE_CASES2 = "create table  IF NOT EXISTS cases2(_id integer primary key autoincrement,short_name text,name text,description text)";

    public static final String TABLE_CASES_MAINCAT="cases_maincat";
    public static final String TABLE_CASES_MAINCAT2="cases_maincat2";

    public static final String COLUMN_MAIN_CAT="maincat";

    private static final String DATABASE_CASES_MAINCAT = "create table cases_maincat(cases_id integer,maincat integer)";

    private static final String DATABASE_CASES_MAINCAT2 = "create table  IF NOT EXISTS cases_maincat2(cases_id integer,maincat integer)";

    public static final String TABLE_CASES_QUESTION="cases_question";
    public static final String TABLE_CASES_QUESTION2="cases_question2";

    public static final String COLUMN_CASES_ID="cases_id";
    public static final String COLUMN_ANSWER="answer";

    private static final String DATABASE_CASES_QUESTION = "create table cases_question(_id integer primary key autoincrement,cases_id integer,name text,answer text)";

    /**
     * Unlike cases_question, this copy is created with type and question_image columns.
     * upgradeToFour adds those same two columns to the first table.
     */
    private static final String DATABASE_CASES_QUESTION2 = "create table  IF NOT EXISTS cases_question2(_id integer primary key autoincrement,cases_id integer,type text,question_image text,name text,answer text)";

    public static final String TABLE_CASES_QUESTION_MAINCAT="cases_question_maincat";
    public static final String TABLE_CASES_QUESTION_MAINCAT2="cases_question_maincat2";

    public static final String COLUMN_CASES_QUESTION_ID="cases_question_id";

    private static final String DATABASE_CASES_QUESTION_MAINCAT = "create table cases_question_maincat(cases_question_id integer,maincat integer)";

    private static final String DATABASE_CASES_QUESTION_MAINCAT2 = "create table  IF NOT EXISTS cases_question_maincat2(cases_question_id integer,maincat integer)";

    public static final String TABLE_OPEN_QUESTION="open_question";
    public static final String TABLE_OPEN_QUESTION2="open_question2";

    private static final String DATABASE_OPEN_QUESTION = "create table open_question(_id integer primary key autoincrement,name text,answer text)";

    /**
     * Carries the same extra type and question_image columns that upgradeToFour adds to
     * open_question, so both copies end with the same columns.
     */
    private static final String DATABASE_OPEN_QUESTION2 = "create table  IF NOT EXISTS open_question2(_id integer primary key autoincrement,type text,question_image text,name text,answer text)";

    public static final String TABLE_OPEN_QUESTION_CATEGORIES="open_question_categories";
    public static final String TABLE_OPEN_QUESTION_CATEGORIES2="open_question_categories2";

    public static final String COLUMN_OPEN_QUESTION_ID="open_question_id";
    public static final String COLUMN_OPEN_QUESTION_CATEGORIES_ID="categories_id";

    private static final String DATABASE_OPEN_QUESTION_CATEGORIES = "create table open_question_categories(open_question_id integer,categories_id integer)";

    private static final String DATABASE_OPEN_QUESTION_CATEGORIES2 = "create table  IF NOT EXISTS open_question_categories2(open_question_id integer,categories_id integer)";

    public static final String TABLE_OPEN_QUESTION_MAINCAT="open_question_maincat";
    public static final String TABLE_OPEN_QUESTION_MAINCAT2="open_question_maincat2";

    private static final String DATABASE_OPEN_QUESTION_MAINCAT = "create table open_question_maincat(open_question_id integer,maincat integer)";

    private static final String DATABASE_OPEN_QUESTION_MAINCAT2 = "create table  IF NOT EXISTS open_question_maincat2(open_question_id integer,maincat integer)";

    public static final String TABLE_PUZZLE="puzzle";
    public static final String COLUMN_MAIN_PIC="main_pic";

    public static final String TABLE_PUZZLE_ANSWERS="puzzle_answers";

    public static final String COLUMN_PUZZLE="puzzle";
    public static final String COLUMN_ANSWER_ID="answers_id";

    public static final String TABLE_COORDS="coords";

    public static final String COLUMN_X="coord_x";
    public static final String COLUMN_Y="coord_y";

    /**
     * Only the 2 version of this table exists. It is created with IF NOT EXISTS by both
     * upgradeToThird and upgradeToFive.
     */
    private static final String DATABASE_ADDITIONAL_CONTENT2 = "create table  IF NOT EXISTS additional_content2(_id integer primary key autoincrement,type integer,position integer,name text,url text,description text,status integer)";

    private static final String DATABASE_CHECKLIST = "create table  IF NOT EXISTS checklist(_id integer primary key autoincrement,is_label integer,name text,position integer)";

    private static final String DATABASE_MY_CHECKLIST = "create table  IF NOT EXISTS my_checklist(_id integer primary key autoincrement,pps text,registration_number text,route_from text,route_to text,date_created text)";

    /**
     * Links a saved my_checklist entry to checklist items through my_checklist_id and
     * checklist_id, with three integer flags per link. The mychecklistrowidx index covers that
     * pair.
     */
    private static final String DATABASE_MY_CHECKLIST_ROW = "create table  IF NOT EXISTS my_checklist_row(my_checklist_id integer,checklist_id integer,is_disable_label integer,is_operational integer,is_inefficient integer)";

    public static final String TABLE_ADDITIONAL_CONTENT2 = "additional_content2";

    public static final String TABLE_CHECHLIST = "checklist";

    public static final String TABLES_MY_CHECKLIST = "my_checklist";

    public static final String TABLES_MY_CHECKLIST_ROW = "my_checklist_row";

    public static final String COLUMN_TYPE="type";
    public static final String COLUMN_STATUS="status";

    public static final String COLUMN_CHECKLIST_ID="checklist_id";
    public static final String COLUMN_IS_LABEL="is_label";

    public static final String COLUMN_PPS="pps";
    public static final String COLUMN_REGISTRATION_NUMBER="registration_number";
    public static final String COLUMN_ROUTE_FROM="route_from";
    public static final String COLUMN_ROUTE_TO="route_to";
    public static final String COLUMN_CREATED_DATE="date_created";

    public static final String COLUMN_MY_CHECKLIST_ID="my_checklist_id";
    public static final String COLUMN_IS_DISABLE_LABEL="is_disable_label";
    public static final String COLUMN_IS_OPERATIONAL="is_operational";
    public static final String COLUMN_IS_INEFFICIENT="is_inefficient";

    public static final String COLUMN_IS_LICENSE="is_new_license";

    private static final int INSERT_DB_ROW_LIMIT = 400;

    /**
     * Only stores the context. The database file is opened, and onCreate or onUpgrade run, on the
     * first call that asks the helper for a database.
     */
    public MySQLiteHelper(Context mContext ) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext=mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must come before updateToFirst, because loadExamPuzzleXML runs its statements through
        // this field rather than through a parameter.
        this.db=db;

        // The steps run in version order: upgradeToFour alters open_question and cases_question,
        // which updateToFirst creates. onCreate does not call upgradeToFive, so n.json is loaded
        // only through onUpgrade.
        updateToFirst(db);

        upgradeToSecond(db);

        upgradeToThird(db);

        upgradeToFour(db);

    }

    /**
     * Creates the first-set tables, loads their content from the XML resource, and then indexes
     * them. Its statements have no IF NOT EXISTS, so running it on a database with these tables
     * throws.
     */
    private void updateToFirst(SQLiteDatabase db){
        db.execSQL(DATABASE_CATEGORIES);

        db.execSQL(DATABASE_QUESTIONS);
        db.execSQL(DATABASE_QUESTION_MAINCAT);
        db.execSQL(DATABASE_QUESTION_CATEGORIES);
        db.execSQL(DATABASE_EXAM_INFO);
        db.execSQL(DATABASE_LISTOVKI);
        db.execSQL(DATABASE_SIGNS);

        // PUZZLE
        db.execSQL(DATABASE_PAGE);
        db.execSQL(DATABASE_INKOTERMS_2010);

        db.execSQL(DATABASE_LAW_REGULATIONS);

        db.execSQL(DATABASE_CASES);
        db.execSQL(DATABASE_CASES_MAINCAT);
        db.execSQL(DATABASE_CASES_QUESTION);
        db.execSQL(DATABASE_CASES_QUESTION_MAINCAT);

        db.execSQL(DATABASE_OPEN_QUESTION);
        db.execSQL(DATABASE_OPEN_QUESTION_CATEGORIES);
        db.execSQL(DATABASE_OPEN_QUESTION_MAINCAT);

        // Runs after every table above exists, so statements in the resource can insert into any
        // of them.
        loadExamPuzzleXML();

        // The indexes are built after the bulk load, so the inserts run without updating them.
        // Index names without IF NOT EXISTS make this call fail if repeated.
        createIndexed(db);
    }

    /**
     * Every statement here either uses IF NOT EXISTS or inserts only into an empty table, so
     * upgradeToFix can repeat the step without errors or duplicate rows.
     */
    private void upgradeToSecond(SQLiteDatabase db){
        db.execSQL(DATABASE_CATEGORIES2);

        db.execSQL(DATABASE_QUESTIONS2);
        db.execSQL(DATABASE_QUESTION_MAINCAT2);
        db.execSQL(DATABASE_QUESTION_CATEGORIES2);
        db.execSQL(DATABASE_EXAM_INFO2);
        db.execSQL(DATABASE_LISTOVKI2);

        // PUZZLE
        db.execSQL(DATABASE_PAGE2);

        db.execSQL(DATABASE_CASES2);
        db.execSQL(DATABASE_CASES_MAINCAT2);
        db.execSQL(DATABASE_CASES_QUESTION2);
        db.execSQL(DATABASE_CASES_QUESTION_MAINCAT2);

        db.execSQL(DATABASE_OPEN_QUESTION2);
        db.execSQL(DATABASE_OPEN_QUESTION_CATEGORIES2);
        db.execSQL(DATABASE_OPEN_QUESTION_MAINCAT2);

        // Seeds the single exam_infos2 row, only while the table is empty, so that upgradeToFix
        // leaves one. The values follow the column list: category 'p', question_numbers 30,
        // points 30, correct 18, time 60 and an empty info. Passing null for _id lets
        // autoincrement assign it.
        db.execSQL("INSERT INTO exam_infos2 (`_id`,  `category`, `question_numbers`, `points`, `correct`, `time`, `info`) SELECT null, 'p', 30,30,18,60, '' WHERE NOT EXISTS (SELECT 1 FROM exam_infos2)");
        // IF NOT EXISTS, like the tables above, lets upgradeToFix run this method again on a
        // database that has these indexes.
        db.execSQL("CREATE INDEX IF NOT EXISTS categoriesidx2 on categories2(_id, theme)");
        db.execSQL("CREATE INDEX IF NOT EXISTS questionsidx2 on questions2(_id, maincat, questiontype)");
        db.execSQL("CREATE INDEX IF NOT EXISTS examinfoidx2 on exam_infos2(_id, category)");
        db.execSQL("CREATE INDEX IF NOT EXISTS listovkiidx2 on listovki2(category, listovka_number, position)");
        // The unique index makes a second page2 row with the same slug fail, as for page.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS pageunq2 on page2(slug)");
        db.execSQL("CREATE INDEX IF NOT EXISTS pageidx2 on page2(_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS casesidx2 on cases2(_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS casesmaincatidx2 on cases_maincat2(cases_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS casesquestionidx2 on cases_question2(_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS casesquestionmaincatidx2 on cases_question_maincat2(cases_question_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS questionmaincatidx2 on question_maincat2(question_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS questioncategoriesidx2 on question_categories2(question_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS openquestionmaincatidx2 on open_question_maincat2(open_question_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS openquestioncategoriesidx2 on open_question_categories2(open_question_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS openquestionidx2 on open_question2(_id)");
    }

    /**
     * All four tables and indexes use IF NOT EXISTS. The step can run more than once, as it does
     * when onUpgrade starts at version 1 with newVersion 3 or 4.
     */
    private void upgradeToThird(SQLiteDatabase db){
        db.execSQL(DATABASE_CHECKLIST);
        db.execSQL(DATABASE_MY_CHECKLIST);
        db.execSQL(DATABASE_MY_CHECKLIST_ROW);
        db.execSQL(DATABASE_ADDITIONAL_CONTENT2);


        db.execSQL("CREATE INDEX IF NOT EXISTS additional_contentidx2 on additional_content2(_id, status)");
        db.execSQL("CREATE INDEX IF NOT EXISTS checklistidx on checklist(_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS mychecklistidx on my_checklist(_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS mychecklistrowidx on my_checklist_row(my_checklist_id, checklist_id)");
    }

    private void upgradeToFour(SQLiteDatabase db){
        // ADD COLUMN throws if the column already exists, so each column is added only where it is
        // missing and upgradeToFix can run this step again. It must run after updateToFirst has
        // created open_question and cases_question.
        if (!hasColumn(db, "open_question", "type"))
            db.execSQL("ALTER TABLE open_question ADD COLUMN type text");
        if (!hasColumn(db, "open_question", "question_image"))
            db.execSQL("ALTER TABLE open_question ADD COLUMN question_image text");
        if (!hasColumn(db, "cases_question", "type"))
            db.execSQL("ALTER TABLE cases_question ADD COLUMN type text");
        if (!hasColumn(db, "cases_question", "question_image"))
            db.execSQL("ALTER TABLE cases_question ADD COLUMN question_image text");
    }

    /**
     * Whether the table already holds the column; the query reads no rows, only the column names.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 gives a cursor with the table's column names and no rows. An unknown table name
        // makes rawQuery throw, so the table must already exist.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        boolean has = cursor.getColumnIndex(column) != -1;
        cursor.close();
        return has;
    }

    /**
     * Repeats the CREATE statements of upgradeToThird, which do nothing where the tables exist, so
     * a database that reaches this step without upgradeToThird still has the tables before the
     * JSON statements run.
     */
    private void upgradeToFive(SQLiteDatabase db){
        db.execSQL(DATABASE_ADDITIONAL_CONTENT2);
        db.execSQL(DATABASE_CHECKLIST);
        db.execSQL(DATABASE_MY_CHECKLIST);
        db.execSQL(DATABASE_MY_CHECKLIST_ROW);
        // The JSON statements run after the tables exist, so they can insert into
        // additional_content2 and the checklist tables.
        loadNJson(db);
    }

    /**
     * Replays steps two to five, each able to repeat without error, on a database stored at
     * version 5. upgradeToFive runs loadNJson again, so its statements run a second time on such a
     * database.
     */
    private void upgradeToFix(SQLiteDatabase newDb){
        upgradeToSecond(newDb);
        upgradeToThird(newDb);
        upgradeToFour(newDb);
        upgradeToFive(newDb);
    }

    /**
     * Runs inside the open that found the lower stored version. oldVersion picks the first case
     * entered, and the cases below it follow.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // Cases 1 to 3 fall through, so a database stored at version n gets every step after n up
        // to five. newVersion is consulted only in cases 1 and 2.
        switch (oldVersion){
            // Example with oldVersion 1 and newVersion 6: neither check below matches. Control
            // then falls into case 2, so the steps run second, third, four, five, and break stops
            // before case 5. With newVersion 3 or 4, upgradeToThird runs here and again in case 2,
            // which its IF NOT EXISTS statements allow.
            case 1:
                upgradeToSecond(db);
                if(newVersion == 3){
                    upgradeToThird(db);
                }
                if(newVersion == 4){
                    upgradeToThird(db);
                    upgradeToFour(db);
                }
            // Entered directly for a stored version of 2 and by fall-through from case 1. The
            // condition below requires newVersion to equal both 4 and 5 at once, so the call
            // inside never runs.
            case 2:
                upgradeToThird(db);
                if(newVersion == 4 && newVersion == 5){
                    upgradeToThird(db);
                }
            case 3:
                upgradeToFour(db);
            // Stored version 4 runs only upgradeToFive. The break keeps a database stored at 1 to
            // 4 out of upgradeToFix.
            case 4:
                upgradeToFive(db);
                break;
            // Stored version 5, upgrading to 6, replays steps two to five through upgradeToFix,
            // because every one of them can repeat on an existing schema. Any stored version
            // without a case runs no step.
            case 5:
                upgradeToFix(db);
                break;
        }
    }

    /**
     * Reads the raw exam_and_puzzle XML and runs the text of each statement element as one SQL
     * statement through the db field. Any failure is logged and not rethrown, so onCreate still
     * goes on to createIndexed.
     */
    private void loadExamPuzzleXML(){


        try {
            // A resource ID that is not packaged makes openRawResource throw. The catch below logs
            // it, and no content is loaded.
            InputStream file = mContext.getResources().openRawResource(R.raw.exam_and_puzzle);

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(file, null);
            file.close();
            // Collects statement elements in document order, so the statements run in the order
            // the file lists them.
            NodeList node_list = doc.getElementsByTagName("statement");

            // The whole load is one transaction: either every statement's changes are kept or none
            // are.
            db.beginTransaction();
            try {
                for (int i = 0; i < node_list.getLength(); i++) {
                    Node node = node_list.item(i);
                    // The SQL is taken from the element's first child node. An empty element gives
                    // a null node, and the NullPointerException on the next line ends the load
                    // through the catch.
                    Node text_node = node.getChildNodes().item(0);

                    String line = text_node.getNodeValue();
                    // One failing statement, for example a duplicate slug into page, throws before
                    // setTransactionSuccessful. endTransaction then rolls back every statement run
                    // in this load.
                    db.execSQL(line);
                }
                // Reached only when every statement ran without error; without it, endTransaction
                // would discard the whole load.
                db.setTransactionSuccessful();
            }finally {
                db.endTransaction();
            }
        } catch (Throwable t) {
            // Throwable also catches parse errors and runtime errors, so no failure in this method
            // stops table or index creation.
            Log.e("DB", "грешка при exam_and_puzzle");
        }

    }

    /**
     * Runs the SQL statements listed in the n.json asset, in list order, inside one transaction on
     * the given database. It is reached only through upgradeToFive.
     */
    private void loadNJson(SQLiteDatabase myDB){
        InstallData data;
        try{
            // A missing asset throws IOException, which is logged below, and nothing is changed.
            InputStream input = mContext.getAssets().open("n.json");
            InputStreamReader source = new InputStreamReader(input);

            Gson gson = new Gson();
            // Gson maps the file onto InstallData. Its data member is iterated below as a sequence
            // of SQL strings.
            data = gson.fromJson(source, InstallData.class);
            source.close();
            // A file whose data member is absent or null loads nothing and opens no transaction.
            if (data.data != null) {
                // Statements run all-or-nothing: one that fails is not caught here, and
                // endTransaction then runs without success and discards the earlier ones.
                myDB.beginTransaction();
                try {
                    for (String sql : data.data) {
                        myDB.execSQL(sql);
                    }
                    myDB.setTransactionSuccessful();
                } finally {
                    myDB.endTransaction();
                }
            }

        }catch(IOException ex){

            // Read and JSON errors are only logged, so the upgrade goes on without the JSON
            // content.
            Log.w("INSTALL", "IOException");
        }catch (JsonSyntaxException ex){
            Log.w("INSTALL", "JsonSyntaxEx");
        }catch (JsonIOException ex){
            Log.w("INSTALL", "JsonIOEx");
        }
    }

    /**
     * Indexes the first-set tables, including a unique index on page.slug. None use IF NOT EXISTS,
     * so this must run exactly once, after updateToFirst has created the tables.
     */
    private void createIndexed(SQLiteDatabase db){
        //create indexes
        db.execSQL("CREATE INDEX categoriesidx on categories(_id, theme)");
        db.execSQL("CREATE INDEX questionsidx on questions(_id, maincat, questiontype)");
        db.execSQL("CREATE INDEX examinfoidx on exam_infos(_id, category)");
        db.execSQL("CREATE INDEX listovkiidx on listovki(category, listovka_number, position)");
        db.execSQL("CREATE INDEX signsidx on signs(_id)");
        // PUZZLE
        db.execSQL("CREATE INDEX lawregulationsidx on law_regulations(_id)");
        db.execSQL("CREATE INDEX inkoterms2010idx on inkoterms_2010(_id)");
        // Any duplicate slug already loaded into page makes this statement fail, and the exception
        // leaves onCreate.
        db.execSQL("CREATE UNIQUE INDEX pageunq on page(slug)");
        db.execSQL("CREATE INDEX pageidx on page(_id)");
        db.execSQL("CREATE INDEX casesidx on cases(_id)");
        db.execSQL("CREATE INDEX casesmaincatidx on cases_maincat(cases_id)");
        db.execSQL("CREATE INDEX casesquestionidx on cases_question(_id)");
        db.execSQL("CREATE INDEX casesquestionmaincatidx on cases_question_maincat(cases_question_id)");
        db.execSQL("CREATE INDEX questionmaincatidx on question_maincat(question_id)");
        db.execSQL("CREATE INDEX questioncategoriesidx on question_categories(question_id)");
        db.execSQL("CREATE INDEX openquestionmaincatidx on open_question_maincat(open_question_id)");
        db.execSQL("CREATE INDEX openquestioncategoriesidx on open_question_categories(open_question_id)");
        db.execSQL("CREATE INDEX openquestionidx on open_question(_id)");
    }
}
