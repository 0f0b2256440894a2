/*
 * Holds the nine text fields of the app's about details as one value with no setters; InfoTask
 * builds it from a server entry and stores it in AppConfig.about.
 */
package com.quararel.model;

/**
 * The app's about details, as the server sends them and the about table stores them.
 */
public class About {

    private String name;
    private String logo;
    private String description;
    private String version;
    private String author;
    private String contact;
    private String email;
    private String website;
    private String privacy;

    /**
     * Arguments come in field order, and InfoTask passes the server keys name, logo, description,
     * version, author, contact, email, website and privacy in that order, so swapping two
     * parameters would swap their values without any error.
     */
    public About(String name, String logo, String description, String version, String author,
                 String contact, String email, String website, String privacy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacy() {
        return privacy;
    }
}
