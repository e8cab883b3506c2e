/*
 * Holds one news item with its type, its branch's coordinates and a formatted distance. It also
 * offers a comparator that orders items by that distance. All values are kept as strings.
 */
package com.example.user.box.models;

import java.util.Comparator;

/**
 * A news item. lat and lng are its branch's place; fillNewsList writes distanceFrom as "%.1f km".
 */
public class Neo {

    private String name;
    private String more;
    private String imageUrl;
    private String typeId;
    private String typeName;
    /**
     * Coordinates are kept as the text received; nothing here parses them.
     */
    private String lat;
    private String lng;
    private String distanceFrom;

    /**
     * Nearest first, by the number in distanceFrom, written with either decimal mark.
     */
    public static Comparator<Neo> sortByDistance = new Comparator<Neo>() {
        @Override
        public int compare(Neo a, Neo b) {
            return Double.compare(km(a), km(b));
        }

        // Strips the unit, turns a comma into a point and trims, so text formatted with a decimal
        // comma still parses. For example, "2,5 km" becomes "2.5", which parses to 2.5. Every
        // compared item must have distanceFrom set in this form, or parsing throws.
        double km(Neo n) {
            return Double.parseDouble(n.getDistanceFrom().replace("km", "").replace(",", ".").trim());
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDistanceFrom() {
        return distanceFrom;
    }

    public void setDistanceFrom(String distanceFrom) {
        this.distanceFrom = distanceFrom;
    }
}
