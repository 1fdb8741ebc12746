/*
 * Reads the app's SQLite content tables into model objects and writes saved checklists back, all
 * through one SQLiteDatabase handle obtained from MySQLiteHelper. Most public methods share one
 * pattern: open or openRead, run a query, walk the cursor from moveToFirst until isAfterLast while
 * copying columns into new objects, then close the cursor and the helper. The private helpers
 * getQuestion, getPuzzleAnswerds, countCheckedChecklist and getMyCheclistRow neither open nor
 * close anything, so they only work while their caller's connection is still open. An int x
 * chooses the table set with a "2" suffix when it equals 2, and the unsuffixed tables otherwise.
 * Many text columns pass through Helper.stripQuote before they reach the models.
 */
package org.daldevia.android.zebraprofi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.AdditionalContent;
import org.daldevia.android.zebraprofi.model.Answer;
import org.daldevia.android.zebraprofi.model.Cases;
import org.daldevia.android.zebraprofi.model.CasesQuestion;
import org.daldevia.android.zebraprofi.model.CategoryData;
import org.daldevia.android.zebraprofi.model.Checklist;
import org.daldevia.android.zebraprofi.model.ChecklistAutocomplete;
import org.daldevia.android.zebraprofi.model.Coords;
import org.daldevia.android.zebraprofi.model.ExamInfo;
import org.daldevia.android.zebraprofi.model.Inkoterms;
import org.daldevia.android.zebraprofi.model.LawRegulations;
import org.daldevia.android.zebraprofi.model.MyCheckList;
import org.daldevia.android.zebraprofi.model.OpenQuestion;
import org.daldevia.android.zebraprofi.model.Page;
import org.daldevia.android.zebraprofi.model.PuzzleAnswers;
import org.daldevia.android.zebraprofi.model.PuzzleData;
import org.daldevia.android.zebraprofi.model.Question;
import org.daldevia.android.zebraprofi.model.Signs;

public class SQLDataSource {
	
	/**
	 * Log tag used by execSQL; it holds the fully qualified class name.
	 */
	private static final String TAG = SQLDataSource.class.getName(); 

	/**
	 * Current connection, replaced on every open or openRead call. All query methods and private
	 * helpers read it, so it is only usable between an open call and the matching close.
	 */
	private SQLiteDatabase db;
	/**
	 * Creates and closes the underlying database; close() goes through this helper rather than
	 * through db.
	 */
	private MySQLiteHelper dbHelper;
	/**
	 * Supplies stripQuote, which is applied to most display text read from the content tables.
	 */
	private Helper hlp;
	/**
	 * Projection for the checklist template table; the saved flags from my_checklist_row are not
	 * in it and are read only through joins.
	 */
	private String[] allChecklist = {
		"_id",
		"position",
		"is_label",
		"name"
	};
	
	/**
	 * Projection for the my_checklist header table, shared by fetchMyChecklist and
	 * getChecklistAutoComplete.
	 */
	private String[] allMyChecklist = {
		"_id",
		"pps",
		"registration_number",
		"route_from",
		"route_to",
		"date_created"
	};
	
	private String[] allCases = {
			"_id",
			"short_name",
			"name",
			"description"
	};
	
	private String[] allInkoterms = {
			"_id",
			"position",
			"name",
			"description"
	};
	
	private String[] allLawRegulations = {
			"_id",
			"position",
			"url",
			"name",
			"description"
	};
	
	private String[] allAdditionalContent = {
			"_id",
			"type",
			"position",
			"url",
			"name",
			"description"
	};
	
	private String[] allPage = {
			"_id",
			"slug",
			"name",
			"description"
	};
	
	/**
	 * Projection for signs; getSignsDangers and both getSign overloads read all four columns
	 * through stripQuote.
	 */
	private String[] allSigns = {
			"_id",
			"name",
			"picture",
			"description"
	};
	
	private String[] allPuzzleAnswers = {
			"_id",
			"name",
			"coord_x",
			"coord_y"
	};
	
	/**
	 * Projection for puzzle rows. There is no _id column; answers_id is the value
	 * getPuzzleAnswerds matches against the _id of puzzle_answers rows.
	 */
	private String[] allPuzzle = {
			"puzzle",
			"answers_id",
			"correct",
			"main_pic",
			"name"
	};
	
	/**
	 * Projection for coords; getCoords filters on category, listovka and number but copies only
	 * coord_x and coord_y.
	 */
	private String[] allCoords = {
		"category",
		"listovka",
		"number",
		"coord_x",
		"coord_y"
	};

	private String[] allCategories = {
		"_id",
		"theme",
		"name",
		"position"
	};
	
	/**
	 * Projection for listovki rows; each row points at one question id through its question
	 * column, and getListovki orders the rows by position.
	 */
	private String[] allListovki = {
		"category",
		"listovka_number",
		"position",
		"theme",
		"question"
	};
	
	/**
	 * Five answer_N and correct_N pairs make up the answer slots that cursorToQuestion turns into
	 * Answer objects.
	 */
	private String[] allQuestions = {
		"_id",
		"questiontype",
		"maincat",
		"category",
		"number",
		"name",
		"type",
		"question_image",
		"points",
		"correct",
		"answer_1",
		"correct_1",
		"answer_2",
		"correct_2",
		"answer_3",
		"correct_3",
		"answer_4",
		"correct_4",
		"answer_5",
		"correct_5",
	};
	
	/**
	 * Projection for exam_infos; question_numbers is copied into ExamInfo.question_number.
	 */
	private String[] allExamInfo = {
			"_id",
			"category",
			"question_numbers",
			"points",
			"correct",
			"time",
			"info"
	};

