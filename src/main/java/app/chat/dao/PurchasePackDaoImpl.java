/*
 * Keeps coin pack rows in the Room-managed `PurchasePack` table and looks them up by SKU. The
 * constructor prepares an insert statement and an update statement. Their bind methods copy each
 * pack's fields into numbered placeholders and bind NULL for null strings. `insert` and `update`
 * each run one statement in their own transaction. `upsert` opens a transaction and delegates to
 * the default `upsert` of `PurchasePackDao`, so the calls that method makes on this object run as
 * one unit; `getBySku` returns the first matching row or null.
 */
package app.chat.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import app.model.CoinPack;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.social.UpsertResult;

public final class PurchasePackDaoImpl implements PurchasePackDao {
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE drops a pack whose id already exists, or that breaks another constraint,
   * without raising an exception.
   */
  private final EntityInsertionAdapter<CoinPack> insertionAdapter;

  /**
   * Its `handle` returns how many rows the UPDATE changed, which `update` passes back to the
   * caller.
   */
  private final EntityDeletionOrUpdateAdapter<CoinPack> updateAdapter;

  public PurchasePackDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CoinPack>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL for a pack id of 0, while an id of 7 binds 7; if `id` is an
        // integer primary key, SQLite then assigns one.
        return "INSERT OR IGNORE INTO `PurchasePack` (`id`,`sku`,`price`,`viewInfo`,`currency`,`coins`,`defaultCoins`,`adjustToken`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CoinPack entity) {
        // Placeholder numbers match the column list: 1 `id`, 2 `sku`, 3 `price`, 4 `viewInfo`, 5
        // `currency`, 6 `coins`, 7 `defaultCoins`, 8 `adjustToken`.
        statement.bindLong(1, entity.getPackId());
        if (entity.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSku());
        }
        // `price` is bound as a double and read back with `getDouble` in `getBySku`.
        statement.bindDouble(3, entity.getPrice());
        if (entity.getViewInfo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getViewInfo());
        }
        if (entity.getCurrency() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCurrency());
        }
        statement.bindLong(6, entity.getCoins());
        // The `defaultCoins` column holds the entity's bonus coins, since the table and entity
        // names differ.
        statement.bindLong(7, entity.getBonusCoins());
        if (entity.getAdjustToken() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAdjustToken());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CoinPack>(database) {
      @Override
      public String createQuery() {
        // Setting `id` to its own value keeps the key; the ninth placeholder repeats it for WHERE,
        // and OR IGNORE leaves the row unchanged rather than failing if the new values break a
        // constraint.
        return "UPDATE OR IGNORE `PurchasePack` SET `id` = ?,`sku` = ?,`price` = ?,`viewInfo` = ?,`currency` = ?,`coins` = ?,`defaultCoins` = ?,`adjustToken` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CoinPack entity) {
        statement.bindLong(1, entity.getPackId());
        if (entity.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSku());
        }
        statement.bindDouble(3, entity.getPrice());
        if (entity.getViewInfo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getViewInfo());
        }
        if (entity.getCurrency() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCurrency());
        }
        statement.bindLong(6, entity.getCoins());
        statement.bindLong(7, entity.getBonusCoins());
        if (entity.getAdjustToken() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAdjustToken());
        }
        // id again for the WHERE clause
        statement.bindLong(9, entity.getPackId());
      }
    };
  }

  @Override
  public int update(final CoinPack item) {
    int _total = 0;
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // With one entity the total is 1 when a row with this id was changed, and 0 when none exists
      // or the update was ignored.
      _total +=updateAdapter.handle(item);
      this.database.setTransactionSuccessful();
      // Returning inside `try` still runs `finally`, so the transaction is committed before the
      // caller receives the count.
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public UpsertResult upsert(final CoinPack coinPack) {
    UpsertResult _result;
    this.database.beginTransaction();
    try {
      // runs the interface's default implementation inside a transaction
      _result = PurchasePackDao.DefaultImpls.upsert(this, coinPack);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return _result;
  }

  @Override
  public CoinPack getBySku(final String sku) {
    // A null `sku` binds NULL, and `sku = NULL` is never true in SQL, so no row matches and the
    // method returns null.
    final String _sql = "SELECT * FROM PurchasePack WHERE sku = ?";
    // One bind argument, for the SKU placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved by name once; a missing column makes `getColumnIndexOrThrow`
      // throw before any row is read.
      final int _cursorIndexOfPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfViewInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "viewInfo");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final int _cursorIndexOfBonusCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultCoins");
      final int _cursorIndexOfAdjustToken = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustToken");
      final CoinPack _result;
      // Only the first matching row is mapped, and any further matches are ignored; with no match
      // the result is null.
      if (_cursor.moveToFirst()) {
        _result = new CoinPack();
        // The id and both coin counts are read with `getInt`, while the bind methods write them
        // with `bindLong`.
        _result.setPackId(_cursor.getInt(_cursorIndexOfPackId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSku);
        }
        _result.setSku(_tmp);
        _result.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfViewInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfViewInfo);
        }
        _result.setViewInfo(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCurrency);
        }
        _result.setCurrency(_tmp_2);
        _result.setCoins(_cursor.getInt(_cursorIndexOfCoins));
        _result.setBonusCoins(_cursor.getInt(_cursorIndexOfBonusCoins));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAdjustToken)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAdjustToken);
        }
        _result.setAdjustToken(_tmp_3);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CoinPack item) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Because conflicts are ignored, inserting a pack whose id is already stored leaves the old
      // row and raises nothing.
      insertionAdapter.insert(item);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns an empty list, so this DAO reports no converter classes as required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
