/*
 * Holds one author's id, name and image path as read-only text; nothing checks or parses them, so
 * any string, null included, passes through.
 */
package com.quararel.model;

/**
 * One author: id, name and image path.
 */
public class Author {

    private String id;
    private String name;
    private String image;

    public Author(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
