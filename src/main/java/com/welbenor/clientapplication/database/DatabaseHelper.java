/*
 * Stores a shopping cart of product rows in a local SQLite table and converts between rows and
 * CartItemModel objects. The table is created on first open, and it is dropped and rebuilt
 * whenever the version number changes, so cart contents do not survive an upgrade. Every public
 * method opens its own database handle and closes it before returning, so calls share no open
 * connection. Rows are keyed by an auto-assigned cart id, while the product id may repeat. The
 * lookup, update and existence methods match on the product id; removal of a single row matches on
 * the cart id.
 */
package com.welbenor.clientapplication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbenor.clientapplication.models.CartItemModel;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Reused by GetCartItemList, which clears and refills this same instance on every call instead
     * of allocating a new list.
     */
    private ArrayList<CartItemModel> cartItemModels = new ArrayList<>();
    /**
     * Assigned only by the single-argument constructor.
     */
    Context context;

    public static String DATABASE_NAME = "client_db";
    /**
     * Changing this value makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * all cart rows.
     */
    public static int DATABASE_VERSION = 1;

    public static String CART_TABLE = "Cart_table";
    /**
     * Auto-assigned row key, unique per insert, used by RemoveCartItem; the product id column
     * below carries no uniqueness constraint.
     */
    public static String _COL_CART_ID = "_id";
    public static String _COL_ITEM_ID = "_item_id";
    public static String _COL_ITEM_NAME_EN = "_item_name_en";
    public static String _COL_ITEM_NAME_AR = "_item_name_ar";
    public static String _COL_ITEM_PRICE = "_item_price";
    public static String _COL_ITEM_NEW_PRICE = "_item_new_price";
    public static String _COL_ITEM_WEIGHT = "_item_new_weight";
    public static String _COL_ITEM_DISCOUNT = "_item_new_discount";
    public static String _COL_ITEM_QUANTITY="_item_quantity";
    public static String _COL_ITEM_IMAGE = "_item_image";
    public static String _COL_ITEM_TYPE = "_item_type";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the key is TEXT, so prices, discounts and quantities are stored and
        // read back as strings, and callers must parse them. "if not exists" lets the statement
        // run harmlessly against an existing table.
        String query = "CREATE TABLE if not exists " + CART_TABLE + " ("
                + _COL_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + _COL_ITEM_ID + " TEXT, "
                + _COL_ITEM_NAME_EN + " TEXT, "
                + _COL_ITEM_NAME_AR + " TEXT, "
                + _COL_ITEM_PRICE + " TEXT, "
                + _COL_ITEM_NEW_PRICE + " TEXT, "
                + _COL_ITEM_WEIGHT+ " TEXT, "
                + _COL_ITEM_DISCOUNT + " TEXT, "
                + _COL_ITEM_QUANTITY + " TEXT, "
                + _COL_ITEM_IMAGE + " TEXT, "
                + _COL_ITEM_TYPE + " TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any version change, upward or downward in value, and discards the saved cart
        // before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + CART_TABLE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts a new row unconditionally, so adding the same product twice yields two rows; callers
     * can check CheckItemInCart first. Returns the new _id, or -1 if the insert fails.
     */
    public long AddToCart(CartItemModel itemModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(_COL_ITEM_ID, itemModel.getID());
        contentValues.put(_COL_ITEM_NAME_EN, itemModel.getItemNameEn());
        contentValues.put(_COL_ITEM_NAME_AR, itemModel.getItemNameAr());
        contentValues.put(_COL_ITEM_PRICE, itemModel.getItemPrice());
        contentValues.put(_COL_ITEM_NEW_PRICE, itemModel.getItemNewPrice());
        contentValues.put(_COL_ITEM_WEIGHT, itemModel.getItemWeight());
        contentValues.put(_COL_ITEM_DISCOUNT, itemModel.getItemDiscount());
        contentValues.put(_COL_ITEM_QUANTITY, itemModel.getItemQTY());
        contentValues.put(_COL_ITEM_IMAGE, itemModel.getItemImage());
        contentValues.put(_COL_ITEM_TYPE, itemModel.getItemType());

        long id = db.insert(CART_TABLE, null, contentValues);

        db.close();
        return id;
    }

    /**
     * Matches on product id, not cart id, so every row holding that product gets the new quantity.
     * Returns the number of rows changed, 0 when the product is absent.
     */
    public long UpdateCartItemByItemID(String item_ID,String quantity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(_COL_ITEM_QUANTITY, quantity);
        long updatedRows = db.update(CART_TABLE, contentValues, _COL_ITEM_ID + " = ?",
                new String[]{item_ID});
        db.close();
        return updatedRows;
    }
    /**
     * Deletes by the _id key, so at most one row is removed and the return value is 0 or 1.
     */
    public long RemoveCartItem(String cartID) {
        SQLiteDatabase db = this.getWritableDatabase();
        long deletedRows = db.delete(CART_TABLE, _COL_CART_ID + " = ?",
                new String[]{String.valueOf(cartID)});
        db.close();
        return deletedRows;
    }

    public void RemoveAllCartItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A DELETE with no WHERE clause empties the table, but AUTOINCREMENT keeps its counter, so
        // ids of later inserts continue from the last one used.
        db.execSQL("delete from " + CART_TABLE);
        db.close();
    }
    /**
     * Returns the shared field, so a list obtained from an earlier call is emptied and refilled
     * when this runs again.
     */
    public ArrayList<CartItemModel> GetCartItemList() {
        cartItemModels.clear();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT *FROM " + CART_TABLE, null);

        // An empty table skips the loop and returns an empty list.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    CartItemModel item = new CartItemModel();
                    item.setCartID(cursor.getString(cursor.getColumnIndex(_COL_CART_ID)));
                    item.setID(cursor.getString(cursor.getColumnIndex(_COL_ITEM_ID)));
                    item.setItemNameEn(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NAME_EN)));
                    item.setItemNameAr(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NAME_AR)));
                    item.setItemPrice(cursor.getString(cursor.getColumnIndex(_COL_ITEM_PRICE)));
                    item.setItemNewPrice(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NEW_PRICE)));
                    item.setItemWeight(cursor.getString(cursor.getColumnIndex(_COL_ITEM_WEIGHT)));
                    item.setItemDiscount(cursor.getString(cursor.getColumnIndex(_COL_ITEM_DISCOUNT)));
                    item.setItemQTY(cursor.getString(cursor.getColumnIndex(_COL_ITEM_QUANTITY)));
                    item.setItemImage(cursor.getString(cursor.getColumnIndex(_COL_ITEM_IMAGE)));
                    item.setItemType(cursor.getString(cursor.getColumnIndex(_COL_ITEM_TYPE)));

                    cartItemModels.add(item);
                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        db.close();
        return cartItemModels;
    }

    /**
     * True when one or more rows hold this product id, for example after two AddToCart calls for
     * the same product.
     */
    public boolean CheckItemInCart(String ITEM_ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + CART_TABLE + " WHERE " + _COL_ITEM_ID + "=?";
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(ITEM_ID)});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * With no matching row the returned model is blank, never null. If several rows share the
     * product id, each pass overwrites the same object, so the values of the last row read are
     * returned.
     */
    public CartItemModel GetCartItem(String ITEM_ID) {
        CartItemModel item = new CartItemModel();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * from " + CART_TABLE + " WHERE " + _COL_ITEM_ID + "=?",
                new String[]{String.valueOf(ITEM_ID)});

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    item.setCartID(cursor.getString(cursor.getColumnIndex(_COL_CART_ID)));
                    item.setID(cursor.getString(cursor.getColumnIndex(_COL_ITEM_ID)));
                    item.setItemNameEn(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NAME_EN)));
                    item.setItemNameAr(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NAME_AR)));
                    item.setItemPrice(cursor.getString(cursor.getColumnIndex(_COL_ITEM_PRICE)));
                    item.setItemNewPrice(cursor.getString(cursor.getColumnIndex(_COL_ITEM_NEW_PRICE)));
                    item.setItemWeight(cursor.getString(cursor.getColumnIndex(_COL_ITEM_WEIGHT)));
                    item.setItemDiscount(cursor.getString(cursor.getColumnIndex(_COL_ITEM_DISCOUNT)));
                    item.setItemQTY(cursor.getString(cursor.getColumnIndex(_COL_ITEM_QUANTITY)));
                    item.setItemImage(cursor.getString(cursor.getColumnIndex(_COL_ITEM_IMAGE)));
                    item.setItemType(cursor.getString(cursor.getColumnIndex(_COL_ITEM_TYPE)));
                } while (cursor.moveToNext());

            }
        }

        cursor.close();
        db.close();
        return item;
    }
}
