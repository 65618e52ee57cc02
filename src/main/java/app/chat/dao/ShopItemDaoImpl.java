/*
 * Stores and reads shop items in a Room table named ShopItem, mapping each ShopItem object to six
 * columns and back. Writes go through an insert adapter and a shared delete statement, both built
 * once in the constructor and reused by later calls. Reads bind a pooled query, walk the cursor
 * and rebuild each object field by field. The item type is stored as text through one Converters
 * instance in both directions, so the write and read paths must use matching conversions. The two
 * write methods each run in their own transaction.
 */
package app.chat.dao;

import android.database.Cursor;

import app.converter.Converters;
import app.model.ShopItem;
import app.social.ItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShopItemDaoImpl implements ShopItemDao {
  private final RoomDatabase __db;

  // Reused insert for ShopItem rows; with INSERT OR IGNORE, a row that breaks a table constraint
  // is skipped without an error and any stored row is left as it was.
  private final EntityInsertionAdapter<ShopItem> __insertionAdapterOfShopItem;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // One converter instance shared by the insert binding and both read methods, so ItemType is
  // written and read with the same mapping.
  private final Converters __converters = new Converters();

  public ShopItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShopItem = new EntityInsertionAdapter<ShopItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ShopItem` (`id`,`type`,`price`,`image`,`free`,`activatedMins`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ShopItem entity) {
        // Parameters are 1-based and follow the column order in the query above: id, type, price,
        // image, free, activatedMins. Reordering either side stores values in the wrong columns
        // without any error.
        statement.bindLong(1, entity.getItemId());
        // A null from the converter is stored as SQL NULL, not as a string.
        final String _tmp = __converters.itemTypeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        statement.bindLong(3, entity.getPrice());
        // The image column holds the image URL; a null URL stays NULL in the table.
        if (entity.getImageUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImageUrl());
        }
        statement.bindLong(5, entity.getFreeItems());
        statement.bindLong(6, entity.getActivatedMins());
      }
    };
    // Compiled once and shared; each caller must acquire it and then release it so the next call
    // can reuse it.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ShopItem";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ShopItem> itemList) {
    // Room's guard that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: if any insert throws, endTransaction rolls back
    // every row from this call. Rows skipped by OR IGNORE are not failures and do not cause a
    // rollback.
    __db.beginTransaction();
    try {
      __insertionAdapterOfShopItem.insert(itemList);
      // Marks the work for commit; without this call, endTransaction in the finally block rolls
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ShopItem getItem(final int itemId) {
    final String _sql = "SELECT * FROM ShopItem WHERE id = ?";
    // Pooled query with one argument slot; it is released in the finally block after the cursor
    // closes and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read; a missing column
      // throws instead of giving a bad index. The column names differ from the fields: image feeds
      // imageUrl and free feeds freeItems.
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfFreeItems = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfActivatedMins = CursorUtil.getColumnIndexOrThrow(_cursor, "activatedMins");
      final ShopItem _result;
      // Only the first matching row is read. With no match the method returns null; for example,
      // getItem(7) on a table with no id 7 gives null.
      if (_cursor.moveToFirst()) {
        _result = new ShopItem();
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final String _tmpType;
        // A NULL type column reaches the converter as null, so the converter decides which
        // ItemType, if any, it becomes.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final ItemType _tmpType_1;
        _tmpType_1 = __converters.stringToItemType(_tmpType);
        _result.setType(_tmpType_1);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImageUrl);
        final int _tmpFreeItems;
        _tmpFreeItems = _cursor.getInt(_cursorIndexOfFreeItems);
        _result.setFreeItems(_tmpFreeItems);
        final int _tmpActivatedMins;
        _tmpActivatedMins = _cursor.getInt(_cursorIndexOfActivatedMins);
        _result.setActivatedMins(_tmpActivatedMins);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so the shared
    // statement stays held for the whole delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every ShopItem row; the returned row count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<ShopItem> getByType(final ItemType type) {
    final String _sql = "SELECT * FROM ShopItem WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.itemTypeToString(type);
    // If the converter yields null, NULL is bound. Because type = NULL never matches in SQL, the
    // result is then an empty list, not the rows whose type is NULL.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfFreeItems = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfActivatedMins = CursorUtil.getColumnIndexOrThrow(_cursor, "activatedMins");
      // Presized to the row count; an empty result gives an empty list, never null.
      final List<ShopItem> _result = new ArrayList<ShopItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShopItem _item;
        _item = new ShopItem();
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final ItemType _tmpType_1;
        _tmpType_1 = __converters.stringToItemType(_tmpType);
        _item.setType(_tmpType_1);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final int _tmpFreeItems;
        _tmpFreeItems = _cursor.getInt(_cursorIndexOfFreeItems);
        _item.setFreeItems(_tmpFreeItems);
        final int _tmpActivatedMins;
        _tmpActivatedMins = _cursor.getInt(_cursorIndexOfActivatedMins);
        _item.setActivatedMins(_tmpActivatedMins);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Declares no converter classes for Room to supply; Converters is created directly in the field
  // above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
