/*
 * Pairs an int number with a spelling string that may be absent.
 */
package com.telnomex.spellingpro.model;

public class SuggestWordData {
    private int txtNumber;
    private String edtSpelling;

    public SuggestWordData(int txtNumber, String edtSpelling) {
        this.txtNumber = txtNumber;
        this.edtSpelling = edtSpelling;
    }

    /**
     * Leaves edtSpelling null, so getEdtSpelling returns null until setEdtSpelling is called.
     */
    public SuggestWordData(int txtNumber) {
        this.txtNumber = txtNumber;
    }

    public String getEdtSpelling() {
        return edtSpelling;
    }

    public void setEdtSpelling(String edtSpelling) {
        this.edtSpelling = edtSpelling;
    }

    public int getTxtNumber() {
        return txtNumber;
    }

    public void setTxtNumber(int txtNumber) {
        this.txtNumber = txtNumber;
    }

}
