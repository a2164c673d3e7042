/*
 * Maps one Files row to an object and back. fillFileFromCursor loads url and downloaded by column
 * name, and getContentValues packs the same two values for an insert or update.
 */
package com.telnomex.spellingpro.model;

import android.content.ContentValues;
import android.database.Cursor;

public class FileData {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    private int downloaded;


    public FileData(String url, int downloaded) {
        this.url = url;
        this.downloaded = downloaded;
    }

    public FileData() {
        this.url = "";
        this.downloaded = 0;
    }


    /**
     * The cursor must already sit on a row that includes both the url and downloaded columns. The
     * method fills this instance and returns it so calls can be chained.
     */
    public FileData fillFileFromCursor(Cursor c) {
        setUrl(c.getString(c.getColumnIndex(ConstantData.fileUrl)));
        setDownloaded(c.getInt(c.getColumnIndex(ConstantData.fileDownloaded)));
        return this;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.fileUrl, this.getUrl());
        values.put(ConstantData.fileDownloaded, this.getDownloaded());
        return values;
    }

    /**
     * Builds the same two-entry map as getContentValues.
     */
    public ContentValues getContentValues1() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.fileUrl, this.getUrl());
        values.put(ConstantData.fileDownloaded, this.getDownloaded());
        return values;
    }
}
