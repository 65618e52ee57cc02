/*
 * Defines the Room database that exposes eight DAOs and hands out one shared instance per process.
 * getDatabase builds it lazily under a lock and registers a chain of migrations from schema 1 to
 * 9, so Room can step an installed copy forward one version at a time. Most steps add columns with
 * defaults or create tables and keep existing rows; the 4 to 5 step instead logs the user out and
 * rebuilds the chat, message, user and relation tables empty.
 */
package com.alvira.datingapp.storage.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.chat.dao.ChatDao
import app.chat.dao.ChatMessageDao
import app.chat.dao.UserDao
import app.chat.dao.RelationDao
import app.chat.dao.NotificationDao
import app.chat.dao.PurchasePackDao
import app.chat.dao.ShopItemDao
import app.chat.dao.TrackDbItemDao
import app.dialogs.DateUtils
import app.state.AppContainer

@Suppress("unused", "SpellCheckingInspection")
abstract class AppDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun notificationDao(): NotificationDao
    abstract fun purchasePackDao(): PurchasePackDao
    abstract fun relationDao(): RelationDao
    abstract fun shopItemDao(): ShopItemDao
    abstract fun trackDbItemDao(): TrackDbItemDao
    abstract fun userDao(): UserDao

    companion object {
        //  region Migrations
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // SQLite refuses ALTER TABLE ADD COLUMN with NOT NULL unless a non-null default is
            // given, so each NOT NULL column carries DEFAULT ''; chat.distance is left nullable.
            // Table names are case-insensitive in SQLite, so chat here is the same table later
            // written as Chat.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE User ADD COLUMN distance TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE chat ADD COLUMN active INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE chat ADD COLUMN distance TEXT DEFAULT ''")
                database.execSQL("ALTER TABLE RelationItem ADD COLUMN distance TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE ChatMessage ADD COLUMN giphyId TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE ChatMessage ADD COLUMN giphySearch TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE ChatMessage ADD COLUMN giphySlug TEXT DEFAULT '' NOT NULL")
                database.execSQL("CREATE TABLE IF NOT EXISTS Notification (" +
                        "`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`view` TEXT NOT NULL, " +
                        "`viewParam` TEXT, " +
                        "`title` TEXT, " +
                        "`text` TEXT NOT NULL, " +
                        "`image` TEXT NOT NULL, " +
                        "`timestamp` INTEGER NOT NULL)")
                // The index name follows Room's index_<table>_<column> pattern, which Room checks
                // when it validates the schema after migrating.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_Notification_timestamp` ON Notification (`timestamp`)")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // Existing rows get favorite 'NONE'; on chat the column stays nullable, unlike on User
            // and RelationItem.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE User ADD COLUMN favorite TEXT NOT NULL DEFAULT 'NONE'")
                database.execSQL("ALTER TABLE chat ADD COLUMN favorite TEXT DEFAULT 'NONE'")
                database.execSQL("ALTER TABLE RelationItem ADD COLUMN favorite TEXT NOT NULL DEFAULT 'NONE'")
            }
        }

        /**
         * No schema changes, only migration has been marked
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            // The empty body still gives Room a 3 to 4 step; without a registered path Room throws
            // when opening instead of migrating.
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        /**
         * Clears the stored app data and recreates the main tables
         */
        private class RecreateTablesMigration(private val context: Context) : Migration(4, 5) {
            /**
             * Logs out before touching tables, then drops and recreates four tables with every
             * column they have at version 5, so all chat, message, user and relation rows are lost
             * while tables not dropped here, such as Notification and ShopItem, keep theirs. These
             * CREATE statements must stay in step with MIGRATION_5_6 and MIGRATION_7_8, which
             * later alter Chat, User and RelationItem in place. Chat is created before User even
             * though it references User; SQLite accepts a foreign key to a table that does not
             * exist yet.
             */
            override fun migrate(database: SupportSQLiteDatabase) {
                AppContainer.get(context).logout()
                database.execSQL("DROP TABLE Chat")
                database.execSQL("DROP TABLE ChatMessage")
                database.execSQL("DROP TABLE User")
                database.execSQL("DROP TABLE RelationItem")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`foreignUserId` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `countNew` INTEGER NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageImage` TEXT, `active` INTEGER NOT NULL DEFAULT 0, `allMessagesLoaded` INTEGER NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, PRIMARY KEY(`foreignUserId`), FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_Chat_foreignUserId_lastMessageTime` ON `Chat` (`foreignUserId`, `lastMessageTime`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `clientId` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `senderId` TEXT NOT NULL, `unread` INTEGER NOT NULL, `shopItemId` INTEGER NOT NULL, `image` TEXT, `foreignUserId` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, `sendBackendAttemptCounter` INTEGER NOT NULL, `coinsToLow` INTEGER NOT NULL, `price` INTEGER NOT NULL, `giphyId` TEXT NOT NULL, `giphySearch` TEXT NOT NULL, `giphySlug` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_ChatMessage_id_foreignUserId_clientId_timestamp` ON `ChatMessage` (`id`, `foreignUserId`, `clientId`, `timestamp`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RelationItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `foreignUserId` TEXT NOT NULL, `state` TEXT NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `distance` TEXT NOT NULL DEFAULT '', `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `favorite` TEXT NOT NULL, `support` INTEGER NOT NULL, FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_RelationItem_state_timestamp` ON `RelationItem` (`state`, `timestamp`)")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            // Adds activatedMins to ShopItem and icebreaker to Chat, both 0 for existing rows.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ShopItem ADD COLUMN activatedMins INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE Chat ADD COLUMN icebreaker INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates PurchasePack; Purchase is dropped with IF EXISTS, so this step succeeds
                // whether or not that table was there.
                database.execSQL("CREATE TABLE IF NOT EXISTS PurchasePack (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT NOT NULL, `price` REAL NOT NULL, `viewInfo` TEXT NOT NULL, `currency` TEXT NOT NULL, `coins` INTEGER NOT NULL, `defaultCoins` INTEGER NOT NULL, `adjustToken` TEXT NOT NULL)")
                database.execSQL("DROP TABLE IF EXISTS Purchase")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds booster to the three tables that carry user columns, 0 for existing rows.
                database.execSQL("ALTER TABLE User ADD COLUMN booster INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE Chat ADD COLUMN booster INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE RelationItem ADD COLUMN booster INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Treats active as a flag: rows with active 1 get the result of
                // DateUtils.addOneWeek(), computed once when the migration runs and spliced into
                // the SQL text, so every such row gets the same value; any other value, e.g. 0 or
                // 2, becomes 0.
                database.execSQL("UPDATE Chat SET active = (CASE WHEN active = 1 THEN " +
                        DateUtils.addOneWeek() + " ELSE 0 END)")
            }
        }
        //  endregion

        private var instance: AppDatabase? = null

        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(context, AppDatabase::class.java, "db-dating-new11")
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .addMigrations(RecreateTablesMigration(context))
                        .addMigrations(MIGRATION_5_6)
                        .addMigrations(MIGRATION_6_7)
                        .addMigrations(MIGRATION_7_8)
                        .addMigrations(MIGRATION_8_9)
                        .build()
            }
            // Non-null here, because it was either set by an earlier call or just built above,
            // both under the same lock.
            return instance!!
        }
    }
}