	/**
	 * Only builds the helper objects; no connection exists until open or openRead is called.
	 */
	public SQLDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
		hlp = new Helper(context);
	}
	
	/**
	 * Open database for writing data
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Writable handle. The checklist writers need it for insert, update and transactions, and
		// getCategory and getExamInfo also call this method.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * open database for readonly operation
	 * @throws SQLException
	 */
	public void openRead() throws SQLException {
		db = dbHelper.getReadableDatabase();
	}
	
	public void close() {
		// Closes through the helper, but db still holds the old reference, so open or openRead
		// must be called again before db is used.
		dbHelper.close();
	}
	
	/********************
	 * Categories data
	 ********************/
	
	/**
	 * method for getting all categories
	 * @return all categories
	 */
	public List<CategoryData> getCategories(int x) {
		// x equal to 2 reads categories2 and any other value reads categories. Rows come back in
		// ascending position order, and an empty table gives an empty list.
		List<CategoryData> ccategories = new ArrayList<CategoryData>();
		
		openRead();
		String tableName = x == 2 ? "categories2" : "categories";
		Cursor cursor = db.query(tableName, allCategories, null, null, null, null, "position ASC");
		cursor.moveToFirst();
		
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs; the same holds for every loop of this form below.
		while (!cursor.isAfterLast()) {
			CategoryData comment = cursorToCategory(cursor);
			ccategories.add(comment);
			cursor.moveToNext();
		}
		cursor.close();
		// The connection is closed before returning, so the caller gets a fully built list and
		// needs no open database.
		close();
		
		return ccategories;
	}
	
	public ArrayList<HashMap<String, Object>> getAllCategories(int theme, int x) {
		// Builds one map per category, keyed _id, name and position, in the same position order
		// that getCategories returns. getCategories opens and closes the connection itself.
		ArrayList<HashMap<String, Object>> all_cat = new ArrayList<HashMap<String, Object>>();
		List<CategoryData> ccategories = this.getCategories(x);
		
		for (CategoryData c : ccategories) {
			HashMap<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("_id", c.id);
			tempMap.put("name", c.name);
			tempMap.put("position", c.position);
			all_cat.add(tempMap);
		}
		
		return all_cat;
	}
	
	
	
	/**
	 * method for getting single info about single categoryData
	 * @param _id
	 * @param x the app id; 2 reads categories2
	 * @return a CategoryData
	 */
	public CategoryData getCategory(long _id, int x) {
        // Id 0 returns null before any connection is opened. An id with no row also gives null,
        // through the count check below.
        if(_id == 0) return null;

		CategoryData category = null;
		
		open();
		// The id is concatenated into the selection, so the selectionArgs array is empty because
		// there is no ? placeholder to fill.
		Cursor cursor = db.query(x == 2 ? "categories2" : "categories", allCategories, "_id = " + _id, new String[0], null, null, null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0) {
			category = cursorToCategory(cursor);
		}
		cursor.close();
		close();
		
		return category;		
	}
	
	/**
	 * Method for transferring data to CategoryData class
	 * 
	 * @param cursor
	 * @return a CategoryData
	 */
	private CategoryData cursorToCategory(Cursor cursor) {
		// Reads by column name, so any cursor with _id, name and position columns works. The theme
		// column is in the projection but is not copied.
		CategoryData custom = new CategoryData();
		custom.id = cursor.getLong(cursor.getColumnIndex("_id"));
		custom.name = hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name")));
		custom.position = cursor.getInt(cursor.getColumnIndex("position"));
		return custom;
	}
	
	/********************
	 * Questions data
	 ********************/
	
	/**
	 * Methods for get all questions
	 * @param theme
	 * @param category
	 * @return all questions for category
	 */
	public List<Question> getQuestions(Integer theme, long category, int x) {
		// The three table names switch together on x, so one query never mixes the suffixed and
		// unsuffixed sets.
		List<Question> questions = new ArrayList<Question>();
		
		openRead();
		String table_question = (x == 2) ? "questions2" : "questions";
		String table_question_maincat = (x == 2) ? "question_maincat2" : "question_maincat";
		String table_question_categories = (x == 2) ? "question_categories2" : "question_categories";
		
		// The WHERE tests columns from both joined tables, so despite the LEFT JOINs a question is
		// returned only when it has a maincat link equal to theme and a category link equal to
		// category. A question with two matching link rows in one table would appear twice.
		// Results are ordered by q.number.
		String raw_query = "SELECT q.* " + 
			" FROM " + table_question + " q " +
			" LEFT JOIN " + table_question_maincat + " mc ON q._id = mc.question_id" +  
			" LEFT JOIN " + table_question_categories + " c ON q._id = c.question_id" +  
			" WHERE mc.maincat = " + theme + " AND c.categories_id = " + category +
			" ORDER BY q.number ASC";
		
		Cursor cursor = db.rawQuery(raw_query, null);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			// Questions read on this path keep their own stored points, because is_mf is false.
			Question question = cursorToQuestion(cursor, false, 0);
			questions.add(question);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return questions;
	}
	
	/**
	 * 
	 * @param questionId
	 * @return single question
	 */
	private Question getQuestion(int theme, int questionId, boolean is_mf, int points_mf) {
		// Runs on the connection opened by getListovki and leaves it open. It reads the questions
		// table and returns null when no row has this id.
		Question question = null;
		
		String raw_query = "SELECT q.*" + 
				" FROM questions q " +
				" WHERE q._id = " + questionId + 
				" ORDER BY q.number ASC";
		
		Cursor cursor = db.rawQuery(raw_query, null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			question = cursorToQuestion(cursor, is_mf, points_mf);			
		}
		
		cursor.close();
		
		return question;
	}
	
	/**
	 * method to transfer result to Question class object
	 * @param cursor
	 * @return question object
	 */
	private Question cursorToQuestion(Cursor cursor, boolean is_mf, int points_mf) {
		// When is_mf is true the stored points column is ignored and points_mf is used instead.
		// getListovki passes true and 1, so every question in a listovka is worth 1 point.
		Question question = new Question();
		question.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		question.setName(cursor.getString(cursor.getColumnIndex("name")));
		question.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
		question.setType(cursor.getString(cursor.getColumnIndex("type")));
		question.setQuestion_image(cursor.getString(cursor.getColumnIndex("question_image")));
		question.setCorrect(cursor.getInt(cursor.getColumnIndex("correct")));
		question.setPoints(is_mf ? points_mf : cursor.getInt(cursor.getColumnIndex("points")));
		
		List<Answer> answers = new ArrayList<Answer>();
		
		String answer_1 = cursor.getString(cursor.getColumnIndex("answer_1"));
		int correct_1 = cursor.getInt(cursor.getColumnIndex("correct_1"));
		
		String answer_2 = cursor.getString(cursor.getColumnIndex("answer_2"));
		int correct_2 = cursor.getInt(cursor.getColumnIndex("correct_2"));
		
		String answer_3 = cursor.getString(cursor.getColumnIndex("answer_3"));
		int correct_3 = cursor.getInt(cursor.getColumnIndex("correct_3"));
		
		String answer_4 = cursor.getString(cursor.getColumnIndex("answer_4"));
		int correct_4 = cursor.getInt(cursor.getColumnIndex("correct_4"));
		
		String answer_5 = cursor.getString(cursor.getColumnIndex("answer_5"));
		int correct_5 = cursor.getInt(cursor.getColumnIndex("correct_5"));
		
		// Only slots with non-empty text become answers, kept in slot order with their correct_N
		// flag. A question with text in slots 1, 2 and 4 yields three answers at list indexes 0, 1
		// and 2, so a list index does not equal a slot number.
		if(!answer_1.equals("")) {
			Answer answer = new Answer();
			answer.setName(answer_1);
			answer.setCorrect(correct_1);
			answers.add(answer);
		}

		if(!answer_2.equals("")) {
			Answer answer = new Answer();
			answer.setName(answer_2);
			answer.setCorrect(correct_2);
			answers.add(answer);
		}
		
		if(!answer_3.equals("")) {
			Answer answer = new Answer();
			answer.setName(answer_3);
			answer.setCorrect(correct_3);
			answers.add(answer);
		}
		
		if(!answer_4.equals("")) {
			Answer answer = new Answer();
			answer.setName(answer_4);
			answer.setCorrect(correct_4);
			answers.add(answer);
		}
		
		if(!answer_5.equals("")) {
			Answer answer = new Answer();
			answer.setName(answer_5);
			answer.setCorrect(correct_5);
			answers.add(answer);
		}
		question.setAnswers(answers);
		
		return question;
	}
	
	/***********************
	 * Exam data 
	 ***********************/
	
	public ExamInfo getExamInfo(String category, int x) {
		// A null category returns null before opening. Otherwise the category is bound as a ?
		// argument and only the first matching row is copied; null is returned when no row
		// matches.
		ExamInfo examInfo = null;
        if(category == null) return null;
		
		open();
		String table = x == 2 ? "exam_infos2" : "exam_infos";
		Cursor cursor = db.query(table, allExamInfo, "category = ?", new String[]{category}, null, null, null);
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			examInfo = new ExamInfo();
			examInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
			examInfo.category = cursor.getString(cursor.getColumnIndex("category"));
			examInfo.question_number = cursor.getInt(cursor.getColumnIndex("question_numbers"));
			examInfo.points = cursor.getInt(cursor.getColumnIndex("points"));
			examInfo.correct = cursor.getInt(cursor.getColumnIndex("correct"));
			examInfo.time = cursor.getInt(cursor.getColumnIndex("time"));
			examInfo.info = cursor.getString(cursor.getColumnIndex("info"));
		}
		cursor.close();
		close();
		
		return examInfo;		
	}
	
	/*******************
	 * Listovki data
	 ******************/
	
	public List<Question> getListovki(int theme, int category, int number, int x) {
		// Collects the questions of one listovka in one category, in listovki position order, and
		// looks each question id up through getQuestion on this same open connection.
		List<Question> questions = new ArrayList<Question>();
		
		openRead();
		// number and category are concatenated into the selection as integers.
		String condition = "listovka_number = " + number + " AND category = " + category;
		String table = x == 2 ? "listovki2" : "listovki";
		Cursor cursor = db.query(table, allListovki, condition, null, null, null, "position ASC");
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Question question = getQuestion(cursor.getInt(cursor.getColumnIndex("theme")), cursor.getInt(cursor.getColumnIndex("question")),true, 1);
			// A question id with no questions row yields null and is dropped, so the list can be
			// shorter than the number of listovka rows.
			if(question != null)
				questions.add(question);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return questions;
	}
	
	public ArrayList<Coords> getCoords(String category, long listovka_number, long question_number) {
		// Returns every coord_x and coord_y pair for one question of one listovka in one category.
		// There is no ORDER BY, so SQLite decides the order; no matching rows gives an empty list.
		ArrayList<Coords> coords_array = new ArrayList<Coords>();
		
		openRead();
		// category is bound through the ? placeholder, while the two numbers are concatenated into
		// the string.
		String condition = "category = ?" + 
				" AND listovka = " + listovka_number + 
				" AND number = " + question_number;
		Cursor cursor = db.query("coords", allCoords, condition, new String[]{String.valueOf(category)}, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Coords coords = new Coords();
			coords.x = cursor.getInt(cursor.getColumnIndex("coord_x"));
			coords.y = cursor.getInt(cursor.getColumnIndex("coord_y"));
			coords_array.add(coords);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return coords_array;
	}
	
	/************************
	 * Puzzle data
	 ***********************/

	public List<PuzzleData> getPuzzle(int puzzleCat) {
		// Builds one PuzzleData per puzzle row in the given group. Each gets its parsed correct
		// positions and the answers fetched by getPuzzleAnswerds while the connection is still
		// open.
		List<PuzzleData> puzzles = new ArrayList<PuzzleData>();

		openRead();
		Cursor cursor = db.query("puzzle", allPuzzle, "puzzle = " + puzzleCat, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PuzzleData puzzle = new PuzzleData();
			// correct holds comma-separated 1-based answer positions, so "2,5" becomes [2, 5].
			String[] raw_correct = cursor.getString(cursor.getColumnIndex("correct")).split(",");
			int[] correct = new int[raw_correct.length];

			for(int i = 0; i < raw_correct.length; i++) {
				try {
					// Integer.valueOf does not trim, so "2, 5" gives [2, 0]. Any entry that fails
					// to parse becomes 0, and because answer positions start at 1, a 0 marks no
					// answer.
					correct[i] = Integer.valueOf(raw_correct[i]);
				} catch(NumberFormatException e) {
					correct[i] = 0;
				}
			}

			int id = cursor.getInt(cursor.getColumnIndex("answers_id"));

			puzzle.setName(cursor.getString(cursor.getColumnIndex("name")));
			puzzle.setMainPic(cursor.getString(cursor.getColumnIndex("main_pic")));
			puzzle.setCorrect(correct);
			// Must run before close below, because getPuzzleAnswerds uses db without opening it.
			List<PuzzleAnswers> puzzle_answers = getPuzzleAnswerds(id, correct);
			puzzle.setAnswers(puzzle_answers);

			puzzles.add(puzzle);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return puzzles;
	}

	private List<PuzzleAnswers> getPuzzleAnswerds(int id, int[] correct) {
		// Loads every puzzle_answers row whose _id equals id. Each answer is flagged correct when
		// its 1-based position in the cursor appears in correct; with correct [2, 5], the second
		// and fifth rows are flagged. There is no ORDER BY, so positions follow SQLite's row
		// order. This method neither opens nor closes the connection.
		List<PuzzleAnswers> answers = new ArrayList<PuzzleAnswers>();

		Cursor cursor = db.query("puzzle_answers", allPuzzleAnswers, "_id = " + id, null, null, null, null);

		cursor.moveToFirst();
		int index = 1;

		while (!cursor.isAfterLast()) {
			PuzzleAnswers answer = new PuzzleAnswers();
			
			// Every entry is compared, so a position listed twice just sets the same flag again.
			for(int corr : correct) {
				if(index == corr) {
					answer.setCorrect(true);
				}
			}

			answer.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			answer.setName(cursor.getString(cursor.getColumnIndex("name")));
			answer.setX(cursor.getInt(cursor.getColumnIndex("coord_x")));
			answer.setY(cursor.getInt(cursor.getColumnIndex("coord_y")));
			answers.add(answer);
			cursor.moveToNext();
			index++;
		}
		cursor.close();

		return answers;
	}
	
	/***********************
	 * Signs data
	 ********************** */
	public List<Signs> getSignsDangers() {
		// Reads every signs row in ascending _id order and strips quotes from name, picture and
		// description.
		List<Signs> signs_array = new ArrayList<Signs>();
		
		openRead();
		Cursor cursor = db.query("signs", allSigns, null, null, null, null, "_id ASC ");
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Signs sign = new Signs();
			
			sign.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			sign.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			sign.setPicture(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("picture"))));
			sign.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
			
			signs_array.add(sign);
			cursor.moveToNext();
		}
		
		cursor.close();
		close();
		
		return signs_array;
	}
	
	
	public Signs getSign(long id) {
		// Assumes a row with this id exists. There is no count check, so the fields are read
		// straight after moveToFirst.
		openRead();
		String condition = "_id = " + id;
		Cursor cursor = db.query("signs", allSigns, condition, null, null, null, null);
		cursor.moveToFirst();
		
		Signs sign = new Signs();
		sign.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		sign.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		sign.setPicture(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("picture"))));
		sign.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return sign;
	}
	
	public Signs getSign(String name) {
		// Looks a sign up by exact name, bound as a ? argument. Like the id lookup, it reads the
		// first row without a count check, so only the first of several rows with the same name is
		// returned.
		openRead();
		String condition = "name = ?";
		Cursor cursor = db.query("signs", allSigns, condition, new String[]{name}, null, null, null);
		cursor.moveToFirst();
		
		Signs sign = new Signs();
		sign.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		sign.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		sign.setPicture(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("picture"))));
		sign.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return sign;
	}
	
	/***********************
	 * Page
	 *********************** */
	
	public Page getPageViaSlug(String slug, int x) {
		// Always returns a Page object. When no row has the slug, the Page is left as constructed
		// rather than null, so a null check cannot detect a missing page. The slug is not
		// stripped, but name and description are.
		openRead();
		 String tableName = x == 2 ? "page2" : "page";
		Cursor cursor = db.query(tableName, allPage, "slug = ?", new String[]{slug}, null, null, null);
		cursor.moveToFirst();
		
		Page page = new Page();
		if(cursor.getCount() > 0) {
			page.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			page.setSlug(cursor.getString(cursor.getColumnIndex("slug")));
			page.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			page.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		}		
		
		cursor.close();
		close();
		
		return page;
	}
	
	/***********************
	 * Execute custom SQL
	 *********************** */
	public void execSQL(String sql) {
		// Runs any SQL on the current db, which the caller must have opened. An SQLException is
		// logged at debug level and swallowed, so the caller is not told that the statement
		// failed.
		try {
			db.execSQL(sql);
		} catch(SQLException ex) {
			Log.d(TAG, "SQL exec error " + ex.getMessage());
		}
	}
	
	/***********************
	 * Transaction methods
	 *********************** */
	public void beginTransaction() {
		// These three methods wrap the SQLiteDatabase transaction calls on the current connection.
		// Work between beginTransaction and endTransaction is committed only if
		// setTransactionSuccessfull was called in between; otherwise endTransaction rolls it back.
		db.beginTransaction();
	}
	
	public void setTransactionSuccessfull() {
		db.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		db.endTransaction();
	}
	
	/*************************
	 * Law regulations methods
	 ************************/
	
	public List<LawRegulations> getLawRegulations() {
		// Reads all rows in ascending position order; url is copied as stored, while name and
		// description are stripped.
		List<LawRegulations> law_regulations = new ArrayList<LawRegulations>();		
		
		openRead();
		Cursor cursor = db.query("law_regulations", allLawRegulations, null, null, null, null, "position ASC ");
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			LawRegulations next = new LawRegulations();
			
			next.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			next.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			next.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			next.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			next.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
			
			law_regulations.add(next);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return law_regulations;
	}
	
	public LawRegulations findLawRegulations(long id) {
		// Assumes a row with this id exists, because the fields are read after moveToFirst without
		// a count check.
		openRead();
		Cursor cursor = db.query("law_regulations", allLawRegulations, "_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		
		LawRegulations next = new LawRegulations();	
		
		next.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		next.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		next.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		next.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		next.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return next;
	}
	
	/*************************
	 * Additional content methods
	 ************************/
	public List<AdditionalContent> getAdditionalContent(int type) {
		// Reads only additional_content2 rows with status 1 and the given type, in position order.
		// status is used as a filter but is not read.
		List<AdditionalContent> additional_content = new ArrayList<AdditionalContent>();		
		
		openRead();
		Cursor cursor = db.query("additional_content2", allAdditionalContent, "status = 1 and type = " + type, null, null, null, "position ASC ");
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			AdditionalContent next = new AdditionalContent();
			
			next.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			next.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			next.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			next.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			next.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
			
			additional_content.add(next);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return additional_content;
	}
	
	public AdditionalContent findAdditionalContent(long id) {
		openRead();
		// Unlike the list query, this id lookup has no status filter. It also assumes the row
		// exists, since there is no count check.
		Cursor cursor = db.query("additional_content2", allAdditionalContent, "_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		
		AdditionalContent next = new AdditionalContent();	
		
		next.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		next.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		next.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		next.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		next.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return next;
	}
	
	
	/*********************
	 * Cases methods
	 * @param x 
	 ********************/
	public List<Cases> casesList(int maincat, int x) {
		// Lists the cases linked to maincat, ordered by _id. The WHERE on cm.maincat makes the
		// LEFT JOIN keep only linked cases, and a case linked twice to the same maincat would
		// appear twice.
		List<Cases> cases = new ArrayList<Cases>();
		
		String table_cases = (x == 2) ? "cases2" : "cases";
		String table_cases_maincat = (x == 2) ? "cases_maincat2" : "cases_maincat";
		
		openRead();
		
		String raw_query = "SELECT c.*" + 
				" FROM " + table_cases +  " as c " +
				" LEFT JOIN " + table_cases_maincat + " cm ON c._id = cm.cases_id" +  
				" WHERE cm.maincat = " + maincat +
				" ORDER BY c._id ASC";		
		
		Cursor cursor = db.rawQuery(raw_query, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Cases next = new Cases();
			
			next.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			next.setShortName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("short_name"))));
			next.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			next.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
			
			
			cases.add(next);
			cursor.moveToNext();
		}
		cursor.close();
		close();		
		
		return cases;
	}
	
	public Cases getCases(long id, int x) {
		openRead();
		String tableCases = (x == 2) ? "cases2" : "cases";
		// There is no count check, so a row with this id is assumed to exist.
		Cursor cursor = db.query(tableCases, allCases, "_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		
		Cases cases = new Cases();
		
		cases.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		cases.setShortName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("short_name"))));
		cases.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		cases.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return cases;
	}
	
	
	/*****************************
	 * Case questions methods
	 * @param x 
	 ****************************/
	public List<CasesQuestion> caseQuestionsList(int maincat, long cases_id, int x) {
		// Returns the questions of one case that are linked to maincat; each row also carries the
		// case's name under the alias cases_name.
		List<CasesQuestion> casesQuestionList = new ArrayList<CasesQuestion>();
		
		String tableCaseQuestion = (x == 2) ? "cases_question2" : "cases_question";
		String tableCaseQuestionMaincat = (x == 2) ? "cases_question_maincat2" : "cases_question_maincat";
		String tableCases = (x == 2) ? "cases2" : "cases";
		
		openRead();
		
		// Every row shares q.cases_id, so c._id is the same in all of them, and the ORDER BY
		// leaves their relative order to SQLite.
		String raw_query = "SELECT q.*, c.name as cases_name" + 
				" FROM " + tableCaseQuestion +  " as q " +
				" LEFT JOIN " + tableCaseQuestionMaincat + " qm ON q._id = qm.cases_question_id" +
				" LEFT JOIN " + tableCases + " c ON c._id = q.cases_id" + 
				" WHERE q.cases_id = " + cases_id + " AND qm.maincat = " + maincat +
				" ORDER BY c._id ASC";

		Cursor cursor = db.rawQuery(raw_query, null);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			CasesQuestion casesQuestion = new CasesQuestion();
			
			casesQuestion.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			casesQuestion.setCasesId(cursor.getLong(cursor.getColumnIndex("cases_id")));
			// If reading type throws, for example when the column is not in the result, the type
			// falls back to "normal" instead of failing the whole list.
			try {
				casesQuestion.setType(cursor.getString(cursor.getColumnIndex("type")));
			} catch(Exception ex) {
				casesQuestion.setType("normal");
			}
			casesQuestion.setQuestion_image(cursor.getString(cursor.getColumnIndex("question_image")));
			casesQuestion.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			casesQuestion.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
			// The case short-name field receives the case's name column through the cases_name
			// alias, not its short_name column.
			casesQuestion.setCaseShortName(cursor.getString(cursor.getColumnIndex("cases_name")));
			
			casesQuestionList.add(casesQuestion);
			cursor.moveToNext();
		}
		
		cursor.close();
		close();
		
		return casesQuestionList;
	}
	
	/*************************
	 * Inkoterms 2010 methods
	 ************************/
	public List<Inkoterms> getInkoterms() {
		// Reads all inkoterms_2010 rows in ascending position order, with name and description
		// stripped.
		List<Inkoterms> inkoterms = new ArrayList<Inkoterms>();
		
		openRead();
		Cursor cursor = db.query("inkoterms_2010", allInkoterms, null, null, null, null, "position ASC ");
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Inkoterms ink = new Inkoterms();
			
			ink.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			ink.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			ink.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			ink.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
			
			inkoterms.add(ink);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return inkoterms;
	}
	
	public Inkoterms findInkoterms(long id) {
		openRead();
		// Assumes a row with this id exists, because the fields are read after moveToFirst without
		// a count check.
		Cursor cursor = db.query("inkoterms_2010", allInkoterms, "_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		
		Inkoterms ink = new Inkoterms();
		
		ink.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		ink.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		ink.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
		ink.setDescription(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("description"))));
		
		cursor.close();
		close();
		
		return ink;
	}	
	
	/************************
	 * Open question methods
	 * @param x
	 ***********************/
	
	public List<OpenQuestion> openQuestionsList(int maincat, long categories_id, int x) {
		// Follows the same pattern as getQuestions: the three table names switch together on x,
		// and a question is returned only when both its maincat link and its category link match.
		List<OpenQuestion> openQuestions = new ArrayList<OpenQuestion>();
		
		String tableOpenQuestion = (x == 2) ? "open_question2" : "open_question";
		String tableOpenQuestionMaincat = (x == 2) ? "open_question_maincat2" : "open_question_maincat";
		String tableOpenQuestionCategories = (x == 2) ? "open_question_categories2" : "open_question_categories";
				
		openRead();
		
		String raw_query = "SELECT q.*" +
				" FROM " + tableOpenQuestion + " q "+ 
				" LEFT JOIN " + tableOpenQuestionMaincat + " oqm ON q._id = oqm.open_question_id" + 
				" LEFT JOIN " + tableOpenQuestionCategories + " c ON q._id = c.open_question_id" + 
				" WHERE c.categories_id = " + categories_id + " AND oqm.maincat = " + maincat + 
				" ORDER BY q._id ASC";
		
		Cursor cursor = db.rawQuery(raw_query, null);
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			OpenQuestion op = new OpenQuestion();
			op.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			try {
				op.setType(cursor.getString(cursor.getColumnIndex("type")));
			} catch(Exception ex) {
				op.setType("normal");
			}
			op.setQuestion_image(cursor.getString(cursor.getColumnIndex("question_image")));
			op.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			op.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
			
			openQuestions.add(op);
			cursor.moveToNext();
		}		
		
		cursor.close();
		close();
		
		return openQuestions;
	}
	
	/************************
	 * MyChecklist methods
	 ***********************/
	
	public List<MyCheckList> getMyChecklist() {
		// Returns every saved checklist, highest _id first. Each comes with its unchecked-item
		// count and all its rows, both built by helpers that use this open connection and so must
		// run before close.
		List<MyCheckList> myChecklist = new ArrayList<MyCheckList>();
		
		openRead();
		
		String raw_query = "SELECT mc.*, " +
				"(SELECT COUNT(*) FROM my_checklist_row mcr " + 
				" LEFT JOIN checklist c ON c._id = mcr.checklist_id" + 
				"  WHERE my_checklist_id = mc._id" + 
				" AND c.is_label = 0" +
				" AND ( " + 
				"(mcr.is_inefficient = 1 AND mcr.is_operational = 0) " +  
				"   OR (mcr.is_operational = 0 AND mcr.is_inefficient = 0) " +
				")"  +  
				" ) as checkedInefficient" + 
				" FROM my_checklist mc " +
				" ORDER BY _id DESC"; 
		
		Cursor cursor = db.rawQuery(raw_query, null);
		
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			MyCheckList item = new MyCheckList();
			
			item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			item.setPps(cursor.getString(cursor.getColumnIndex("pps")));
			item.setRegistrationNumber(cursor.getString(cursor.getColumnIndex("registration_number")));
			item.setRouteFrom(cursor.getString(cursor.getColumnIndex("route_from")));
			item.setRouteTo(cursor.getString(cursor.getColumnIndex("route_to")));
			// The count comes from countCheckedChecklist, which skips items under disabled labels,
			// and it is stored as a String.
			item.setCheckedCount(this.countCheckedChecklist(cursor.getLong(cursor.getColumnIndex("_id"))));
			// date_created is read as text and parsed with Long.valueOf, so a null or non-numeric
			// value throws NumberFormatException.
			item.setCreatedDate(Long.valueOf(cursor.getString((cursor.getColumnIndex("date_created")))));
			item.setChecklistRow(this.getMyCheclistRow(item.getId()));
			
			myChecklist.add(item);
			cursor.moveToNext();			
		}
		cursor.close();
		close();
		
		return myChecklist;
	}
	
	
	/**
	 * Counts the items of one saved checklist whose is_operational flag is 0. Rows are walked in
	 * template position order so each item follows its label. The count is returned as a String,
	 * and an id of 0 or less returns "0" without querying.
	 */
	private String countCheckedChecklist(long myChecklistId) {
		int count = 0;
		if(myChecklistId > 0) { // check if we have valid id
			String raw_query = "SELECT mcr.*, c.is_label, c.name"  +  
					" FROM my_checklist_row mcr " +
					" LEFT JOIN checklist c ON c._id = mcr.checklist_id" + 
					"  WHERE mcr.my_checklist_id = " + myChecklistId + 
					" ORDER BY c.position ASC";
					
			Cursor cursor = db.rawQuery(raw_query, null);
			cursor.moveToFirst();
			
			// rows under a disabled label are not counted
			int highlight_next = 0;
			// highlight_next holds the is_disable_label value of the most recent label row, and
			// items before the first label count normally. For example, enabled label A, an item
			// with is_operational 0, an item with is_operational 1, disabled label B, then an item
			// with is_operational 0 gives "1".
			while(!cursor.isAfterLast()) {
				int is_label = cursor.getInt(cursor.getColumnIndex("is_label")) == 0 ? 0 : 1;
				int is_disable_label = cursor.getInt(cursor.getColumnIndex("is_disable_label")) == 0 ? 0 : 1;
				int is_operational = cursor.getInt(cursor.getColumnIndex("is_operational"));
				int is_inefficient = cursor.getInt(cursor.getColumnIndex("is_inefficient"));
				
				if(is_label != 0) {
					highlight_next = is_disable_label;
				}
				
				if(highlight_next == 0 && is_label == 0) {
					// With flags stored as 0 or 1, the two alternatives reduce to is_operational
					// being 0 whatever is_inefficient holds.
					if((is_inefficient == 1 && is_operational == 0) || (is_inefficient == 0 && is_operational == 0)) {
						count++;
					}
				}
				cursor.moveToNext();
			}			
			cursor.close();
		}
		
		return String.valueOf(count);
	}
	
	/**
	 * Get all checklist items joined with the rows of the given my_checklist
	 * @param myChecklistId
	 * @return checklist rows
	 * */
	private List<Checklist> getMyCheclistRow(long myChecklistId) {
		// The saved-checklist id sits in the ON clause rather than a WHERE, so every checklist
		// template item comes back, including items with no row for this saved checklist; their
		// flag columns are NULL. There is no ORDER BY.
		List<Checklist> checkList = new ArrayList<Checklist>();
		
		String raw_query = "SELECT * FROM checklist c " + 
				" LEFT JOIN my_checklist_row mcr " + 
				" ON c._id = mcr.checklist_id AND mcr.my_checklist_id = " + myChecklistId;
		
		Cursor cursor = db.rawQuery(raw_query, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() > 0) {
			while(!cursor.isAfterLast()) {
				Checklist chList = new Checklist();
				chList.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				chList.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
				chList.setIsLabel(cursor.getInt(cursor.getColumnIndex("is_label")) == 1);
				chList.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
				chList.setDisableLabel(cursor.getInt(cursor.getColumnIndex("is_disable_label")) != 0);
				chList.setIsOperational(cursor.getInt(cursor.getColumnIndex("is_operational")) != 0);
				chList.setIsInefficient(cursor.getInt(cursor.getColumnIndex("is_inefficient")) != 0);
				
				checkList.add(chList);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return checkList;		
	}
	
	
	public MyCheckList fetchMyChecklist(long myChecklistId) {
		MyCheckList checklist = null;
        // Id 0 returns null without opening, and an id with no row also returns null. Unlike
        // getMyChecklist, date_created is read with getLong, and no checked count is filled in.
        if(myChecklistId == 0) return null;
		
		openRead();
		Cursor cursor = db.query("my_checklist", allMyChecklist, "_id = " + myChecklistId, new String[0], null, null, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() > 0) {
			checklist = new MyCheckList();
			checklist.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			checklist.setPps(cursor.getString(cursor.getColumnIndex("pps")));
			checklist.setRegistrationNumber(cursor.getString(cursor.getColumnIndex("registration_number")));
			checklist.setRouteFrom(cursor.getString(cursor.getColumnIndex("route_from")));
			checklist.setRouteTo(cursor.getString(cursor.getColumnIndex("route_to")));
			checklist.setCreatedDate(cursor.getLong(cursor.getColumnIndex("date_created")));
			// Needs the connection to be open, so it runs before close below.
			checklist.setChecklistRow(this.getMyCheclistRow(myChecklistId));
		}
		cursor.close();
		close();
		
		return checklist;
	}
	
	public List<Checklist> getChcklists() {
		// Returns template items only, in position order, without saved flags. Their ids are the
		// checklist_id values that addMyChecklist stores and updateMyChecklist matches on.
		List<Checklist> checklist = new ArrayList<Checklist>();
		
		openRead();
		
		Cursor cursor = db.query("checklist", allChecklist, null, null, null, null, "position ASC");
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Checklist clist = new Checklist();
			clist.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			clist.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			clist.setIsLabel(cursor.getInt(cursor.getColumnIndex("is_label")) == 1);
			clist.setName(hlp.stripQuote(cursor.getString(cursor.getColumnIndex("name"))));
			
			checklist.add(clist);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		
		return checklist;
	}
	
	public ChecklistAutocomplete getChecklistAutoComplete() {
		// Collects pps, route_from, route_to and registration_number from every saved checklist
		// into four parallel arrays, where index i in each array belongs to the same row. Values
		// are not de-duplicated, and with no saved checklists the setters are never called on the
		// returned object.
		openRead();
		Cursor cursor = db.query("my_checklist", allMyChecklist, null, null, null, null, null);
		cursor.moveToFirst();
		
		ChecklistAutocomplete checklistAutoComplete = new ChecklistAutocomplete();
		
		if(cursor.getCount() > 0) {
			String[] pps = new String[cursor.getCount()];
			String[] routeFrom = new String[cursor.getCount()];
			String[] routeTo = new String[cursor.getCount()];
			String[] regNumber = new String[cursor.getCount()];
			// One shared index fills all four arrays, which are sized by getCount, so they stay
			// aligned row by row.
			int nextIndex = 0;
			while(!cursor.isAfterLast()) {
				pps[nextIndex] = cursor.getString(cursor.getColumnIndex("pps"));
				routeFrom[nextIndex] = cursor.getString(cursor.getColumnIndex("route_from"));
				routeTo[nextIndex] = cursor.getString(cursor.getColumnIndex("route_to"));
				regNumber[nextIndex] = cursor.getString(cursor.getColumnIndex("registration_number"));
				
				nextIndex++;
				cursor.moveToNext();
			}
			checklistAutoComplete.setPps(pps);
			checklistAutoComplete.setRouteFrom(routeFrom);
			checklistAutoComplete.setRouteTo(routeTo);
			checklistAutoComplete.setRegNumber(regNumber);
		}
		cursor.close();
		close();
		
		return checklistAutoComplete;
	}
	
	public void updateMyChecklist(MyCheckList myChecklist) {
		// Rewrites the header fields and the three flags of each row inside one transaction, so
		// all changes commit together. Rows are matched by my_checklist_id and checklist_id, and a
		// row that does not exist is not created.
		ContentValues values = new ContentValues();
		values.put("pps", myChecklist.getPps());
		values.put("registration_number", myChecklist.getRegistrationNumber());
		values.put("route_from", myChecklist.getRouteFrom());
		values.put("route_to", myChecklist.getRouteTo());
        values.put("date_created", myChecklist.getCreatedDate());

        // A writable connection is needed for update and for the transaction.
        open();
		beginTransaction(); // start transaction
		
		// The id is bound as a ? argument for the header update but concatenated into the where
		// clause for the row updates.
		String[] myChecklistId = new String[] { String.valueOf(myChecklist.getId()) };
		db.update("my_checklist", values, "_id = ?", myChecklistId);
		
		// update checklist rows
		for (Checklist chcklistRow : myChecklist.getChecklistRow()) {
			ContentValues checklistRowValues = new ContentValues();
			checklistRowValues.put("is_disable_label", chcklistRow.isDisableLabel());
			checklistRowValues.put("is_operational", chcklistRow.isOperational());
			checklistRowValues.put("is_inefficient", chcklistRow.isInefficient());
			
			String where = "my_checklist_id=" + myChecklistId[0] + 
					" AND checklist_id=" + chcklistRow.getId();
			db.update("my_checklist_row", checklistRowValues, where, null);
		}

		// Marking success before endTransaction is what commits; without it, the header and row
		// updates would be rolled back.
		setTransactionSuccessfull();
		endTransaction(); // end transaction
		close(); // close db
	}
	
	public void addMyChecklist(MyCheckList myChecklist) {
		// Inserts the header, then one my_checklist_row per checklist row pointing at the new
		// header id, all in one transaction so they commit together.
		ContentValues values = new ContentValues();
		values.put("pps", myChecklist.getPps());
		values.put("registration_number", myChecklist.getRegistrationNumber());
		values.put("route_from", myChecklist.getRouteFrom());
		values.put("route_to", myChecklist.getRouteTo());
        values.put("date_created", myChecklist.getCreatedDate());
        open();
		beginTransaction(); // start transaction
		// insert returns the new row id, or -1 on failure, and that value is what each row stores
		// as my_checklist_id.
		long myChecklistId = db.insert("my_checklist" , null, values);
		
		// insert checklist rows
		for (Checklist chcklistRow : myChecklist.getChecklistRow()) {
			ContentValues checklistRowValues = new ContentValues();
			checklistRowValues.put("my_checklist_id", myChecklistId);
			// checklist_id is the template item id, the key that countCheckedChecklist and
			// getMyCheclistRow join on.
			checklistRowValues.put("checklist_id", chcklistRow.getId());
			checklistRowValues.put("is_disable_label", chcklistRow.isDisableLabel());
			checklistRowValues.put("is_operational", chcklistRow.isOperational());
			checklistRowValues.put("is_inefficient", chcklistRow.isInefficient());
			
			db.insert("my_checklist_row", null, checklistRowValues);
		}

		setTransactionSuccessfull();
		endTransaction(); // end transaction
		close(); // close db
	}
}
