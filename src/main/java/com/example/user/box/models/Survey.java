/*
 * Plain holder for a survey's id, title, start date text and pass. All are strings, set and read
 * through accessors with no checks.
 */
package com.example.user.box.models;

/**
 * A survey found by its code; start is its creation date as DD.MM.YYYY.
 */
public class Survey {

    private String id;
    private String title;
    /**
     * Because the date is text, comparing two values as strings does not order them by date.
     */
    private String start;
    private String pass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
