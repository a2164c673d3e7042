/*
 * Plain holder for one result line: a number, the spelling the user gave, the correct spelling and
 * an alias. All four are kept as strings, with no checks or conversions.
 */
package com.telnomex.spellingpro.model;

public class ResultData {
    private String Number;
    private String yourSpel;
    private String correctSpel;
    private String alias;


    /**
     * Stores the four arguments as given, with no null checks, so any getter may return null.
     */
    public ResultData(String Number, String yourSpel, String correctSpel, String alias) {
        this.Number = Number;
        this.yourSpel = yourSpel;
        this.correctSpel = correctSpel;
        this.alias = alias;
    }

    public String getYourSpel() {
        return yourSpel;
    }

    public void setYourSpel(String yourSpel) {
        this.yourSpel = yourSpel;
    }

    public String getCorrectSpel() {
        return correctSpel;
    }

    public String getAlias() {
        return  alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCorrectSpel(String correctSpel) {
        this.correctSpel = correctSpel;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
}
