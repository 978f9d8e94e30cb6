-- The bundled database src/main/assets/welteno.sqlite, made from this file with
--   rm -f src/main/assets/welteno.sqlite && sqlite3 src/main/assets/welteno.sqlite < src/main/sqlite/welteno.sql
-- Tables and columns as the SQL of com/garrenex/views/utils/dbmigration/DBHelper.java and
-- com/welteno/client/db/DBHelper.java uses them. favoriteItem is read by column position
-- (1 videourl, 3 title, 4 thumburl, 5 description), so its column order is fixed.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE itemdetails (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, videourl TEXT, description TEXT, tmbnailurl TEXT, updateId INTEGER DEFAULT 0, category TEXT);
CREATE TABLE favoriteItem (id INTEGER PRIMARY KEY AUTOINCREMENT, videourl TEXT, category TEXT, title TEXT, thumburl TEXT, description TEXT);
CREATE TABLE searchItem (id INTEGER PRIMARY KEY AUTOINCREMENT, videourl TEXT);
CREATE TABLE channel (id INTEGER PRIMARY KEY AUTOINCREMENT, channelname TEXT, channelurl TEXT, thumburl TEXT);
