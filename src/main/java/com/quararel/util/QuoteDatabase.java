/*
 * Keeps a local SQLite copy of app content in five tables: quotes, favorite quotes, categories,
 * authors and an about row. One writable connection is opened in the constructor and shared by
 * every method. Category and author image values are encrypted through an AppHelper on insert and
 * decrypted on read, so both directions depend on the same stored key. The quote readers all turn
 * rows into Quote objects the same way and differ only in table and filter. saveAbout and
 * loadAbout move the about data and ad settings between the about table and AppConfig's static
 * fields.
 */
package com.quararel.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararel.model.About;
import com.quararel.model.Author;
import com.quararel.model.Category;
import com.quararel.model.Quote;

import java.util.ArrayList;

public class QuoteDatabase extends SQLiteOpenHelper {

    /**
     * Built with the Context-only constructor, so it carries the key used for the image columns.
     */
    private AppHelper appHelper;

    /**
     * The database is opened at version 1 under this name. onCreate runs only when the file does
     * not yet exist, so schema edits there reach fresh installs only while the version stays 1.
     */
    private static String dbName = "quotespro.db";

    /**
     * Opened in the constructor and used by every query, insert and delete in this class.
     */
    private SQLiteDatabase database;

    /**
     * Projections passed to query; reads find columns by name with getColumnIndex, so order here
     * does not matter but each name must exist in the table. quoteColumns serves both quotes and
     * favquotes because the two tables have identical columns.
     */
    private String[] quoteColumns = {"id", "qid", "quotes", "cid", "cname", "aid", "aname"};
    private String[] authorColumns = {"id", "aid", "aname", "aimage"};
    private String[] categoryColumns = {"id", "cid", "cname", "cimage"};
    private String[] aboutColumns = {"name", "logo", "version", "author", "contact", "email", "website", "description", "developed",
            "privacy", "ad_pub", "ad_banner", "ad_inter", "isbanner", "isinter", "click"};


