/*
 * Stores and reads chat messages in the ChatMessage table for ChatMessageDao, using the Room
 * database passed to the constructor. Whole-message writes go through three entity adapters that
 * bind every Message property to a column. Bulk changes use three reusable shared statements, each
 * acquired, bound, run inside a transaction and released. Every query turns each cursor row back
 * into a Message by column name, converting the type string with Converters and 0/1 integers to
 * booleans. Rows whose id is 0 form the set that resetPending bumps and getPending lists, and
 * update and delete find rows by the local id that insert writes back into the Message.
 */
package app.chat.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.Converters;
import app.model.Message;
import app.social.UpsertResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members work on the one database given to the constructor; the adapters and statements are
 * created once and reused by every call.
 */
@SuppressWarnings("unchecked")
public final class ChatMessageDaoImpl implements ChatMessageDao {
  /**
   * Database every method runs against; it also owns the transactions that each write begins and
   * ends.
   */
  private final RoomDatabase __db;
  /**
   * Inserts a full row; its SQL uses OR IGNORE, so a conflicting insert is skipped instead of
   * raising an error.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;
  /**
   * Deletes by ownId only, so of the whole Message just its local id matters.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;
  /**
   * Rewrites every column of the row matched by ownId.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;
  /**
   * Converts a Message kind to the string stored in the type column and back; used by both
   * adapters that bind rows and by every cursor read below.
   */
  private final Converters __converters = new Converters();
  /**
   * Reusable statement with no parameters that bumps the attempt counters of rows with id 0; used
   * only by resetPending.
   */
  private final SharedSQLiteStatement __preparedStmtOfBumpAttemptCounters;
  /**
   * Reusable statement taking one foreignUserId; clears the unread flag on that user's messages.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkUserMessagesRead;
  /**
   * Reusable statement taking one foreignUserId; removes every message of that user.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForUser;

  /**
   * Only creates the adapters and statements; none of them touches the database until a method
   * below uses it.
   */
  public ChatMessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a local id of 0 into NULL, so a message whose local id is still 0 is
        // stored with a NULL ownId, leaving the key to the table's own rules; a nonzero local id
        // is written as is, and if that key already exists OR IGNORE skips the row.
        return "INSERT OR IGNORE INTO `ChatMessage` (`ownId`,`id`,`clientId`,`message`,`timestamp`,`type`,`senderId`,`unread`,`shopItemId`,`image`,`foreignUserId`,`localTimestamp`,`sendBackendAttemptCounter`,`coinsToLow`,`price`,`giphyId`,`giphySearch`,`giphySlug`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Message entity) {
        // Bound as a plain long; 0 here is the value nullif in the SQL maps to NULL.
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getMessageId());
        // Nullable strings are bound with bindNull instead of bindString; each String column below
        // follows the same pattern.
        if (entity.getClientMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientMessageId());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getText());
        }
        statement.bindLong(5, entity.getTimestamp());
        // The converter's result may be null, in which case the type column gets NULL.
        final String _tmp = __converters.itemTypeToString(entity.getKind());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUserId());
        }
        // Booleans are stored as 1 or 0; the readers below treat any nonzero value as true.
        statement.bindLong(8, entity.isUnread() ? 1L : 0L);
        statement.bindLong(9, entity.getShopItemId());
        if (entity.getImageUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImageUrl());
        }
        if (entity.getForeignUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getForeignUserId());
        }
        // From here values go to columns whose names differ from the getters: expiresAt to
        // localTimestamp, sequence to sendBackendAttemptCounter, sent to coinsToLow, status to
        // price, and translatedText, senderName and note to giphyId, giphySearch and giphySlug;
        // the update adapter and every query use the same pairing.
        statement.bindLong(12, entity.getExpiresAt());
        statement.bindLong(13, entity.getSequence());
        statement.bindLong(14, entity.isSent() ? 1L : 0L);
        statement.bindLong(15, entity.getStatus());
        if (entity.getTranslatedText() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTranslatedText());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSenderName());
        }
        if (entity.getNote() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getNote());
        }
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Matches by ownId only; a Message whose local id was never filled in by insert (still 0)
        // deletes no row unless a row with ownId 0 exists.
        return "DELETE FROM `ChatMessage` WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Message entity) {
        statement.bindLong(1, entity.getLocalId());
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert's column order and WHERE uses ownId; OR IGNORE makes a
        // constraint conflict skip this row silently instead of failing the call.
        return "UPDATE OR IGNORE `ChatMessage` SET `ownId` = ?,`id` = ?,`clientId` = ?,`message` = ?,`timestamp` = ?,`type` = ?,`senderId` = ?,`unread` = ?,`shopItemId` = ?,`image` = ?,`foreignUserId` = ?,`localTimestamp` = ?,`sendBackendAttemptCounter` = ?,`coinsToLow` = ?,`price` = ?,`giphyId` = ?,`giphySearch` = ?,`giphySlug` = ? WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Message entity) {
        // ownId is set from the same local id that the WHERE clause matches on, so the row's key
        // stays what it was.
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getMessageId());
        if (entity.getClientMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientMessageId());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getText());
        }
        statement.bindLong(5, entity.getTimestamp());
        // Same conversion as the insert adapter, so a kind written by either adapter is stored as
        // the same string.
        final String _tmp = __converters.itemTypeToString(entity.getKind());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUserId());
        }
        statement.bindLong(8, entity.isUnread() ? 1L : 0L);
        statement.bindLong(9, entity.getShopItemId());
        if (entity.getImageUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImageUrl());
        }
        if (entity.getForeignUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getForeignUserId());
        }
        statement.bindLong(12, entity.getExpiresAt());
        statement.bindLong(13, entity.getSequence());
        statement.bindLong(14, entity.isSent() ? 1L : 0L);
        statement.bindLong(15, entity.getStatus());
        if (entity.getTranslatedText() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTranslatedText());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSenderName());
        }
        if (entity.getNote() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getNote());
        }
        // Position 19 fills the WHERE clause; binding the same getter as position 1 is what keeps
        // the key unchanged.
        statement.bindLong(19, entity.getLocalId());
      }
    };
    this.__preparedStmtOfBumpAttemptCounters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with id 0 are touched. A row with coinsToLow 0 gains one on every call; a row
        // with coinsToLow nonzero is bumped only while its counter is at most 0, so from 0 it
        // reaches 1 and later calls leave it there.
        final String _query = "UPDATE ChatMessage SET sendBackendAttemptCounter = sendBackendAttemptCounter + 1 WHERE id = 0 AND (NOT coinsToLow OR sendBackendAttemptCounter <= 0)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUserMessagesRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unread = 1 condition limits the write to rows that actually change; rows already
        // read are left alone.
        final String _query = "UPDATE ChatMessage SET unread = 0 WHERE foreignUserId = ? AND unread = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the whole conversation with one user; a NULL argument matches no row, since =
        // NULL is never true in SQL.
        final String _query = "DELETE FROM ChatMessage WHERE foreignUserId = ?";
        return _query;
      }
    };
  }

  /**
   * Reports no converter classes to supply from outside; the Converters used here is the instance
   * created in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Message msg) {
    // Throws if called while a suspending (coroutine) transaction is open on this database,
    // because the blocking transaction below could not join it.
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally rolls the insert back unless setTransactionSuccessful was reached
    // first.
    __db.beginTransaction();
    // If OR IGNORE skipped the row, insertAndReturnId yields -1 and that becomes the message's
    // local id, so a later update or delete of it matches no row.
    try {
      // the stored row's own id, by which the message is later updated and deleted
      msg.setLocalId(__insertionAdapterOfMessage.insertAndReturnId(msg));
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here; deleting a message that
      // is not stored passes without error.
      __deletionAdapterOfMessage.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Message msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, zero matched rows, or a conflict skipped by OR IGNORE, returns normally.
      __updateAdapterOfMessage.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UpsertResult upsert(final Message msg) {
    // Runs the interface's default upsert against this same object inside one transaction, so its
    // lookups and writes commit together or not at all; the insert or update calls it makes open
    // nested transactions that join this outer one.
    __db.beginTransaction();
    try {
      UpsertResult _result = ChatMessageDao.DefaultImpls.upsert(ChatMessageDaoImpl.this, msg);
      __db.setTransactionSuccessful();
      // The result is returned only after the transaction is marked successful; finally then
      // commits it.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetPending() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfBumpAttemptCounters.acquire();
    __db.beginTransaction();
    try {
      // The count of changed rows is returned by the call but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfBumpAttemptCounters.release(_stmt);
    }
  }

  @Override
  public List<Message> getPending() {
    // Pairs with resetPending: same id = 0 filter, but the coinsToLow branch allows counters up to
    // 1, so a row bumped once from 0 to 1 is still listed. Rows come back oldest timestamp first.
    final String _sql = "SELECT * FROM ChatMessage WHERE id = 0 AND (NOT coinsToLow OR sendBackendAttemptCounter <= 1) ORDER BY timestamp ASC";
    // Zero arguments; the query object comes from a shared pool and is handed back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor stays open until the finally block closes it, so every read from it happens
    // inside the try.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop; a missing column throws here rather
      // than per row.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTranslatedText = CursorUtil.getColumnIndexOrThrow(_cursor, "giphyId");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySearch");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySlug");
      // Sized to the row count; an empty result gives an empty list, never null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        // Each row yields a new Message filled only through setters, in the column order of the
        // table.
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        if (_cursor.isNull(_cursorIndexOfClientMessageId)) {
          _item.setClientMessageId(null);
        } else {
          _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        }
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.setText(null);
        } else {
          _item.setText(_cursor.getString(_cursorIndexOfText));
        }
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfKind);
        }
        // toKind receives null when the type column is NULL; whatever it returns for null becomes
        // the kind.
        _item.setKind(__converters.toKind(_tmp));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.setUserId(null);
        } else {
          _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        final boolean _tmpUnread;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
        // Stored 0 means false, any other value true.
        _tmpUnread = _tmp_1 != 0;
        _item.setUnread(_tmpUnread);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _item.setImageUrl(null);
        } else {
          _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        }
        if (_cursor.isNull(_cursorIndexOfForeignUserId)) {
          _item.setForeignUserId(null);
        } else {
          _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        }
        _item.setExpiresAt(_cursor.getLong(_cursorIndexOfExpiresAt));
        // Read with the column pairing described at the adapters: sendBackendAttemptCounter goes
        // into sequence, and coinsToLow into sent below.
        _item.setSequence(_cursor.getInt(_cursorIndexOfSequence));
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _item.setSent(_tmpSent);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        if (_cursor.isNull(_cursorIndexOfTranslatedText)) {
          _item.setTranslatedText(null);
        } else {
          _item.setTranslatedText(_cursor.getString(_cursorIndexOfTranslatedText));
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _item.setSenderName(null);
        } else {
          _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _item.setNote(null);
        } else {
          _item.setNote(_cursor.getString(_cursorIndexOfNote));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getBefore(final String userId, final int limit, final long before) {
    // Paging by timestamp: timestamp < before leaves out the row at before itself, and DESC with
    // LIMIT gives the limit newest messages older than it. Example: limit 20 with before set to
    // the oldest timestamp already shown returns the next 20 older messages, newest first.
    final String _sql = "SELECT * FROM ChatMessage WHERE foreignUserId = ? AND timestamp < ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId binds NULL, and foreignUserId = NULL matches nothing, so the result is empty.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, before);
    _argIndex = 3;
    // Bound last to fill the third placeholder; SQLite treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTranslatedText = CursorUtil.getColumnIndexOrThrow(_cursor, "giphyId");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySearch");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySlug");
      // Rows arrive newest first; a caller listing them in time order has to reverse this list.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        if (_cursor.isNull(_cursorIndexOfClientMessageId)) {
          _item.setClientMessageId(null);
        } else {
          _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        }
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.setText(null);
        } else {
          _item.setText(_cursor.getString(_cursorIndexOfText));
        }
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfKind);
        }
        // The same converter the adapters use, so a stored type string maps back to the kind it
        // came from.
        _item.setKind(__converters.toKind(_tmp));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.setUserId(null);
        } else {
          _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        final boolean _tmpUnread;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
        _tmpUnread = _tmp_1 != 0;
        _item.setUnread(_tmpUnread);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _item.setImageUrl(null);
        } else {
          _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        }
        if (_cursor.isNull(_cursorIndexOfForeignUserId)) {
          _item.setForeignUserId(null);
        } else {
          _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        }
        _item.setExpiresAt(_cursor.getLong(_cursorIndexOfExpiresAt));
        _item.setSequence(_cursor.getInt(_cursorIndexOfSequence));
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _item.setSent(_tmpSent);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        if (_cursor.isNull(_cursorIndexOfTranslatedText)) {
          _item.setTranslatedText(null);
        } else {
          _item.setTranslatedText(_cursor.getString(_cursorIndexOfTranslatedText));
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _item.setSenderName(null);
        } else {
          _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _item.setNote(null);
        } else {
          _item.setNote(_cursor.getString(_cursorIndexOfNote));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getLatest(final String userId, final int limit) {
    // First page of a conversation: the limit newest messages, newest first, with no lower bound;
    // getBefore can continue from the oldest timestamp in this result.
    final String _sql = "SELECT * FROM ChatMessage WHERE foreignUserId = ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in getBefore, a null userId matches no row and gives an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // A limit of 0 returns no rows; a negative one returns the whole conversation.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTranslatedText = CursorUtil.getColumnIndexOrThrow(_cursor, "giphyId");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySearch");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySlug");
      // Empty when the user has no messages; the list is never null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        if (_cursor.isNull(_cursorIndexOfClientMessageId)) {
          _item.setClientMessageId(null);
        } else {
          _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        }
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.setText(null);
        } else {
          _item.setText(_cursor.getString(_cursorIndexOfText));
        }
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfKind);
        }
        // Converted with the shared converter instance, as in the other queries.
        _item.setKind(__converters.toKind(_tmp));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.setUserId(null);
        } else {
          _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        final boolean _tmpUnread;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
        _tmpUnread = _tmp_1 != 0;
        _item.setUnread(_tmpUnread);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _item.setImageUrl(null);
        } else {
          _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        }
        if (_cursor.isNull(_cursorIndexOfForeignUserId)) {
          _item.setForeignUserId(null);
        } else {
          _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        }
        _item.setExpiresAt(_cursor.getLong(_cursorIndexOfExpiresAt));
        _item.setSequence(_cursor.getInt(_cursorIndexOfSequence));
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _item.setSent(_tmpSent);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        if (_cursor.isNull(_cursorIndexOfTranslatedText)) {
          _item.setTranslatedText(null);
        } else {
          _item.setTranslatedText(_cursor.getString(_cursorIndexOfTranslatedText));
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _item.setSenderName(null);
        } else {
          _item.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _item.setNote(null);
        } else {
          _item.setNote(_cursor.getString(_cursorIndexOfNote));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markAllRead(final String userId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding; the argument is bound outside the transaction and the statement is
    // released in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkUserMessagesRead.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // Only the update itself runs inside the transaction; the count of changed rows is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkUserMessagesRead.release(_stmt);
    }
  }

  @Override
  public void deleteByUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, run and release order as markAllRead.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForUser.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // Deleting for a user with no messages changes nothing and returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForUser.release(_stmt);
    }
  }

  @Override
  public Message findByIdOrClientId(final String userId, final long messageId, final String clientId) {
    // Either branch may match. The ? > 0 guard, fed by the second binding of messageId, switches
    // off the id branch for ids of 0 or less, so a message without a server id is found only by
    // foreignUserId plus clientId. Example: messageId 0, user "u", clientId "c1" match only a row
    // of user "u" with clientId "c1"; messageId 42 would also match any row with id 42.
    final String _sql = "SELECT * FROM ChatMessage WHERE (id = ? AND ? > 0) OR (foreignUserId = ? AND clientId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // messageId is bound twice because the SQL uses it for two placeholders.
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    // A null clientId binds NULL, which equals nothing, leaving only the id branch able to match.
    if (clientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTranslatedText = CursorUtil.getColumnIndexOrThrow(_cursor, "giphyId");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySearch");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "giphySlug");
      final Message _result;
      // Only the first row is read; when several rows match, the SQL has no ORDER BY, so which one
      // comes first is left to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        if (_cursor.isNull(_cursorIndexOfClientMessageId)) {
          _result.setClientMessageId(null);
        } else {
          _result.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        }
        if (_cursor.isNull(_cursorIndexOfText)) {
          _result.setText(null);
        } else {
          _result.setText(_cursor.getString(_cursorIndexOfText));
        }
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfKind);
        }
        _result.setKind(__converters.toKind(_tmp));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.setUserId(null);
        } else {
          _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        final boolean _tmpUnread;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
        _tmpUnread = _tmp_1 != 0;
        _result.setUnread(_tmpUnread);
        _result.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _result.setImageUrl(null);
        } else {
          _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        }
        if (_cursor.isNull(_cursorIndexOfForeignUserId)) {
          _result.setForeignUserId(null);
        } else {
          _result.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        }
        _result.setExpiresAt(_cursor.getLong(_cursorIndexOfExpiresAt));
        _result.setSequence(_cursor.getInt(_cursorIndexOfSequence));
        final boolean _tmpSent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSent);
        _tmpSent = _tmp_2 != 0;
        _result.setSent(_tmpSent);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        if (_cursor.isNull(_cursorIndexOfTranslatedText)) {
          _result.setTranslatedText(null);
        } else {
          _result.setTranslatedText(_cursor.getString(_cursorIndexOfTranslatedText));
        }
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _result.setSenderName(null);
        } else {
          _result.setSenderName(_cursor.getString(_cursorIndexOfSenderName));
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _result.setNote(null);
        } else {
          _result.setNote(_cursor.getString(_cursorIndexOfNote));
        }
      } else {
        // Null means neither branch matched any row.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are released on both the found and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }
}
