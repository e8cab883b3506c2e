/*
 * Plain holder for one company type's id and title; Utils maps ids to these objects to turn a
 * company's type id into its title.
 */
package com.example.user.box.models;

public class CompanyType {

    private String _id;
    private String title;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
