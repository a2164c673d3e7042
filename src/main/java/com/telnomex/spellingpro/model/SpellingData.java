/*
 * Carries one spelling row between the database, the screens and intents. It is read from a cursor
 * column by column by name, written back as ContentValues with the same twelve columns, and
 * flattened into a Parcel so that lists of words can travel as intent extras, as Result's
 * mistakelist does. The defaults are empty strings, status not answered and timestamp 0.
 */
package com.telnomex.spellingpro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the Spelling table (random_spelling has the same columns). A new one is not yet
 * answered.
 */
public class SpellingData implements Parcelable {

    private String id = "";
    private String catId = "";
    private String spelling = "";
    private String alias = "";
    private String phonetic = "";
    private String meaning = "";
    private String example = "";
    private String ukFilePath = "";
    private String usFilePath = "";
    /**
     * Holds the ConstantData codes: not answered here, then right or wrong once answered; Result
     * counts only the last two.
     */
    private int status = ConstantData.notAnswered;
    /**
     * Kept as an int, matching the int read from the cursor and the int written to the parcel.
     */
    private int timeStamp;
    /**
     * The user's typed answer, which Result shows beside the correct spelling;
     * DBHelper.updateAllSpell resets it to empty.
     */
    private String giveAns = "";

    public SpellingData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side but not the other misreads every field after it.
     */
    protected SpellingData(Parcel in) {
        id = in.readString();
        catId = in.readString();
        spelling = in.readString();
        alias = in.readString();
        phonetic = in.readString();
        meaning = in.readString();
        example = in.readString();
        ukFilePath = in.readString();
        usFilePath = in.readString();
        status = in.readInt();
        timeStamp = in.readInt();
        giveAns = in.readString();
    }

    /**
     * Required by the Parcelable contract, so the framework can rebuild single objects and arrays
     * from intent extras.
     */
    public static final Creator<SpellingData> CREATOR = new Creator<SpellingData>() {
        @Override
        public SpellingData createFromParcel(Parcel in) {
            return new SpellingData(in);
        }

        @Override
        public SpellingData[] newArray(int size) {
            return new SpellingData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(catId);
        dest.writeString(spelling);
        dest.writeString(alias);
        dest.writeString(phonetic);
        dest.writeString(meaning);
        dest.writeString(example);
        dest.writeString(ukFilePath);
        dest.writeString(usFilePath);
        // The two ints sit between strings, so their read calls in the parcel constructor must be
        // at the same positions.
        dest.writeInt(status);
        dest.writeInt(timeStamp);
        dest.writeString(giveAns);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getUkFilePath() {
        return ukFilePath;
    }

    public void setUkFilePath(String ukFilePath) {
        this.ukFilePath = ukFilePath;
    }

    public String getUsFilePath() {
        return usFilePath;
    }

    public void setUsFilePath(String usFilePath) {
        this.usFilePath = usFilePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getGiveAns() {
        return giveAns;
    }

    public void setGiveAns(String giveAns) {
        this.giveAns = giveAns;
    }

    /**
     * Overwrites every field from the cursor's current row and returns this; all twelve Spelling
     * columns must be in the projection.
     */
    public SpellingData fillSpellingFromCursor(Cursor c) {
        // Columns are looked up by name, so their order in the table does not matter; a NULL text
        // column replaces the empty default with null.
        setId(c.getString(c.getColumnIndex(ConstantData.spellingId)));
        setCatId(c.getString(c.getColumnIndex(ConstantData.categoryId)));
        setSpelling(c.getString(c.getColumnIndex(ConstantData.spelling)));
        setMeaning(c.getString(c.getColumnIndex(ConstantData.meaning)));
        setExample(c.getString(c.getColumnIndex(ConstantData.example)));
        setAlias(c.getString(c.getColumnIndex(ConstantData.alias)));
        setPhonetic(c.getString(c.getColumnIndex(ConstantData.phonetic)));
        setUkFilePath(c.getString(c.getColumnIndex(ConstantData.ukFilePath)));
        setUsFilePath(c.getString(c.getColumnIndex(ConstantData.usFilePath)));
        // A NULL status or timestamp reads as 0 through getInt.
        setStatus(c.getInt(c.getColumnIndex(ConstantData.status)));
        setTimeStamp(c.getInt(c.getColumnIndex(ConstantData.timeStamp)));
        setGiveAns(c.getString(c.getColumnIndex(ConstantData.giveAns)));
        return this;
    }

    /**
     * Includes the id and the answer state as well as the word data, so a row written from it
     * carries the object's current status and given answer.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.spellingId, this.getId());
        values.put(ConstantData.categoryId, this.getCatId());
        values.put(ConstantData.spelling, this.getSpelling());
        values.put(ConstantData.meaning, this.getMeaning());
        values.put(ConstantData.example, this.getExample());
        values.put(ConstantData.alias, this.getAlias());
        values.put(ConstantData.phonetic, this.getPhonetic());
        values.put(ConstantData.ukFilePath, this.getUkFilePath());
        values.put(ConstantData.usFilePath, this.getUsFilePath());
        values.put(ConstantData.status, this.getStatus());
        values.put(ConstantData.timeStamp, this.getTimeStamp());
        values.put(ConstantData.giveAns, this.getGiveAns());
        return values;
    }
}
