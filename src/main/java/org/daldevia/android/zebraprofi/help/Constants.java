/*
 * Shared constants: string keys for stored settings and passed values, the exam type codes, rating
 * counters, and service endpoint URLs built on one base address. It also holds type markers
 * compared against question and answer data, and credentials for the service. The exam type codes
 * 1 to 4 match the cases in GenerateExamResult's category switch. PROFI is the only tag listed in
 * THEME_QUESTION.
 */
package org.daldevia.android.zebraprofi.help;

public class Constants {
    public static final String PROFI = "p";
    public static final String PROFI_TIME = "p_time";
    public static final String PROFI_TIME2 = "p_time2";
    public static final String PROFI2 = "p2";

    /**
     * This array defines only questions with profi idea
     * */
    public static final String[] THEME_QUESTION = {
            PROFI
    };

    /**
     * This array defines the exam types 1, 2, 3 and 4
     * 1 - Пътници
     * 2 - Товари
     * 3 - Международен пътници
     * 4 - Международен товари
     * */
    public static final int[] EXAMP_TYPE = { 1,2,3,4 };

    public static final String EXAM_TIME = "time";
    public static final String EXAM_NUMBER = "exam";
    public static final int RATE_OUR_APP_COUNT = 5;
    public static final int RATE_OUR_APP_LATER_COUNT = 20;

    /**
     * Each endpoint URL below is this base with a path appended, so changing the base moves all
     * four endpoints together.
     */
    public static final String SERVICE_DOMAIN = "http://service.example/android/";
    public static final String UPDATE_URL = SERVICE_DOMAIN + "update/";
    public static final String INSTALL_URL = SERVICE_DOMAIN + "install/";
    public static final String CHECK_UPDATE_URL = SERVICE_DOMAIN + "checkUpdate/";
    public static final String CHECK_CODE_URL = SERVICE_DOMAIN + "checkCode/";

    public static final String APP_ID = "app_id";
    public static final String IS_NEW_LICENSE = "isNewLicense";
    public static final String IS_FIRST_INSTALL = "is_first_install";
    public static final String TYPE = "type";
    public static final String DRIVE_CATEGORY = "category";
    public static final int DEVICE_WIDTH = 639;
    /**
     * Markers for the two kinds of answer data, alongside the question type marker that follows.
     */
    public static final String ANSWER_IMAGE = "image";
    public static final String ANSWER_NORMAL = "normal";
    /**
     * QuestionDetail compares a question's type with this value to decide whether to load and show
     * a picture.
     */
    public static final String QUESTION_IMAGE = "question_image";
    public static final String QUESTION_TYPE = "question_type";
    public static final String AUTHORISE = "USERNAME:PASSWORD";
    /**
     * The name of the shared preferences store. The keys around it are kept in one place so that
     * readers and writers agree on the same strings.
     */
    public static final String SHARED_PREFERENCES = "settings";
    public static final String IS_EXAMP = "isExamp";
    public static final String QUESTION_INFOS = "questionInfos";
    public static final String EDUCATION_THEME = "themaID";
    public static final String IS_CORRECT_QUESTIONS = "isCorrect";
    public static final String THEME_POSITION = "position";

}
