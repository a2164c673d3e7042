/*
 * Holds one quiz category and converts it to and from Category rows. fillCategoryFromCursor reads
 * all five columns by name and getContentValues writes all five. getContentValuesWithoutProgress
 * writes only id, name and sort order, so a stored percentage and lock flag can survive an update.
 */
package com.telnomex.spellingpro.model;

import android.content.ContentValues;
import android.database.Cursor;

public class QuizCategoryData {

    private String id;
    private String category;
    private int percentage;
    private int isLocked;
    private int sortOrder;


    public QuizCategoryData() {
        this.id = "";
        this.category = "";
        this.sortOrder = -1;
        this.percentage = 0;
        this.isLocked = 1;
    }

    /**
     * Arguments come in the order id, category, sortOrder, percentage, isLocked, which differs
     * from the field order above, so positional callers must follow this list.
     */
    public QuizCategoryData(String id, String category, int sortOrder, int percentage,
                            int isLocked) {
        this.id = id;
        this.category = category;
        this.sortOrder = sortOrder;
        this.percentage = percentage;
        this.isLocked = isLocked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the raw int flag rather than a boolean, matching the INTEGER isLocked column.
     */
    public int isLocked() {
        return isLocked;
    }

    public void setLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public QuizCategoryData fillCategoryFromCursor(Cursor c) {
        setId(c.getString(c.getColumnIndex(ConstantData.catId)));
        setCategory(c.getString(c.getColumnIndex(ConstantData.catName)));
        setSortOrder(c.getInt(c.getColumnIndex(ConstantData.catOrder)));
        // The percentage column is declared TEXT; getInt converts stored text such as "75" to the
        // int 75.
        setPercentage(c.getInt(c.getColumnIndex(ConstantData.percentage)));
        setLocked(c.getInt(c.getColumnIndex(ConstantData.isLocked)));
        return this;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.catId, this.getId());
        values.put(ConstantData.catName, this.getCategory());
        values.put(ConstantData.catOrder, this.getSortOrder());
        values.put(ConstantData.percentage, this.getPercentage());
        values.put(ConstantData.isLocked, this.isLocked());
        return values;
    }

    /**
     * Omits percentage and isLocked. An update with this map leaves those two columns as they
     * were, while an insert leaves them NULL.
     */
    public ContentValues getContentValuesWithoutProgress() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.catId, this.getId());
        values.put(ConstantData.catName, this.getCategory());
        values.put(ConstantData.catOrder, this.getSortOrder());
        return values;
    }
}
