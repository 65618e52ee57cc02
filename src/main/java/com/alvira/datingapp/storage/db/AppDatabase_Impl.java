/*
 * Implements the app's Room database: it defines the SQLite schema for eight tables, checks an
 * existing file against that schema, and hands out one lazily built DAO per table group. When Room
 * opens the database it calls createOpenHelper, whose delegate creates, drops, validates and opens
 * the tables and passes each event on to the registered callbacks. onOpen runs before any query,
 * so foreign keys are enforced and the invalidation tracker, which watches the same eight tables,
 * can report writes. The DAO getters share the instance lock, and clearAllTables empties every
 * table in one transaction.
 */
package com.alvira.datingapp.storage.db;

import app.chat.dao.ChatDao;
import app.chat.dao.ChatDaoImpl;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.ChatMessageDaoImpl;
import app.chat.dao.NotificationDao;
import app.chat.dao.NotificationDaoImpl;
import app.chat.dao.PurchasePackDao;
import app.chat.dao.PurchasePackDaoImpl;
import app.chat.dao.RelationDao;
import app.chat.dao.RelationDaoImpl;
import app.chat.dao.ShopItemDao;
import app.chat.dao.ShopItemDaoImpl;
import app.chat.dao.TrackDbItemDao;
import app.chat.dao.TrackDbItemDaoImpl;
import app.chat.dao.UserDao;
import app.chat.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Fills in the abstract DAO accessors of AppDatabase; the delegate below also uses the inherited
 * fields mCallbacks and mDatabase.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Each DAO field starts null and is set at most once under the instance lock; volatile lets
    * threads on the unlocked fast path see a fully built DAO.
    */
   private volatile ChatDao chatDao;
   private volatile ChatMessageDao chatMessageDao;
   private volatile NotificationDao notificationDao;
   private volatile PurchasePackDao purchasePackDao;
   private volatile RelationDao relationDao;
   private volatile ShopItemDao shopItemDao;
   private volatile TrackDbItemDao trackDbItemDao;
   private volatile UserDao userDao;

   @Override
   public ChatDao chatDao() {
      // Fast path: once the DAO exists, callers take no lock.
      if (this.chatDao != null) {
         return this.chatDao;
      } else {
         // Locking on this makes all eight getters share one lock, so two threads that race here
         // still build a single ChatDaoImpl.
         synchronized(this) {
            // Checked again inside the lock because another thread may have created the DAO after
            // the first check but before this thread got the lock.
            if (this.chatDao == null) {
               // The DAO keeps a reference to this database and runs its queries through it.
               this.chatDao = new ChatDaoImpl(this);
            }
            return this.chatDao;
         }
      }
   }

   @Override
   public ChatMessageDao chatMessageDao() {
      // Same double-checked pattern as chatDao: an unlocked read first, then a re-check under the
      // lock before building.
      if (this.chatMessageDao != null) {
         return this.chatMessageDao;
      } else {
         synchronized(this) {
            // Without this re-check, two callers that both saw null would each create a
            // ChatMessageDaoImpl, and one of them would be overwritten.
            if (this.chatMessageDao == null) {
               this.chatMessageDao = new ChatMessageDaoImpl(this);
            }
            return this.chatMessageDao;
         }
      }
   }

   @Override
   public NotificationDao notificationDao() {
      if (this.notificationDao != null) {
         return this.notificationDao;
      } else {
         synchronized(this) {
            // Built only on first request, so a process that never touches notifications never
            // creates this DAO.
            if (this.notificationDao == null) {
               this.notificationDao = new NotificationDaoImpl(this);
            }
            return this.notificationDao;
         }
      }
   }

   @Override
   public PurchasePackDao purchasePackDao() {
      if (this.purchasePackDao != null) {
         return this.purchasePackDao;
      } else {
         synchronized(this) {
            // Shares the instance lock with the other getters, so first creation of different DAOs
            // is serialized too.
            if (this.purchasePackDao == null) {
               this.purchasePackDao = new PurchasePackDaoImpl(this);
            }
            return this.purchasePackDao;
         }
      }
   }

   @Override
   public RelationDao relationDao() {
      if (this.relationDao != null) {
         return this.relationDao;
      } else {
         synchronized(this) {
            // The assignment happens inside the lock and the field is volatile, so the fast path
            // above sees it on later calls.
            if (this.relationDao == null) {
               this.relationDao = new RelationDaoImpl(this);
            }
            return this.relationDao;
         }
      }
   }

   @Override
   public ShopItemDao shopItemDao() {
      if (this.shopItemDao != null) {
         return this.shopItemDao;
      } else {
         synchronized(this) {
            // The new ShopItemDaoImpl is bound to this database instance, not to a particular
            // connection.
            if (this.shopItemDao == null) {
               this.shopItemDao = new ShopItemDaoImpl(this);
            }
            return this.shopItemDao;
         }
      }
   }

   @Override
   public TrackDbItemDao trackDbItemDao() {
      if (this.trackDbItemDao != null) {
         return this.trackDbItemDao;
      } else {
         synchronized(this) {
            // Same double-checked creation as the other getters.
            if (this.trackDbItemDao == null) {
               this.trackDbItemDao = new TrackDbItemDaoImpl(this);
            }
            return this.trackDbItemDao;
         }
      }
   }

   @Override
   public UserDao userDao() {
      if (this.userDao != null) {
         return this.userDao;
      } else {
         synchronized(this) {
            // UserDaoImpl serves the User table that Chat and RelationItem rows reference.
            if (this.userDao == null) {
               this.userDao = new UserDaoImpl(this);
            }
            return this.userDao;
         }
      }
   }

   /**
    * Deletes every row from all eight tables but keeps the schema and the Room bookkeeping table,
    * then compacts the file.
    */
   @Override
   public void clearAllTables() {
      // Room throws here when this runs on the main thread unless the builder allowed main-thread
      // queries, because the deletes and VACUUM can block.
      super.assertNotMainThread();
      SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();

      try {
         // If the caller already holds a transaction, this one nests inside it, and that later
         // stops the VACUUM from running.
         super.beginTransaction();
         // Foreign-key checks wait until commit, so a parent row can go before the rows that
         // reference it; by commit all tables are empty, so no check fails.
         database.execSQL("PRAGMA defer_foreign_keys = TRUE");
         database.execSQL("DELETE FROM `ShopItem`");
         database.execSQL("DELETE FROM `Chat`");
         database.execSQL("DELETE FROM `ChatMessage`");
         database.execSQL("DELETE FROM `RelationItem`");
         database.execSQL("DELETE FROM `User`");
         database.execSQL("DELETE FROM `TrackDBItem`");
         database.execSQL("DELETE FROM `Notification`");
         database.execSQL("DELETE FROM `PurchasePack`");
         // Without this mark, endTransaction rolls back and every table keeps its rows.
         super.setTransactionSuccessful();
      } finally {
         // Runs even if a DELETE throws, so the transaction is never left open on this connection.
         super.endTransaction();
         // A full WAL checkpoint copies logged changes into the main file before it is compacted;
         // the cursor is closed at once because only the side effect is wanted.
         database.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction
         // is still active.
         if (!database.inTransaction()) {
            database.execSQL("VACUUM");
         }

      }

   }

   /**
    * Builds the tracker that turns writes on the listed tables into change notifications for
    * observers.
    */
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Both maps are empty: no table has a full-text shadow table and no views are declared, so
      // only the base tables below are watched.
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      // A write to any listed table marks queries that read it as stale; a table missing from this
      // list would never cause those queries to refresh.
      return new InvalidationTracker(this, shadowTables, viewTables, "ShopItem", "Chat", "ChatMessage", "User", "RelationItem", "TrackDBItem", "Notification", "PurchasePack");
   }

   /**
    * Wraps the schema logic in a RoomOpenHelper and asks the configured factory for the real
    * SQLite helper.
    */
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // 9 is the schema version; RoomOpenHelper compares it with the file's version to choose
      // between creating, migrating or just opening.
      RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // Every statement uses IF NOT EXISTS, so running createAllTables over existing tables
            // leaves them and their rows in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ShopItem` (`id` INTEGER NOT NULL, `type` TEXT, `price` INTEGER NOT NULL, `image` TEXT NOT NULL, `free` INTEGER NOT NULL, `activatedMins` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Non-unique index, so many shop items may share a type.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ShopItem_type` ON `ShopItem` (`type`)");
            // foreignUserId is both the primary key and a foreign key to User.id, so there is at
            // most one Chat row per foreign user, and with foreign keys on it needs an existing
            // User. SQLite resolves the reference when it is used, so Chat can be created before
            // User. active and distance have defaults, so inserts that leave them out still meet
            // NOT NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`foreignUserId` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `icebreaker` INTEGER NOT NULL, `countNew` INTEGER NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageImage` TEXT, `active` INTEGER NOT NULL DEFAULT 0, `allMessagesLoaded` INTEGER NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, PRIMARY KEY(`foreignUserId`), FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            // The index starts with foreignUserId, so it serves lookups by user alone as well as
            // by user and lastMessageTime.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Chat_foreignUserId_lastMessageTime` ON `Chat` (`foreignUserId`, `lastMessageTime`)");
            // ownId is a local autoincrement key separate from the id column, and no foreign key
            // ties foreignUserId to User, so messages can exist without a User row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `clientId` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `senderId` TEXT NOT NULL, `unread` INTEGER NOT NULL, `shopItemId` INTEGER NOT NULL, `image` TEXT, `foreignUserId` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, `sendBackendAttemptCounter` INTEGER NOT NULL, `coinsToLow` INTEGER NOT NULL, `price` INTEGER NOT NULL, `giphyId` TEXT NOT NULL, `giphySearch` TEXT NOT NULL, `giphySlug` TEXT NOT NULL)");
            // Column order matters: the index helps filters on id, then id and foreignUserId, and
            // so on from the left; a filter on timestamp alone cannot use it.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_ChatMessage_id_foreignUserId_clientId_timestamp` ON `ChatMessage` (`id`, `foreignUserId`, `clientId`, `timestamp`)");
            // User.id is the text key that Chat and RelationItem reference.
            db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // ownId, not foreignUserId, is the key, so many RelationItem rows may point at one
            // user; with NO ACTION, deleting a User that still has relations fails once foreign
            // keys are checked.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RelationItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `foreignUserId` TEXT NOT NULL, `state` TEXT NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            // Serves filters on state, and on state ordered or ranged by timestamp.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_RelationItem_state_timestamp` ON `RelationItem` (`state`, `timestamp`)");
            // Each row holds one JSON text payload under an autoincrement key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `TrackDBItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `view` TEXT NOT NULL, `viewParam` TEXT, `title` TEXT, `text` TEXT NOT NULL, `image` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Notification_timestamp` ON `Notification` (`timestamp`)");
            // price is REAL here, unlike ShopItem's INTEGER price, so fractional amounts are kept.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PurchasePack` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT NOT NULL, `price` REAL NOT NULL, `viewInfo` TEXT NOT NULL, `currency` TEXT NOT NULL, `coins` INTEGER NOT NULL, `defaultCoins` INTEGER NOT NULL, `adjustToken` TEXT NOT NULL)");
            // Room's bookkeeping table; after the insert below it holds one row with the schema
            // identity hash.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The stored hash is the same identity hash given to RoomOpenHelper below; on later
            // opens a different stored value means the file was built from another schema.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd19c88f7338ce1cec03142faad88ba87')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // Room calls this during a destructive migration and then recreates the tables, so all
            // rows in these tables are lost.
            db.execSQL("DROP TABLE IF EXISTS `ShopItem`");
            db.execSQL("DROP TABLE IF EXISTS `Chat`");
            db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
            db.execSQL("DROP TABLE IF EXISTS `User`");
            db.execSQL("DROP TABLE IF EXISTS `RelationItem`");
            db.execSQL("DROP TABLE IF EXISTS `TrackDBItem`");
            db.execSQL("DROP TABLE IF EXISTS `Notification`");
            db.execSQL("DROP TABLE IF EXISTS `PurchasePack`");
            // mCallbacks is null when no callback was registered on the builder; callbacks hear
            // about it only after the tables are gone.
            if (AppDatabase_Impl.this.mCallbacks != null) {
               int size = AppDatabase_Impl.this.mCallbacks.size();

               // Callbacks run in the order they were registered; size is read once before the
               // loop.
               for(int i = 0; i < size; ++i) {
                  AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            // Runs right after the tables are first created, so callbacks can seed data into an
            // empty schema.
            if (AppDatabase_Impl.this.mCallbacks != null) {
               int size = AppDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // Stores the open connection in the base class, which later transaction and query
            // calls use.
            AppDatabase_Impl.this.mDatabase = db;
            // SQLite keeps this setting per connection, so it is set on every open; without it the
            // FOREIGN KEY clauses on Chat and RelationItem are not enforced.
            db.execSQL("PRAGMA foreign_keys = ON");
            // Sets up change tracking on this connection before any callback or DAO query can
            // write.
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            // Callbacks therefore see the database with foreign keys and tracking already on.
            if (AppDatabase_Impl.this.mCallbacks != null) {
               int size = AppDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
               }
            }

         }

         // No work is needed after migrations.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes Room's full-text sync triggers before migrations run, so they cannot fire
            // against tables a migration is changing.
            DBUtil.dropFtsSyncTriggers(db);
         }

         // Compares each table found in the database with the schema the entities expect.
         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for the
            // first key column, 0 for none), default value as SQL text, and an origin marker; any
            // difference fails the check.
            HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
            columns.put("type", new TableInfo.Column("type", "TEXT", false, 0, (String)null, 1));
            columns.put("price", new TableInfo.Column("price", "INTEGER", true, 0, (String)null, 1));
            columns.put("image", new TableInfo.Column("image", "TEXT", true, 0, (String)null, 1));
            columns.put("free", new TableInfo.Column("free", "INTEGER", true, 0, (String)null, 1));
            columns.put("activatedMins", new TableInfo.Column("activatedMins", "INTEGER", true, 0, (String)null, 1));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(1);
            // Index arguments are name, unique flag, columns and their sort orders, and must match
            // the index read from the file.
            indices.add(new TableInfo.Index("index_ShopItem_type", false, Arrays.asList(new String[]{"type"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo expected = new TableInfo("ShopItem", columns, foreignKeys, indices);
            // Reads the live columns, foreign keys and indices of ShopItem from SQLite's own
            // metadata.
            TableInfo existing = TableInfo.read(db, "ShopItem");
            // Checking stops at the first table that differs, in the order ShopItem, Chat,
            // ChatMessage, User, RelationItem, TrackDBItem, Notification, PurchasePack, so only
            // that table is reported.
            if (!expected.equals(existing)) {
               // The message names the table and its entity class and prints both structures;
               // RoomOpenHelper rejects the open when the result is false.
               return new RoomOpenHelper.ValidationResult(false, "ShopItem(com.alvira.datingapp.storage.model.ShopItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
            } else {
               columns = new HashMap<>(24);
               columns.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 1, (String)null, 1));
               columns.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, (String)null, 1));
               columns.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, (String)null, 1));
               columns.put("isSupport", new TableInfo.Column("isSupport", "INTEGER", true, 0, (String)null, 1));
               columns.put("icebreaker", new TableInfo.Column("icebreaker", "INTEGER", true, 0, (String)null, 1));
               columns.put("countNew", new TableInfo.Column("countNew", "INTEGER", true, 0, (String)null, 1));
               columns.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "INTEGER", true, 0, (String)null, 1));
               columns.put("lastMessageText", new TableInfo.Column("lastMessageText", "TEXT", false, 0, (String)null, 1));
               columns.put("lastMessageImage", new TableInfo.Column("lastMessageImage", "TEXT", false, 0, (String)null, 1));
               // Defaults are compared as SQL text: "0" here and "''" for distance must match the
               // DEFAULT clauses in createAllTables, or the check fails even when the data is
               // fine.
               columns.put("active", new TableInfo.Column("active", "INTEGER", true, 0, "0", 1));
               columns.put("allMessagesLoaded", new TableInfo.Column("allMessagesLoaded", "INTEGER", true, 0, (String)null, 1));
               columns.put("id", new TableInfo.Column("id", "TEXT", true, 0, (String)null, 1));
               columns.put("username", new TableInfo.Column("username", "TEXT", true, 0, (String)null, 1));
               columns.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, (String)null, 1));
               columns.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, (String)null, 1));
               columns.put("country", new TableInfo.Column("country", "TEXT", false, 0, (String)null, 1));
               columns.put("city", new TableInfo.Column("city", "TEXT", true, 0, (String)null, 1));
               columns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, "''", 1));
               columns.put("images", new TableInfo.Column("images", "TEXT", true, 0, (String)null, 1));
               columns.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, (String)null, 1));
               columns.put("relation", new TableInfo.Column("relation", "TEXT", true, 0, (String)null, 1));
               columns.put("favorite", new TableInfo.Column("favorite", "TEXT", true, 0, (String)null, 1));
               columns.put("support", new TableInfo.Column("support", "INTEGER", true, 0, (String)null, 1));
               columns.put("booster", new TableInfo.Column("booster", "INTEGER", true, 0, (String)null, 1));
               foreignKeys = new HashSet<>(1);
               // Foreign-key arguments are referenced table, on-delete action, on-update action,
               // local columns and referenced columns, matching the clause in the Chat CREATE
               // statement.
               foreignKeys.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"foreignUserId"}), Arrays.asList(new String[]{"id"})));
               indices = new HashSet<>(1);
               // Both orders are ASC because the CREATE INDEX statement names no order.
               indices.add(new TableInfo.Index("index_Chat_foreignUserId_lastMessageTime", false, Arrays.asList(new String[]{"foreignUserId", "lastMessageTime"}), Arrays.asList(new String[]{"ASC", "ASC"})));
               expected = new TableInfo("Chat", columns, foreignKeys, indices);
               existing = TableInfo.read(db, "Chat");
               if (!expected.equals(existing)) {
                  return new RoomOpenHelper.ValidationResult(false, "Chat(com.alvira.datingapp.storage.model.Chat).\n Expected:\n" + expected + "\n Found:\n" + existing);
               } else {
                  columns = new HashMap<>(18);
                  columns.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, (String)null, 1));
                  // Here id is an INTEGER and not part of the key, unlike User.id, which is TEXT
                  // and the primary key.
                  columns.put("id", new TableInfo.Column("id", "INTEGER", true, 0, (String)null, 1));
                  columns.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, (String)null, 1));
                  columns.put("message", new TableInfo.Column("message", "TEXT", false, 0, (String)null, 1));
                  columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, (String)null, 1));
                  columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, (String)null, 1));
                  columns.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, (String)null, 1));
                  columns.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, (String)null, 1));
                  columns.put("shopItemId", new TableInfo.Column("shopItemId", "INTEGER", true, 0, (String)null, 1));
                  columns.put("image", new TableInfo.Column("image", "TEXT", false, 0, (String)null, 1));
                  columns.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 0, (String)null, 1));
                  columns.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, (String)null, 1));
                  columns.put("sendBackendAttemptCounter", new TableInfo.Column("sendBackendAttemptCounter", "INTEGER", true, 0, (String)null, 1));
                  columns.put("coinsToLow", new TableInfo.Column("coinsToLow", "INTEGER", true, 0, (String)null, 1));
                  columns.put("price", new TableInfo.Column("price", "INTEGER", true, 0, (String)null, 1));
                  columns.put("giphyId", new TableInfo.Column("giphyId", "TEXT", true, 0, (String)null, 1));
                  columns.put("giphySearch", new TableInfo.Column("giphySearch", "TEXT", true, 0, (String)null, 1));
                  columns.put("giphySlug", new TableInfo.Column("giphySlug", "TEXT", true, 0, (String)null, 1));
                  // ChatMessage declares no foreign keys, so an empty set is expected.
                  foreignKeys = new HashSet<>(0);
                  indices = new HashSet<>(1);
                  indices.add(new TableInfo.Index("index_ChatMessage_id_foreignUserId_clientId_timestamp", false, Arrays.asList(new String[]{"id", "foreignUserId", "clientId", "timestamp"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC"})));
                  expected = new TableInfo("ChatMessage", columns, foreignKeys, indices);
                  existing = TableInfo.read(db, "ChatMessage");
                  if (!expected.equals(existing)) {
                     return new RoomOpenHelper.ValidationResult(false, "ChatMessage(com.alvira.datingapp.storage.model.ChatMessage).\n Expected:\n" + expected + "\n Found:\n" + existing);
                  } else {
                     columns = new HashMap<>(13);
                     columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, (String)null, 1));
                     columns.put("username", new TableInfo.Column("username", "TEXT", true, 0, (String)null, 1));
                     columns.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, (String)null, 1));
                     columns.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, (String)null, 1));
                     columns.put("country", new TableInfo.Column("country", "TEXT", false, 0, (String)null, 1));
                     columns.put("city", new TableInfo.Column("city", "TEXT", true, 0, (String)null, 1));
                     columns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, "''", 1));
                     columns.put("images", new TableInfo.Column("images", "TEXT", true, 0, (String)null, 1));
                     columns.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, (String)null, 1));
                     columns.put("relation", new TableInfo.Column("relation", "TEXT", true, 0, (String)null, 1));
                     columns.put("favorite", new TableInfo.Column("favorite", "TEXT", true, 0, (String)null, 1));
                     columns.put("support", new TableInfo.Column("support", "INTEGER", true, 0, (String)null, 1));
                     columns.put("booster", new TableInfo.Column("booster", "INTEGER", true, 0, (String)null, 1));
                     foreignKeys = new HashSet<>(0);
                     // User declares no secondary indices, so an empty index set is expected.
                     indices = new HashSet<>(0);
                     expected = new TableInfo("User", columns, foreignKeys, indices);
                     existing = TableInfo.read(db, "User");
                     if (!expected.equals(existing)) {
                        return new RoomOpenHelper.ValidationResult(false, "User(com.alvira.datingapp.storage.model.User).\n Expected:\n" + expected + "\n Found:\n" + existing);
                     } else {
                        columns = new HashMap<>(17);
                        columns.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, (String)null, 1));
                        columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, (String)null, 1));
                        columns.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 0, (String)null, 1));
                        columns.put("state", new TableInfo.Column("state", "TEXT", true, 0, (String)null, 1));
                        columns.put("id", new TableInfo.Column("id", "TEXT", true, 0, (String)null, 1));
                        columns.put("username", new TableInfo.Column("username", "TEXT", true, 0, (String)null, 1));
                        columns.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, (String)null, 1));
                        columns.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, (String)null, 1));
                        columns.put("country", new TableInfo.Column("country", "TEXT", false, 0, (String)null, 1));
                        columns.put("city", new TableInfo.Column("city", "TEXT", true, 0, (String)null, 1));
                        columns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, "''", 1));
                        columns.put("images", new TableInfo.Column("images", "TEXT", true, 0, (String)null, 1));
                        columns.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, (String)null, 1));
                        columns.put("relation", new TableInfo.Column("relation", "TEXT", true, 0, (String)null, 1));
                        columns.put("favorite", new TableInfo.Column("favorite", "TEXT", true, 0, (String)null, 1));
                        columns.put("support", new TableInfo.Column("support", "INTEGER", true, 0, (String)null, 1));
                        columns.put("booster", new TableInfo.Column("booster", "INTEGER", true, 0, (String)null, 1));
                        foreignKeys = new HashSet<>(1);
                        // Same reference to User.id as in Chat, though here it is not the key, so
                        // many rows may share it.
                        foreignKeys.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"foreignUserId"}), Arrays.asList(new String[]{"id"})));
                        indices = new HashSet<>(1);
                        indices.add(new TableInfo.Index("index_RelationItem_state_timestamp", false, Arrays.asList(new String[]{"state", "timestamp"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                        expected = new TableInfo("RelationItem", columns, foreignKeys, indices);
                        existing = TableInfo.read(db, "RelationItem");
                        if (!expected.equals(existing)) {
                           return new RoomOpenHelper.ValidationResult(false, "RelationItem(com.alvira.datingapp.storage.model.RelationItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                           columns = new HashMap<>(2);
                           columns.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, (String)null, 1));
                           // TrackDBItem only needs its key and its NOT NULL payload column to
                           // match.
                           columns.put("json", new TableInfo.Column("json", "TEXT", true, 0, (String)null, 1));
                           foreignKeys = new HashSet<>(0);
                           indices = new HashSet<>(0);
                           expected = new TableInfo("TrackDBItem", columns, foreignKeys, indices);
                           existing = TableInfo.read(db, "TrackDBItem");
                           if (!expected.equals(existing)) {
                              return new RoomOpenHelper.ValidationResult(false, "TrackDBItem(com.alvira.datingapp.storage.model.TrackDBItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
                           } else {
                              columns = new HashMap<>(7);
                              columns.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, (String)null, 1));
                              columns.put("view", new TableInfo.Column("view", "TEXT", true, 0, (String)null, 1));
                              columns.put("viewParam", new TableInfo.Column("viewParam", "TEXT", false, 0, (String)null, 1));
                              columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, (String)null, 1));
                              columns.put("text", new TableInfo.Column("text", "TEXT", true, 0, (String)null, 1));
                              columns.put("image", new TableInfo.Column("image", "TEXT", true, 0, (String)null, 1));
                              columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, (String)null, 1));
                              foreignKeys = new HashSet<>(0);
                              indices = new HashSet<>(1);
                              // Must match the timestamp index created for Notification.
                              indices.add(new TableInfo.Index("index_Notification_timestamp", false, Arrays.asList(new String[]{"timestamp"}), Arrays.asList(new String[]{"ASC"})));
                              expected = new TableInfo("Notification", columns, foreignKeys, indices);
                              existing = TableInfo.read(db, "Notification");
                              if (!expected.equals(existing)) {
                                 return new RoomOpenHelper.ValidationResult(false, "Notification(com.alvira.datingapp.storage.model.Notification).\n Expected:\n" + expected + "\n Found:\n" + existing);
                              } else {
                                 columns = new HashMap<>(8);
                                 columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
                                 columns.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, (String)null, 1));
                                 // The declared REAL type must match; a column with another type
                                 // fails validation.
                                 columns.put("price", new TableInfo.Column("price", "REAL", true, 0, (String)null, 1));
                                 columns.put("viewInfo", new TableInfo.Column("viewInfo", "TEXT", true, 0, (String)null, 1));
                                 columns.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, (String)null, 1));
                                 columns.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, (String)null, 1));
                                 columns.put("defaultCoins", new TableInfo.Column("defaultCoins", "INTEGER", true, 0, (String)null, 1));
                                 columns.put("adjustToken", new TableInfo.Column("adjustToken", "TEXT", true, 0, (String)null, 1));
                                 foreignKeys = new HashSet<>(0);
                                 indices = new HashSet<>(0);
                                 expected = new TableInfo("PurchasePack", columns, foreignKeys, indices);
                                 existing = TableInfo.read(db, "PurchasePack");
                                 if (!expected.equals(existing)) {
                                    return new RoomOpenHelper.ValidationResult(false, "PurchasePack(com.alvira.datingapp.storage.model.PurchasePack).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                 } else {
                                    // All eight tables matched, so success is returned with no
                                    // message.
                                    return new RoomOpenHelper.ValidationResult(true, (String)null);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }, "d19c88f7338ce1cec03142faad88ba87", "97208762f5089563956310cd69c1dce7");
      // The RoomOpenHelper is the callback, so SQLite open, create and upgrade events reach the
      // delegate methods above; config.name selects the database file.
      SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
      // The factory from the Room configuration builds the actual SupportSQLiteOpenHelper that
      // Room opens through.
      return config.sqliteOpenHelperFactory.create(openHelperConfig);
   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // No automatic migrations are declared, so upgrades rely on migrations given to the builder
      // or on destructive fallback.
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // Empty because there are no automatic migrations that would need a spec.
      return new HashSet<>();
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Raw map keyed by DAO interface; each value lists the converter classes that DAO's
      // implementation needs, which Room checks against the converters given to the builder.
      HashMap converters = new HashMap();
      converters.put(ShopItemDao.class, ShopItemDaoImpl.getRequiredConverters());
      converters.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
      converters.put(ChatMessageDao.class, ChatMessageDaoImpl.getRequiredConverters());
      converters.put(UserDao.class, UserDaoImpl.getRequiredConverters());
      converters.put(RelationDao.class, RelationDaoImpl.getRequiredConverters());
      converters.put(TrackDbItemDao.class, TrackDbItemDaoImpl.getRequiredConverters());
      converters.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
      converters.put(PurchasePackDao.class, PurchasePackDaoImpl.getRequiredConverters());
      return converters;
   }
}