    /**
     * True when at least one quotes row has this qid. addQuote relies on it to skip duplicates,
     * since the schema puts no unique constraint on qid.
     */
    private Boolean existsInQuotes(String quoteId) {

        Cursor cursor =
                database.query("quotes", quoteColumns, "qid=?", new String[]{String.valueOf(quoteId)}, null, null, null);

        Boolean isExists = (cursor != null && cursor.getCount() > 0);

        if (cursor != null) {
            cursor.close();
        }

        return isExists;
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use, so the tables exist
     * before any other method runs.
     */
    public QuoteDatabase(Context context) {
        super(context, dbName, null, 1);

        database = this.getWritableDatabase();
        appHelper = new AppHelper(context);
    }

    /**
     * Reads every favquotes row in table order. It returns an empty list for an empty table, and
     * returns whatever was collected before an error, which is only printed.
     */
    public ArrayList<Quote> getFavoriteQuotes() {

        ArrayList<Quote> quotes = new ArrayList<>();

        try {
            Cursor cursor =
                    database.query("favquotes", quoteColumns, null, null, null, null, null);

            // moveToFirst is false on an empty result, which skips the loop. Each pass reads the
            // current row and then advances, so each of the getCount rows is read once.
            if (cursor != null && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {

                    String qid = cursor.getString(cursor.getColumnIndex("qid"));
                    String qname = cursor.getString(cursor.getColumnIndex("quotes"));
                    String aid = cursor.getString(cursor.getColumnIndex("aid"));
                    String aname = cursor.getString(cursor.getColumnIndex("aname"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String cname = cursor.getString(cursor.getColumnIndex("cname"));

                    quotes.add(new Quote(qid, qname, cid, cname, aid, aname));

                    cursor.moveToNext();

                }

                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return quotes;

    }

    /**
     * Inserts without checking aid, so adding the same author twice stores two rows. clearAuthors
     * empties the table when a fresh list is needed.
     */
    public void addAuthor(Author author) {

        try {
            ContentValues values = new ContentValues();

            values.put("aid", author.getId());
            values.put("aname", author.getName());
            // Stores the encrypted image string; getAuthors decrypts it on the way out, so reads
            // and writes must keep using this same pair.
            values.put("aimage", appHelper.encrypt(author.getImage()));

            database.insert("author", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Also inserts without checking cid, so use clearCategories to avoid duplicates.
     */
    public void addCategory(Category category) {
        try {

            ContentValues values = new ContentValues();
            values.put("cid", category.getId());
            values.put("cname", category.getName());

            // Spaces become %20 before encryption, so getCategories returns the encoded form: "a
            // b.png" is read back as "a%20b.png".
            String image = category.getImage().replace(" ", "%20");

            values.put("cimage", appHelper.encrypt(image));


            database.insert("cat", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike addQuote there is no duplicate check, so callers can test isFavoriteQuote first. A
     * repeated insert adds a second row with the same qid.
     */
    public void addFavoriteQuote(Quote quote) {
        try {

            ContentValues values = new ContentValues();

            values.put("qid", quote.getId());
            values.put("quotes", quote.getQuote());
            values.put("cid", quote.getCategoryId());
            values.put("cname", quote.getCategoryName());
            values.put("aid", quote.getAuthorId());
            values.put("aname", quote.getAuthorName());

            database.insert("favquotes", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes every favorite row with this qid, duplicates included. An unknown qid deletes
     * nothing.
     */
    public void removeFavoriteQuote(String qid) {
        database.delete("favquotes", "qid=?", new String[]{String.valueOf(qid)});
    }

    /**
     * True when any favorites row matches. Used together with add and remove, it lets a toggle
     * decide which of the two to call.
     */
    public Boolean isFavoriteQuote(String qid) {

        Cursor cursor =
                database.query("favquotes", quoteColumns, "qid=?", new String[]{String.valueOf(qid)}, null, null, null);

        Boolean favor = cursor != null && cursor.getCount() > 0;

        if (cursor != null) {
            cursor.close();
        }

        return favor;

    }

    /**
     * Same row-to-Quote mapping as getFavoriteQuotes, over the quotes table with no filter.
     */
    public ArrayList<Quote> getQuotes() {
        //getting quotes from table
        ArrayList<Quote> quotes = new ArrayList<>();
        try {
            Cursor cursor =
                    database.query("quotes", quoteColumns, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {


                    String qid = cursor.getString(cursor.getColumnIndex("qid"));
                    String qname = cursor.getString(cursor.getColumnIndex("quotes"));
                    String aid = cursor.getString(cursor.getColumnIndex("aid"));
                    String aname = cursor.getString(cursor.getColumnIndex("aname"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String cname = cursor.getString(cursor.getColumnIndex("cname"));

                    quotes.add(new Quote(qid, qname, cid, cname, aid, aname));

                    cursor.moveToNext();

                }

                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return quotes;

    }

    /**
     * Inserts only when the qid is new to quotes, so repeated syncs do not duplicate rows. An
     * existing row is left as it is, even if the incoming text differs.
     */
    public void addQuote(Quote quote) {
        try {
            if (!existsInQuotes(quote.getId())) {

                ContentValues values = new ContentValues();

                values.put("qid", quote.getId());
                values.put("quotes", quote.getQuote());
                values.put("cid", quote.getCategoryId());

                values.put("cname", quote.getCategoryName());
                values.put("aid", quote.getAuthorId());
                values.put("aname", quote.getAuthorName());

                database.insert("quotes", null, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns all categories in insert order. An empty table or an error gives an empty or partial
     * list.
     */
    public ArrayList<Category> getCategories() {

        ArrayList<Category> categories = new ArrayList<>();

        try {
            Cursor cursor = database.query("cat", categoryColumns, null, null, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    String id = cursor.getString(cursor.getColumnIndex("cid"));
                    String name = cursor.getString(cursor.getColumnIndex("cname"));
                    // Reverses the encrypt done in addCategory, so callers receive the image value
                    // in the same form they passed in.
                    String image = appHelper.decrypt(cursor.getString(cursor.getColumnIndex("cimage")));

                    categories.add(new Category(id, name, image));

                    cursor.moveToNext();

                }

                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return categories;

    }


    /**
     * Matches aid as exact text, so "5" and "05" are different authors.
     */
    public ArrayList<Quote> getQuotesByAuthor(String authorId) {
        //getting quotes from table

        ArrayList<Quote> quotes = new ArrayList<>();

        try {
            Cursor cursor =
                    database.query("quotes", quoteColumns, "aid=?", new String[]{String.valueOf(authorId)}, null,null, null);

            if (cursor != null && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {

                    String qid = cursor.getString(cursor.getColumnIndex("qid"));
                    String qname = cursor.getString(cursor.getColumnIndex("quotes"));
                    String aid = cursor.getString(cursor.getColumnIndex("aid"));
                    String aname = cursor.getString(cursor.getColumnIndex("aname"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String cname = cursor.getString(cursor.getColumnIndex("cname"));

                    quotes.add(new Quote(qid, qname, cid, cname, aid, aname));

                    cursor.moveToNext();

                }

                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return quotes;

    }

    /**
     * Same as getQuotesByAuthor, but it filters on the category id column cid.
     */
    public ArrayList<Quote> getQuotesByCategory(String categoryId) {
        //getting quotes from table

        ArrayList<Quote> quotes = new ArrayList<>();

        try {
            Cursor cursor =
                    database.query("quotes", quoteColumns, "cid=?", new String[]{String.valueOf(categoryId)}, null,
                            null, null);

            if (cursor != null && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {

                    String qid = cursor.getString(cursor.getColumnIndex("qid"));
                    String qname = cursor.getString(cursor.getColumnIndex("quotes"));
                    String aid = cursor.getString(cursor.getColumnIndex("aid"));
                    String aname = cursor.getString(cursor.getColumnIndex("aname"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String cname = cursor.getString(cursor.getColumnIndex("cname"));

                    quotes.add(new Quote(qid, qname, cid, cname, aid, aname));

                    cursor.moveToNext();

                }

                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return quotes;

    }

    /**
     * Deletes all rows. With AUTOINCREMENT, SQLite keeps counting ids afterward and does not reuse
     * the old ones.
     */
    public void clearCategories() {
        database.delete("cat", null, null);
    }

    /**
     * Mirrors getCategories for the author table, decrypting each image value.
     */
    public ArrayList<Author> getAuthors() {

        ArrayList<Author> authors = new ArrayList<>();

        try {
            Cursor cursor =
                    database.query("author", authorColumns, null, null,
                            null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {

                    String id = cursor.getString(cursor.getColumnIndex("aid"));
                    String name = cursor.getString(cursor.getColumnIndex("aname"));
                    // Mirror of addAuthor: stored values are encrypted and are decrypted again
                    // here on read.
                    String image = appHelper.decrypt(cursor.getString(cursor.getColumnIndex("aimage")));

                    authors.add(new Author(id, name, image));

                    cursor.moveToNext();

                }

                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return authors;

    }

    public void clearAuthors() {
        database.delete("author", null, null);
    }

    /**
     * Empties quotes, after which addQuote accepts every qid again because existsInQuotes finds
     * nothing.
     */
    public void clearQuotes() {
        database.delete("quotes", null, null);
    }

    /**
     * Replaces the about table with one row built from AppConfig. Deleting first keeps the table
     * at a single row, which loadAbout depends on.
     */
    public void saveAbout() {

        try {
            database.delete("about", null, null);

            ContentValues values = new ContentValues();

            values.put("name", AppConfig.about.getName());
            values.put("logo", AppConfig.about.getLogo());
            values.put("version", AppConfig.about.getVersion());
            values.put("author", AppConfig.about.getAuthor());
            values.put("contact", AppConfig.about.getContact());
            values.put("email", AppConfig.about.getEmail());
            values.put("website", AppConfig.about.getWebsite());
            values.put("description", AppConfig.about.getDescription());
            values.put("privacy", AppConfig.about.getPrivacy());
            values.put("ad_pub", AppConfig.adPubId);
            values.put("ad_banner", AppConfig.adBannerId);
            values.put("ad_inter", AppConfig.adInterId);
            // The booleans are written as "true"/"false" text and the int into a TEXT column;
            // loadAbout parses them back with parseBoolean and parseInt.
            values.put("isbanner", String.valueOf(AppConfig.isBanner));
            values.put("isinter", String.valueOf(AppConfig.isInter));
            values.put("click", AppConfig.clickInterval);

            database.insert("about", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Copies the stored about row into AppConfig and returns true. When the table is empty, it
     * returns false and leaves AppConfig unchanged. parseBoolean gives false for anything other
     * than "true" in any case, and the click value must be integer text, as saveAbout writes it,
     * or parseInt throws out of this method.
     */
    public Boolean loadAbout() {

        Cursor cursor =
                database.query("about", aboutColumns, null, null, null,
                        null, null);

        Boolean isResponse = false;

        if (cursor != null && cursor.getCount() > 0) {
            isResponse = true;

            cursor.moveToFirst();

            // With the single row saveAbout keeps, this body runs once.
            for (int i = 0; i < cursor.getCount(); i++) {

                String name = cursor.getString(cursor.getColumnIndex("name"));
                String logo = cursor.getString(cursor.getColumnIndex("logo"));
                String desc = cursor.getString(cursor.getColumnIndex("description"));
                String version = cursor.getString(cursor.getColumnIndex("version"));
                String author = cursor.getString(cursor.getColumnIndex("author"));
                String contact = cursor.getString(cursor.getColumnIndex("contact"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String website = cursor.getString(cursor.getColumnIndex("website"));
                String priv = cursor.getString(cursor.getColumnIndex("privacy"));

                AppConfig.adBannerId = cursor.getString(cursor.getColumnIndex("ad_banner"));
                AppConfig.adInterId = cursor.getString(cursor.getColumnIndex("ad_inter"));
                AppConfig.isBanner = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isbanner")));
                AppConfig.isInter = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isinter")));
                AppConfig.adPubId = cursor.getString(cursor.getColumnIndex("ad_pub"));
                AppConfig.clickInterval = Integer.parseInt(cursor.getString(cursor.getColumnIndex("click")));

                // Passes description third, ahead of version, which is not the table's column
                // order.
                AppConfig.about = new About(name, logo, desc, version, author, contact, email, website, priv);

            }
            cursor.close();
        } else {
            isResponse = false;
            cursor.close();
        }

        return isResponse;

    }

    /**
     * Each content table has a surrogate id, while the server ids qid, aid and cid are plain text
     * with no unique constraint. All five statements share one try, so if one throws, the tables
     * after it are not created and the error is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL("create table about(name TEXT, logo TEXT, " +
                    "version TEXT, author TEXT, contact TEXT, email TEXT, " +
                    "website TEXT, description TEXT, developed TEXT, " +
                    "privacy TEXT, ad_pub TEXT, ad_banner TEXT, " +
                    "ad_inter TEXT, isbanner TEXT, isinter TEXT, " +
                    "click TEXT);"
            );
            db.execSQL("create table author(id integer PRIMARY KEY AUTOINCREMENT," +
                    "aid TEXT," +
                    "aname TEXT," +
                    "aimage TEXT);"
            );

            db.execSQL("create table cat(id integer PRIMARY KEY AUTOINCREMENT," +
                    "cid TEXT," +
                    "cname TEXT," +
                    "cimage TEXT);"
            );

            db.execSQL("create table quotes(id integer PRIMARY KEY AUTOINCREMENT,"
                    + "qid TEXT,"
                    + "quotes TEXT,"
                    + "cid TEXT,"
                    + "cname TEXT,"
                    + "aid TEXT,"
                    + "aname TEXT" +
                    ");"
            );

            // Same columns as quotes, which lets the same projection and row mapping serve both
            // tables.
            db.execSQL("create table favquotes(id integer PRIMARY KEY AUTOINCREMENT,"
                    + "qid TEXT,"
                    + "quotes TEXT,"
                    + "cid TEXT,"
                    + "cname TEXT,"
                    + "aid TEXT,"
                    + "aname TEXT" +
                    ");"
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Called only when the version passed to super rises above the stored one; with the version
     * fixed at 1, that does not happen.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
