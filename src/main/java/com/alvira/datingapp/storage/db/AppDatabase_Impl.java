package com.alvira.datingapp.storage.db;

import app.chat.dao.ChatDao;
import app.chat.dao.ChatDaoImpl;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.ChatMessageDaoImpl;
import app.chat.dao.NotificationDao;
import app.chat.dao.NotificationDaoImpl;
import app.chat.dao.PurchasePackDao;
import app.chat.dao.PurchasePackDaoImpl;
import dao.RelationDao;
import dao.RelationDaoImpl;
import app.chat.dao.ShopItemDao;
import app.chat.dao.ShopItemDaoImpl;
import app.chat.dao.TrackDbItemDao;
import app.chat.dao.TrackDbItemDaoImpl;
import dao.UserDao;
import app.chat.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import n1.j0_2;
import n1.l0_2;
import p1.d_2;
import r1.g_2;

public final class AppDatabase_Impl extends AppDatabase {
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
      if (this.chatDao != null) {
         return this.chatDao;
      } else {
         synchronized(this) {
            if (this.chatDao == null) {
               this.chatDao = new ChatDaoImpl(this);
            }
            return this.chatDao;
         }
      }
   }

   @Override
   public ChatMessageDao chatMessageDao() {
      if (this.chatMessageDao != null) {
         return this.chatMessageDao;
      } else {
         synchronized(this) {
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
            if (this.userDao == null) {
               this.userDao = new UserDaoImpl(this);
            }
            return this.userDao;
         }
      }
   }

   @Override
   public void f() {
      super.c();
      g_2 database = super.n().getWritableDatabase();

      try {
         super.e();
         database.I("PRAGMA defer_foreign_keys = TRUE");
         database.I("DELETE FROM `ShopItem`");
         database.I("DELETE FROM `Chat`");
         database.I("DELETE FROM `ChatMessage`");
         database.I("DELETE FROM `RelationItem`");
         database.I("DELETE FROM `User`");
         database.I("DELETE FROM `TrackDBItem`");
         database.I("DELETE FROM `Notification`");
         database.I("DELETE FROM `PurchasePack`");
         super.A();
      } finally {
         super.j();
         database.c0("PRAGMA wal_checkpoint(FULL)").close();
         if (!database.q0()) {
            database.I("VACUUM");
         }

      }

   }

   @Override
   protected n1.o_2 h() {
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      return new n1.o_2(this, shadowTables, viewTables, "ShopItem", "Chat", "ChatMessage", "User", "RelationItem", "TrackDBItem", "Notification", "PurchasePack");
   }

   @Override
   protected r1.h_2 i(n1.f_2 config) {
      l0_2 openHelper = new l0_2(config, new l0_2.b_2(9) {
         @Override
         public void a(g_2 db) {
            db.I("CREATE TABLE IF NOT EXISTS `ShopItem` (`id` INTEGER NOT NULL, `type` TEXT, `price` INTEGER NOT NULL, `image` TEXT NOT NULL, `free` INTEGER NOT NULL, `activatedMins` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.I("CREATE INDEX IF NOT EXISTS `index_ShopItem_type` ON `ShopItem` (`type`)");
            db.I("CREATE TABLE IF NOT EXISTS `Chat` (`foreignUserId` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `icebreaker` INTEGER NOT NULL, `countNew` INTEGER NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageImage` TEXT, `active` INTEGER NOT NULL DEFAULT 0, `allMessagesLoaded` INTEGER NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, PRIMARY KEY(`foreignUserId`), FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.I("CREATE INDEX IF NOT EXISTS `index_Chat_foreignUserId_lastMessageTime` ON `Chat` (`foreignUserId`, `lastMessageTime`)");
            db.I("CREATE TABLE IF NOT EXISTS `ChatMessage` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `clientId` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `senderId` TEXT NOT NULL, `unread` INTEGER NOT NULL, `shopItemId` INTEGER NOT NULL, `image` TEXT, `foreignUserId` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, `sendBackendAttemptCounter` INTEGER NOT NULL, `coinsToLow` INTEGER NOT NULL, `price` INTEGER NOT NULL, `giphyId` TEXT NOT NULL, `giphySearch` TEXT NOT NULL, `giphySlug` TEXT NOT NULL)");
            db.I("CREATE INDEX IF NOT EXISTS `index_ChatMessage_id_foreignUserId_clientId_timestamp` ON `ChatMessage` (`id`, `foreignUserId`, `clientId`, `timestamp`)");
            db.I("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.I("CREATE TABLE IF NOT EXISTS `RelationItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `foreignUserId` TEXT NOT NULL, `state` TEXT NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, `booster` INTEGER NOT NULL, FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.I("CREATE INDEX IF NOT EXISTS `index_RelationItem_state_timestamp` ON `RelationItem` (`state`, `timestamp`)");
            db.I("CREATE TABLE IF NOT EXISTS `TrackDBItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL)");
            db.I("CREATE TABLE IF NOT EXISTS `Notification` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `view` TEXT NOT NULL, `viewParam` TEXT, `title` TEXT, `text` TEXT NOT NULL, `image` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
            db.I("CREATE INDEX IF NOT EXISTS `index_Notification_timestamp` ON `Notification` (`timestamp`)");
            db.I("CREATE TABLE IF NOT EXISTS `PurchasePack` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT NOT NULL, `price` REAL NOT NULL, `viewInfo` TEXT NOT NULL, `currency` TEXT NOT NULL, `coins` INTEGER NOT NULL, `defaultCoins` INTEGER NOT NULL, `adjustToken` TEXT NOT NULL)");
            db.I("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.I("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd19c88f7338ce1cec03142faad88ba87')");
         }

         @Override
         public void b(g_2 db) {
            db.I("DROP TABLE IF EXISTS `ShopItem`");
            db.I("DROP TABLE IF EXISTS `Chat`");
            db.I("DROP TABLE IF EXISTS `ChatMessage`");
            db.I("DROP TABLE IF EXISTS `User`");
            db.I("DROP TABLE IF EXISTS `RelationItem`");
            db.I("DROP TABLE IF EXISTS `TrackDBItem`");
            db.I("DROP TABLE IF EXISTS `Notification`");
            db.I("DROP TABLE IF EXISTS `PurchasePack`");
            if (AppDatabase_Impl.this.h != null) {
               int size = AppDatabase_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((j0_2.b_2)AppDatabase_Impl.this.h.get(i)).b(db);
               }
            }

         }

         @Override
         public void c(g_2 db) {
            if (AppDatabase_Impl.this.h != null) {
               int size = AppDatabase_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((j0_2.b_2)AppDatabase_Impl.this.h.get(i)).a(db);
               }
            }

         }

         @Override
         public void d(g_2 db) {
            AppDatabase_Impl.this.a = db;
            db.I("PRAGMA foreign_keys = ON");
            AppDatabase_Impl.this.v(db);
            if (AppDatabase_Impl.this.h != null) {
               int size = AppDatabase_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((j0_2.b_2)AppDatabase_Impl.this.h.get(i)).c(db);
               }
            }

         }

         @Override
         public void e(g_2 db) {
         }

         @Override
         public void f(g_2 db) {
            p1.b_2.a(db);
         }

         // Compares each table found in the database with the schema the entities expect.
         @Override
         public l0_2.c_2 g(g_2 db) {
            HashMap<String, d_2.a_2> columns = new HashMap<>(6);
            columns.put("id", new d_2.a_2("id", "INTEGER", true, 1, (String)null, 1));
            columns.put("type", new d_2.a_2("type", "TEXT", false, 0, (String)null, 1));
            columns.put("price", new d_2.a_2("price", "INTEGER", true, 0, (String)null, 1));
            columns.put("image", new d_2.a_2("image", "TEXT", true, 0, (String)null, 1));
            columns.put("free", new d_2.a_2("free", "INTEGER", true, 0, (String)null, 1));
            columns.put("activatedMins", new d_2.a_2("activatedMins", "INTEGER", true, 0, (String)null, 1));
            HashSet<d_2.c_2> foreignKeys = new HashSet<>(0);
            HashSet<d_2.e_2> indices = new HashSet<>(1);
            indices.add(new d_2.e_2("index_ShopItem_type", false, Arrays.asList(new String[]{"type"}), Arrays.asList(new String[]{"ASC"})));
            d_2 expected = new d_2("ShopItem", columns, foreignKeys, indices);
            d_2 existing = d_2.a(db, "ShopItem");
            if (!expected.equals(existing)) {
               return new l0_2.c_2(false, "ShopItem(com.alvira.datingapp.storage.model.ShopItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
            } else {
               columns = new HashMap<>(24);
               columns.put("foreignUserId", new d_2.a_2("foreignUserId", "TEXT", true, 1, (String)null, 1));
               columns.put("chatId", new d_2.a_2("chatId", "INTEGER", true, 0, (String)null, 1));
               columns.put("isFree", new d_2.a_2("isFree", "INTEGER", true, 0, (String)null, 1));
               columns.put("isSupport", new d_2.a_2("isSupport", "INTEGER", true, 0, (String)null, 1));
               columns.put("icebreaker", new d_2.a_2("icebreaker", "INTEGER", true, 0, (String)null, 1));
               columns.put("countNew", new d_2.a_2("countNew", "INTEGER", true, 0, (String)null, 1));
               columns.put("lastMessageTime", new d_2.a_2("lastMessageTime", "INTEGER", true, 0, (String)null, 1));
               columns.put("lastMessageText", new d_2.a_2("lastMessageText", "TEXT", false, 0, (String)null, 1));
               columns.put("lastMessageImage", new d_2.a_2("lastMessageImage", "TEXT", false, 0, (String)null, 1));
               columns.put("active", new d_2.a_2("active", "INTEGER", true, 0, "0", 1));
               columns.put("allMessagesLoaded", new d_2.a_2("allMessagesLoaded", "INTEGER", true, 0, (String)null, 1));
               columns.put("id", new d_2.a_2("id", "TEXT", true, 0, (String)null, 1));
               columns.put("username", new d_2.a_2("username", "TEXT", true, 0, (String)null, 1));
               columns.put("gender", new d_2.a_2("gender", "TEXT", true, 0, (String)null, 1));
               columns.put("birthday", new d_2.a_2("birthday", "TEXT", false, 0, (String)null, 1));
               columns.put("country", new d_2.a_2("country", "TEXT", false, 0, (String)null, 1));
               columns.put("city", new d_2.a_2("city", "TEXT", true, 0, (String)null, 1));
               columns.put("distance", new d_2.a_2("distance", "TEXT", true, 0, "''", 1));
               columns.put("images", new d_2.a_2("images", "TEXT", true, 0, (String)null, 1));
               columns.put("isOnline", new d_2.a_2("isOnline", "INTEGER", true, 0, (String)null, 1));
               columns.put("relation", new d_2.a_2("relation", "TEXT", true, 0, (String)null, 1));
               columns.put("favorite", new d_2.a_2("favorite", "TEXT", true, 0, (String)null, 1));
               columns.put("support", new d_2.a_2("support", "INTEGER", true, 0, (String)null, 1));
               columns.put("booster", new d_2.a_2("booster", "INTEGER", true, 0, (String)null, 1));
               foreignKeys = new HashSet<>(1);
               foreignKeys.add(new d_2.c_2("User", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"foreignUserId"}), Arrays.asList(new String[]{"id"})));
               indices = new HashSet<>(1);
               indices.add(new d_2.e_2("index_Chat_foreignUserId_lastMessageTime", false, Arrays.asList(new String[]{"foreignUserId", "lastMessageTime"}), Arrays.asList(new String[]{"ASC", "ASC"})));
               expected = new d_2("Chat", columns, foreignKeys, indices);
               existing = d_2.a(db, "Chat");
               if (!expected.equals(existing)) {
                  return new l0_2.c_2(false, "Chat(com.alvira.datingapp.storage.model.Chat).\n Expected:\n" + expected + "\n Found:\n" + existing);
               } else {
                  columns = new HashMap<>(18);
                  columns.put("ownId", new d_2.a_2("ownId", "INTEGER", true, 1, (String)null, 1));
                  columns.put("id", new d_2.a_2("id", "INTEGER", true, 0, (String)null, 1));
                  columns.put("clientId", new d_2.a_2("clientId", "TEXT", false, 0, (String)null, 1));
                  columns.put("message", new d_2.a_2("message", "TEXT", false, 0, (String)null, 1));
                  columns.put("timestamp", new d_2.a_2("timestamp", "INTEGER", true, 0, (String)null, 1));
                  columns.put("type", new d_2.a_2("type", "TEXT", true, 0, (String)null, 1));
                  columns.put("senderId", new d_2.a_2("senderId", "TEXT", true, 0, (String)null, 1));
                  columns.put("unread", new d_2.a_2("unread", "INTEGER", true, 0, (String)null, 1));
                  columns.put("shopItemId", new d_2.a_2("shopItemId", "INTEGER", true, 0, (String)null, 1));
                  columns.put("image", new d_2.a_2("image", "TEXT", false, 0, (String)null, 1));
                  columns.put("foreignUserId", new d_2.a_2("foreignUserId", "TEXT", true, 0, (String)null, 1));
                  columns.put("localTimestamp", new d_2.a_2("localTimestamp", "INTEGER", true, 0, (String)null, 1));
                  columns.put("sendBackendAttemptCounter", new d_2.a_2("sendBackendAttemptCounter", "INTEGER", true, 0, (String)null, 1));
                  columns.put("coinsToLow", new d_2.a_2("coinsToLow", "INTEGER", true, 0, (String)null, 1));
                  columns.put("price", new d_2.a_2("price", "INTEGER", true, 0, (String)null, 1));
                  columns.put("giphyId", new d_2.a_2("giphyId", "TEXT", true, 0, (String)null, 1));
                  columns.put("giphySearch", new d_2.a_2("giphySearch", "TEXT", true, 0, (String)null, 1));
                  columns.put("giphySlug", new d_2.a_2("giphySlug", "TEXT", true, 0, (String)null, 1));
                  foreignKeys = new HashSet<>(0);
                  indices = new HashSet<>(1);
                  indices.add(new d_2.e_2("index_ChatMessage_id_foreignUserId_clientId_timestamp", false, Arrays.asList(new String[]{"id", "foreignUserId", "clientId", "timestamp"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC"})));
                  expected = new d_2("ChatMessage", columns, foreignKeys, indices);
                  existing = d_2.a(db, "ChatMessage");
                  if (!expected.equals(existing)) {
                     return new l0_2.c_2(false, "ChatMessage(com.alvira.datingapp.storage.model.ChatMessage).\n Expected:\n" + expected + "\n Found:\n" + existing);
                  } else {
                     columns = new HashMap<>(13);
                     columns.put("id", new d_2.a_2("id", "TEXT", true, 1, (String)null, 1));
                     columns.put("username", new d_2.a_2("username", "TEXT", true, 0, (String)null, 1));
                     columns.put("gender", new d_2.a_2("gender", "TEXT", true, 0, (String)null, 1));
                     columns.put("birthday", new d_2.a_2("birthday", "TEXT", false, 0, (String)null, 1));
                     columns.put("country", new d_2.a_2("country", "TEXT", false, 0, (String)null, 1));
                     columns.put("city", new d_2.a_2("city", "TEXT", true, 0, (String)null, 1));
                     columns.put("distance", new d_2.a_2("distance", "TEXT", true, 0, "''", 1));
                     columns.put("images", new d_2.a_2("images", "TEXT", true, 0, (String)null, 1));
                     columns.put("isOnline", new d_2.a_2("isOnline", "INTEGER", true, 0, (String)null, 1));
                     columns.put("relation", new d_2.a_2("relation", "TEXT", true, 0, (String)null, 1));
                     columns.put("favorite", new d_2.a_2("favorite", "TEXT", true, 0, (String)null, 1));
                     columns.put("support", new d_2.a_2("support", "INTEGER", true, 0, (String)null, 1));
                     columns.put("booster", new d_2.a_2("booster", "INTEGER", true, 0, (String)null, 1));
                     foreignKeys = new HashSet<>(0);
                     indices = new HashSet<>(0);
                     expected = new d_2("User", columns, foreignKeys, indices);
                     existing = d_2.a(db, "User");
                     if (!expected.equals(existing)) {
                        return new l0_2.c_2(false, "User(com.alvira.datingapp.storage.model.User).\n Expected:\n" + expected + "\n Found:\n" + existing);
                     } else {
                        columns = new HashMap<>(17);
                        columns.put("ownId", new d_2.a_2("ownId", "INTEGER", true, 1, (String)null, 1));
                        columns.put("timestamp", new d_2.a_2("timestamp", "INTEGER", true, 0, (String)null, 1));
                        columns.put("foreignUserId", new d_2.a_2("foreignUserId", "TEXT", true, 0, (String)null, 1));
                        columns.put("state", new d_2.a_2("state", "TEXT", true, 0, (String)null, 1));
                        columns.put("id", new d_2.a_2("id", "TEXT", true, 0, (String)null, 1));
                        columns.put("username", new d_2.a_2("username", "TEXT", true, 0, (String)null, 1));
                        columns.put("gender", new d_2.a_2("gender", "TEXT", true, 0, (String)null, 1));
                        columns.put("birthday", new d_2.a_2("birthday", "TEXT", false, 0, (String)null, 1));
                        columns.put("country", new d_2.a_2("country", "TEXT", false, 0, (String)null, 1));
                        columns.put("city", new d_2.a_2("city", "TEXT", true, 0, (String)null, 1));
                        columns.put("distance", new d_2.a_2("distance", "TEXT", true, 0, "''", 1));
                        columns.put("images", new d_2.a_2("images", "TEXT", true, 0, (String)null, 1));
                        columns.put("isOnline", new d_2.a_2("isOnline", "INTEGER", true, 0, (String)null, 1));
                        columns.put("relation", new d_2.a_2("relation", "TEXT", true, 0, (String)null, 1));
                        columns.put("favorite", new d_2.a_2("favorite", "TEXT", true, 0, (String)null, 1));
                        columns.put("support", new d_2.a_2("support", "INTEGER", true, 0, (String)null, 1));
                        columns.put("booster", new d_2.a_2("booster", "INTEGER", true, 0, (String)null, 1));
                        foreignKeys = new HashSet<>(1);
                        foreignKeys.add(new d_2.c_2("User", "NO ACTION", "NO ACTION", Arrays.asList(new String[]{"foreignUserId"}), Arrays.asList(new String[]{"id"})));
                        indices = new HashSet<>(1);
                        indices.add(new d_2.e_2("index_RelationItem_state_timestamp", false, Arrays.asList(new String[]{"state", "timestamp"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                        expected = new d_2("RelationItem", columns, foreignKeys, indices);
                        existing = d_2.a(db, "RelationItem");
                        if (!expected.equals(existing)) {
                           return new l0_2.c_2(false, "RelationItem(com.alvira.datingapp.storage.model.RelationItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                           columns = new HashMap<>(2);
                           columns.put("ownId", new d_2.a_2("ownId", "INTEGER", true, 1, (String)null, 1));
                           columns.put("json", new d_2.a_2("json", "TEXT", true, 0, (String)null, 1));
                           foreignKeys = new HashSet<>(0);
                           indices = new HashSet<>(0);
                           expected = new d_2("TrackDBItem", columns, foreignKeys, indices);
                           existing = d_2.a(db, "TrackDBItem");
                           if (!expected.equals(existing)) {
                              return new l0_2.c_2(false, "TrackDBItem(com.alvira.datingapp.storage.model.TrackDBItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
                           } else {
                              columns = new HashMap<>(7);
                              columns.put("ownId", new d_2.a_2("ownId", "INTEGER", true, 1, (String)null, 1));
                              columns.put("view", new d_2.a_2("view", "TEXT", true, 0, (String)null, 1));
                              columns.put("viewParam", new d_2.a_2("viewParam", "TEXT", false, 0, (String)null, 1));
                              columns.put("title", new d_2.a_2("title", "TEXT", false, 0, (String)null, 1));
                              columns.put("text", new d_2.a_2("text", "TEXT", true, 0, (String)null, 1));
                              columns.put("image", new d_2.a_2("image", "TEXT", true, 0, (String)null, 1));
                              columns.put("timestamp", new d_2.a_2("timestamp", "INTEGER", true, 0, (String)null, 1));
                              foreignKeys = new HashSet<>(0);
                              indices = new HashSet<>(1);
                              indices.add(new d_2.e_2("index_Notification_timestamp", false, Arrays.asList(new String[]{"timestamp"}), Arrays.asList(new String[]{"ASC"})));
                              expected = new d_2("Notification", columns, foreignKeys, indices);
                              existing = d_2.a(db, "Notification");
                              if (!expected.equals(existing)) {
                                 return new l0_2.c_2(false, "Notification(com.alvira.datingapp.storage.model.Notification).\n Expected:\n" + expected + "\n Found:\n" + existing);
                              } else {
                                 columns = new HashMap<>(8);
                                 columns.put("id", new d_2.a_2("id", "INTEGER", true, 1, (String)null, 1));
                                 columns.put("sku", new d_2.a_2("sku", "TEXT", true, 0, (String)null, 1));
                                 columns.put("price", new d_2.a_2("price", "REAL", true, 0, (String)null, 1));
                                 columns.put("viewInfo", new d_2.a_2("viewInfo", "TEXT", true, 0, (String)null, 1));
                                 columns.put("currency", new d_2.a_2("currency", "TEXT", true, 0, (String)null, 1));
                                 columns.put("coins", new d_2.a_2("coins", "INTEGER", true, 0, (String)null, 1));
                                 columns.put("defaultCoins", new d_2.a_2("defaultCoins", "INTEGER", true, 0, (String)null, 1));
                                 columns.put("adjustToken", new d_2.a_2("adjustToken", "TEXT", true, 0, (String)null, 1));
                                 foreignKeys = new HashSet<>(0);
                                 indices = new HashSet<>(0);
                                 expected = new d_2("PurchasePack", columns, foreignKeys, indices);
                                 existing = d_2.a(db, "PurchasePack");
                                 if (!expected.equals(existing)) {
                                    return new l0_2.c_2(false, "PurchasePack(com.alvira.datingapp.storage.model.PurchasePack).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                 } else {
                                    return new l0_2.c_2(true, (String)null);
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
      r1.h_2.b_2 openHelperConfig = r1.h_2.b_2.a(config.a).c(config.b).b(openHelper).a();
      return config.c.a(openHelperConfig);
   }

   @Override
   public List<o1.a_2> k(Map<Class<Object>, Object> autoMigrationSpecs) {
      return Arrays.asList(new o1.a_2[0]);
   }

   @Override
   public Set<Class<Object>> p() {
      return new HashSet<>();
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> q() {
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
