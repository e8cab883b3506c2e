/*
 * Plain holder for one company's id, brand name, type title and image address, filled through its
 * setters and read through its getters. Every field starts null, and the setters store whatever
 * they get without checks.
 */
package com.example.user.box.models;

/**
 * A company as parse_companies fills it; companyType holds the type's title.
 */
public class Company {

    private String companyId;
    private String brandName;
    private String companyType;
    private String imageUrl;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
