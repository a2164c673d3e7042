/*
 * Holds the single settings row as three ints, filled from a cursor by column name and turned back
 * into ContentValues for the same three columns. A new object has id 1 and both flags 0, which is
 * what DBHelper.getVibrateSound returns when no row with id 1 exists.
 */
package com.telnomex.spellingpro.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The VibrateSound row: vibrate 1 turns key vibration on; sound 0 plays UK audio and 1 US.
 */
public class VibrateSoundData {

    /**
     * 1 matches the vibrate_id that DBHelper.getVibrateSound looks up.
     */
    private int id = 1;
    private int vibrate;
    private int sound;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public VibrateSoundData fillVibrateSoundFromCursor(Cursor c) {
        setId(c.getInt(c.getColumnIndex(ConstantData.vibrateId)));
        setVibrate(c.getInt(c.getColumnIndex(ConstantData.vibrateD)));
        setSound(c.getInt(c.getColumnIndex(ConstantData.soundD)));
        return this;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ConstantData.vibrateId, this.getId());
        values.put(ConstantData.vibrateD, this.getVibrate());
        values.put(ConstantData.soundD, this.getSound());
        return values;
    }
}
