/*
 * Plain holder for one branch: its id, address, distance text, parent company id and tmima. Each
 * is a string that starts null and is set and read through plain accessors.
 */
package com.example.user.box.models;

/**
 * A branch of a company as parse_branches fills it.
 */
public class Shop {

    private String id;
    private String address;
    private String distance;
    /**
     * Id of the company the branch belongs to, kept as the id string rather than a Company object.
     */
    private String motherCompanyID;
    private String tmima;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMotherCompanyID() {
        return motherCompanyID;
    }

    public void setMotherCompanyID(String motherCompanyID) {
        this.motherCompanyID = motherCompanyID;
    }

    public String getTmima() {
        return tmima;
    }

    public void setTmima(String tmima) {
        this.tmima = tmima;
    }
}
