/*
 * Holds the SQLite table and column names, the CREATE TABLE statements for the category, spelling,
 * random spelling, file and vibrate/sound tables, and three status codes. Each CREATE string is
 * built from the name fields once, when the class is initialised. Reassigning a name field at run
 * time therefore changes code that reads that field but not these table definitions.
 */
package com.telnomex.spellingpro.model;

public class ConstantData {
    public static String BaseUrl = "http://app.example/";
    public static String catTable = "Category";
    public static String catId = "category_id";
    public static String catName = "category_name";
    public static String percentage  = "percentage";
    public static String isLocked  = "isLocked";
    public static String catOrder  = "sortOrder";

    /**
     * Category rows keep id, name and percentage as TEXT and the lock flag and sort order as
     * INTEGER. No key or unique constraint is declared, so inserting the same category_id twice
     * leaves two rows.
     */
    public static final String CREATE_CATEGORY_TABLE =
            "CREATE TABLE " + catTable + "("
                    + catId + " TEXT,"
                    + catName + " TEXT,"
                    + percentage + " TEXT,"
                    + isLocked + " INTEGER,"
                    + catOrder + " INTEGER)";
    //Status
    public static int right = 1;
    /**
     * The codes 1, 2 and 3 are distinct, so comparing a status against right, wrong or notAnswered
     * matches exactly one of them.
     */
    public static int wrong = 2;
    public static int notAnswered = 3;

    public static String spellingTable = "Spelling";
    public static String spellingId = "product_id";
    public static String categoryId = "product_category_id";
    public static String spelling = "spelling";
    public static String meaning = "meaning";
    public static String example = "example";
    public static String alias = "spelling_alias";
    public static String phonetic = "phonetic";
    public static String ukFilePath = "ukmp3";
    public static String usFilePath = "usmp3";
    public static String status = "status";
    public static String timeStamp = "timestamp";
    public static String giveAns = "give_answer";

    public static final String CREATE_SPELLING_TABLE =
            "CREATE TABLE " + spellingTable + "("
                    + spellingId + " TEXT,"
                    + categoryId + " TEXT,"
                    + spelling + " TEXT,"
                    + meaning + " TEXT,"
                    + example + " TEXT,"
                    + alias + " TEXT,"
                    + phonetic + " TEXT,"
                    + ukFilePath + " TEXT,"
                    + usFilePath + " TEXT,"
                    + status + " INTEGER,"
                    + timeStamp + " INTEGER,"
                    + giveAns + " TEXT)";

    public static String randomSpellTable = "random_spelling";

    /**
     * Reuses the same column-name fields as the Spelling table, so both tables share one layout,
     * and renaming a column field renames it in both.
     */
    public static final String CREATE_RANDOMSPELL_TABLE =
            "CREATE TABLE " + randomSpellTable + "("
                    + spellingId + " TEXT,"
                    + categoryId + " TEXT,"
                    + spelling + " TEXT,"
                    + meaning + " TEXT,"
                    + example + " TEXT,"
                    + alias + " TEXT,"
                    + phonetic + " TEXT,"
                    + ukFilePath + " TEXT,"
                    + usFilePath + " TEXT,"
                    + status + " INTEGER,"
                    + timeStamp + " INTEGER,"
                    + giveAns + " TEXT)";

    public static String fileTable = "Files";
    public static String fileUrl = "url";
    public static String fileDownloaded = "downloaded";

    /**
     * Each file row pairs a url with an INTEGER downloaded flag, which FileData defaults to 0 and
     * the download services set to 1.
     */
    public static final String CREATE_FILE_TABLE =
            "CREATE TABLE " + fileTable + "("
                    + fileUrl + " TEXT,"
                    + fileDownloaded + " INTEGER)";


    public static String vibrateSoundTable = "VibrateSound";
    public static String vibrateId = "vibrate_id";
    public static String vibrateD = "vibrate";
    public static String soundD = "sound";


    public static final String CREATE_VIBRATESOUND_TABLE =
            "CREATE TABLE " + vibrateSoundTable + "("
                    + vibrateId + " INTEGER,"
                    + vibrateD + " INTEGER,"
                    + soundD + " INTEGER)";

}
