/*
 * Pairs an int number with a mistake string. Both are set by the constructor and can be replaced
 * through the setters.
 */
package com.telnomex.spellingpro.model;

public class ReviewMistakeData {

    private int txtNumber;
    private String txtMistake;

    public ReviewMistakeData(int txtNumber, String txtMistake) {
        this.txtNumber = txtNumber;
        this.txtMistake = txtMistake;
    }

    public int getTxtNumber() {
        return txtNumber;
    }

    public void setTxtNumber(int txtNumber) {
        this.txtNumber = txtNumber;
    }

    public String getTxtMistake() {
        return txtMistake;
    }

    public void setTxtMistake(String txtMistake) {
        this.txtMistake = txtMistake;
    }
}
