package com.quararel.model;

/**
 * One quote with the id and name of its category and author, as the server and the quotes tables
 * hold them.
 */
public class Quote {

    private String id;
    private String quote;
    private String categoryId;
    private String categoryName;
    private String authorId;
    private String authorName;

    public Quote(String id, String quote, String categoryId, String categoryName, String authorId, String authorName) {
        this.id = id;
        this.quote = quote;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorId = authorId;
        this.authorName = authorName;
    }

    public String getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }
}
