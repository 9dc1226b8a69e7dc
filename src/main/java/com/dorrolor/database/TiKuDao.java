/*
 * Reads and updates question rows in the dt_question SQLite table for two subjects, chosen by the
 * integer keMu. A keMu of 1 filters on cert_type 7 and course 1. A keMu of 4 filters on cert_type
 * 1 or 7 and course 3. Count methods group the matching rows by chapter or by type and return
 * TiMuNumber pairs of count and key; the list methods take a chapter or type as a filter and map
 * each row into a TiMu. The only columns written are the per-question flags isAns, isWrong and
 * isCollection, so queries filtered on those flags see each change. Every method opens its own
 * handle from the shared helper and closes it before returning, so calls need no particular order.
 */
package com.dorrolor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.entity.TiMuNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the helper built in the constructor, no state carries over between calls, so every
 * result depends only on the table's current contents.
 */
public class TiKuDao {
    /**
     * Every query and update in this class targets this one table, with the name concatenated
     * directly into each SQL string.
     */
    public static final String TABLE_NAME = "dt_question";

    /**
     * Created once per DAO and shared by all methods. Each method asks it for a writable handle
     * and closes that handle itself before returning.
     */
    private ExamDBHelper dbHelper = null;
    private Context mContext;

    public static final int error = 1;
    public static final int no_error = 0;

    /**
     * createDataBase runs before any query can be made. If it throws IOException, the trace is
     * only printed and construction still completes, so later calls go through the same helper
     * with no sign of the failure.
     */
    public TiKuDao(Context context) {
        this.mContext = context;
        dbHelper = new ExamDBHelper(mContext);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 得到章节题的类型的个数（查询出章节题的类型同时返回个数）
    public List<TiMuNumber> getZhangJieTiMuNumber() {
        // This list is returned as is, and so is empty, when the handle is not open or no row
        // matches the filter.
        List<TiMuNumber> list = new ArrayList<TiMuNumber>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Hard-wired to the keMu 1 filter (cert_type 7, course 1). count(*) is aliased geshu so
        // the loop can read it by name. Example: 120 matching rows with chapter "1" and 80 with
        // chapter "2" yield two entries, (120, "1") and (80, "2").
        String sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                + " where cert_type=7 and course=1 group by chapter";

        // When the handle is open, the query runs and the cursor and database are closed before
        // returning. Otherwise the empty list comes back with no close.
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMuNumber tiMuNumber = new TiMuNumber();
                int geshu = cursor.getInt(cursor.getColumnIndex("geshu"));
                // The chapter value is stored through setType as a string, while the type-grouped
                // counts below fill tiXing instead. Callers must read the field that matches the
                // method they called.
                String type = cursor.getString(cursor.getColumnIndex("chapter"));
                tiMuNumber.setGeshu(geshu);
                tiMuNumber.setType(type);
                list.add(tiMuNumber);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 得到专项练习里题型的个数（查询出题型同时返回个数）
    public List<TiMuNumber> getZhuanXiangTiMuNumber(Integer keMu) {
        List<TiMuNumber> list = new ArrayList<TiMuNumber>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // keMu must be 1 or 4. Any other value leaves sql as this empty string, and a null keMu
        // throws NullPointerException when it is unboxed for the comparison below.
        String sql = "";

        if (keMu == 1) {
            // Grouping by type instead of chapter gives one entry per question type within the
            // subject. Example: 900 rows of type 1 and 400 of type 2 yield (900, 1) and (400, 2).
            sql = "select count(*) as geshu, type from " + TABLE_NAME
                    + " where cert_type=7 and course=1 group by type";
        } else if (keMu == 4) {
            // The keMu 4 branch widens cert_type to 1 or 7 and switches to course 3. The same pair
            // of filters recurs in every keMu 4 query below.
            sql = "select count(*) as geshu, type from " + TABLE_NAME
                    + " where (cert_type=1 or cert_type=7) and course=3"
                    + " group by type";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMuNumber tiMuNumber = new TiMuNumber();
                int geshu = cursor.getInt(cursor.getColumnIndex("geshu"));
                // Here type is read as an int and stored with setTiXing. setType stays unset on
                // these entries.
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));

                tiMuNumber.setGeshu(geshu);
                tiMuNumber.setTiXing(tiXing);

                list.add(tiMuNumber);
            }

            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 得到科目四章节题的类型的个数（查询出章节题的类型同时返回个数）
    public List<TiMuNumber> getKiMuSiZhangJieTiMuNumber() {
        List<TiMuNumber> list = new ArrayList<TiMuNumber>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same as the first count method but hard-wired to the keMu 4 filter. No keMu argument is
        // taken, so there is nothing to unbox.
        String sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                + " where (cert_type=1 or cert_type=7) and course=3"
                + " group by chapter";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMuNumber tiMuNumber = new TiMuNumber();
                int geshu = cursor.getInt(cursor.getColumnIndex("geshu"));
                // As in the keMu 1 version, the chapter text is placed in the type field of
                // TiMuNumber.
                String type = cursor.getString(cursor.getColumnIndex("chapter"));

                tiMuNumber.setGeshu(geshu);
                tiMuNumber.setType(type);

                list.add(tiMuNumber);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 根据传递进来的章节，查询该章节的题目
    public List<TiMu> getZhangJieTiByType(String chapter, Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        // args stays null unless a branch sets it. With keMu other than 1 or 4, both sql and args
        // remain unset.
        String[] args = null;
        if (keMu == 1) {
            // chapter is bound through the ? placeholder instead of being concatenated. A chapter
            // key taken from getZhangJieTiMuNumber selects exactly the rows counted for that
            // chapter.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME + " where chapter =? and " + "cert_type=7 and course=1";
            // chapter is already a String, so String.valueOf changes nothing except that a null
            // chapter becomes the text "null". That matches only a row whose chapter is literally
            // that text.
            args = new String[]{String.valueOf(chapter)};
        } else if (keMu == 4) {
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME + " where chapter =? and "
                    + "(cert_type=1 or cert_type=7)" + " and course=3";
            args = new String[]{String.valueOf(chapter)};
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                // keMu is copied from the argument rather than the row, since course is not
                // selected. Every TiMu in the list therefore carries the subject the caller asked
                // for.
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 搜索答对的题目
    public List<TiMu> getDaDuiTiByKemu(Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        // Answered correctly means isAns above zero together with isWrong 0. A question marked
        // wrong keeps isWrong 1 and is left out even though it was answered.
        if (keMu == 1) {
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME
                    + " where isAns>0 and isWrong=0 and "
                    + "cert_type=7"
                    + " and course=1";
        } else if (keMu == 4) {
            // The keMu 4 counterpart keeps the same flag test, isAns > 0 and isWrong = 0, and
            // changes only the cert_type and course conditions.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME
                    + " where "
                    + " isAns>0 and isWrong=0 and "
                    + "(cert_type=1 or cert_type=7)"
                    + " and course=3";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 搜索未答的题目
    public List<TiMu> getWeiDaTiByKemu(Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        if (keMu == 1) {
            // isAns = 0 selects unanswered questions. Rows reset by clearIsWrongFlag have isAns 0
            // again and so reappear here.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME
                    + " where isAns=0 and "
                    + "cert_type=7"
                    + " and course=1";
        } else if (keMu == 4) {
            // For keMu 4 the same isAns = 0 test is combined with the wider cert_type filter and
            // course 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME
                    + " where "
                    + "isAns=0 and "
                    + "(cert_type=1 or cert_type=7)"
                    + " and course=3";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }


    // 是否做错 设置（做错的为1，没错的为0，）
    public void setTiMuIsWrong(int id, int value) {
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // id and value are ints concatenated into the statement. An id with no matching row simply
        // updates nothing, and no error is raised.
        String sql = "update " + TABLE_NAME + " set isWrong = " + value
                + " where id = " + id;
        // The update runs, and the handle is closed, only when the database is open. Otherwise the
        // call does nothing.
        if (db.isOpen()) {
            db.execSQL(sql);
            db.close();
        }
    }

    // 是否收藏 设置（收藏的为1，没收藏的为0，）
    public void setTiMuIsCollection(int id, int value) {
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Writes isCollection for one row. getZhangJieCollectedTiMuNumber and
        // getZhangJieTiCollectedByType pick up only rows with exactly 1.
        String sql = "update " + TABLE_NAME + " set isCollection = " + value
                + " where id = " + id;
        if (db.isOpen()) {
            db.execSQL(sql);
            db.close();
        }
    }

    // 返回是否收藏的值 （收藏的为1，没收藏的为0，）
    public Integer getIsCollectionStatus(int id) {
        // -1 is returned when no row has this id or the handle is not open. This keeps it distinct
        // from the stored 0 and 1.
        Integer isCollect = -1;
        // 获取可读和可写的
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = "select isCollection from " + TABLE_NAME + " where id = " + id;

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            // If several rows shared the id, the loop would keep the value from the last row read.
            while (cursor.moveToNext()) {
                isCollect = cursor.getInt(cursor.getColumnIndex("isCollection"));
            }
            cursor.close();
            db.close();
            return isCollect;
        } else {
            return isCollect;
        }
    }

    // 查询收藏的章节题型，返回题型及数量
    public List<TiMuNumber> getZhangJieCollectedTiMuNumber(int keMu) {
        // keMu is a primitive int here, so there is no unboxing. A value other than 1 or 4 still
        // leaves sql empty.
        List<TiMuNumber> list = new ArrayList<TiMuNumber>();
        // 获取可读和可写的
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        if (keMu == 1) {// 科一
            // Only rows with isCollection = 1 are counted, so a chapter with no collected
            // questions has no entry at all rather than a zero count.
            sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                    + " where cert_type=7 and course=1"
                    + " and isCollection = 1 group by chapter";
        } else if (keMu == 4) {// 科四
            // The keMu 4 version adds the same isCollection = 1 test to the wider cert_type filter
            // and course 3.
            sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                    + " where " + "(cert_type=1 or cert_type=7) and course=3"
                    + " and isCollection = 1 group by chapter";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMuNumber tiMuNumber = new TiMuNumber();
                // 把获取到的类型和对应的数量封装到实体类中
                int geshu = cursor.getInt(cursor.getColumnIndex("geshu"));
                // As in the other chapter counts, the chapter text goes into the type field. It
                // can be passed straight back as the chapter argument of
                // getZhangJieTiCollectedByType.
                String type = cursor.getString(cursor.getColumnIndex("chapter"));

                tiMuNumber.setGeshu(geshu);
                tiMuNumber.setType(type);

                list.add(tiMuNumber);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 根据传递进来的章节，查询该章节收藏的题目
    public List<TiMu> getZhangJieTiCollectedByType(String chapter, Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 获取可读和可写的
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        String[] args = null;
        if (keMu == 1) {
            // This adds isCollection=1 to the chapter filter. For the same chapter and keMu, the
            // list size equals the count from getZhangJieCollectedTiMuNumber as long as no flag
            // changes in between.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isAns,isCollection  from "
                    + TABLE_NAME + " where chapter =? " +
                    "and isCollection=1 and " + "cert_type=7 and course=1";
            args = new String[]{String.valueOf(chapter)};
        } else if (keMu == 4) {
            // The keMu 4 branch keeps the chapter placeholder and the isCollection test, and swaps
            // in cert_type 1 or 7 with course 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isAns,isCollection  from "
                    + TABLE_NAME + " where chapter =? " +
                    "and isCollection=1 and " + "(cert_type=1 or cert_type=7)" + " and course=3";
            args = new String[]{String.valueOf(chapter)};
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));

                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                // Even though every row has isCollection 1, the flag is still read from the row
                // and set, so the TiMu reflects the stored value.
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 是否答过 设置（答过 为1， 没答为0，）
    public void setTiMuIsAns(int id, int value) {
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Marks one row answered or not. The answered-correct and unanswered lists depend on this
        // value together with isWrong.
        String sql = "update " + TABLE_NAME + " set isAns = " + value + " where id = " + id;
        // As with the other setters, nothing runs and nothing is closed when the handle is not
        // open.
        if (db.isOpen()) {
            db.execSQL(sql);
            db.close();
        }
    }

    // 查询答过且做错的题，并把游标打印到日志
    public void getTiMuIsWrong() {
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Unlike the other queries, no cert_type or course filter is applied, so matching rows
        // from both subjects are included.
        String sql = "select isWrong from " + TABLE_NAME + " where isAns>0 and isWrong = 1";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            // Only the cursor object's toString is logged, not any column values. The method
            // returns nothing.
            Log.e("tag", "cursor = " + cursor.toString());
            cursor.close();
            db.close();
        }
    }

    // 根据传递进来的章节，得到该章节下的错题
    public List<TiMu> getErrorTiByType(String chapter, Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        String[] args = null;
        if (keMu == 1) {
            // Wrong questions of one chapter. For the same chapter and keMu, the list size equals
            // the count from getZhangJieErrorTiMuNumber while no flags change.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns   from "
                    + TABLE_NAME + " where isWrong = 1 and chapter =?"
                    + " and " + "cert_type=7 and course=1";
            args = new String[]{String.valueOf(chapter)};
        } else if (keMu == 4) {
            // The keMu 4 branch places the same isWrong = 1 and chapter placeholder ahead of the
            // wider cert_type filter and course 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns   from "
                    + TABLE_NAME + " where isWrong = 1 and " + "chapter =?"
                    + " and " + "(cert_type=1 or cert_type=7)" + " and course=3";
            args = new String[]{String.valueOf(chapter)};

        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));

                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                // keMu again comes from the argument rather than the row, so it matches the
                // subject filter that produced the row.
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 查询所有的错题
    public List<TiMu> getErrorTiAll(Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        if (keMu == 1) {
            // Same filters as getErrorTiByType except the chapter condition, so every wrong
            // question of the subject is returned.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns   from "
                    + TABLE_NAME + " where isWrong = 1 and " + "cert_type=7 and course=1";
        } else if (keMu == 4) {
            // The keMu 4 branch selects every isWrong = 1 row that has cert_type 1 or 7 and course
            // 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns   from "
                    + TABLE_NAME + " where isWrong = 1 and " + "(cert_type=1 or cert_type=7)"
                    + " and course=3";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 查询错题的章节题型，返回题型及数量
    public List<TiMuNumber> getZhangJieErrorTiMuNumber(int keMu) {
        List<TiMuNumber> list = new ArrayList<TiMuNumber>();
        // 获取可读和可写的
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        if (keMu == 1) {// 科一
            // Only rows with isWrong = 1 are counted. A chapter without wrong questions has no
            // entry instead of a zero count.
            sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                    + " where cert_type=7 and course=1"
                    + " and isWrong = 1 group by chapter";
        } else if (keMu == 4) {// 科四
            // The keMu 4 version applies the same isWrong = 1 test to cert_type 1 or 7 and course
            // 3.
            sql = "select count(*) as geshu, chapter from " + TABLE_NAME
                    + " where " + "(cert_type=1 or cert_type=7) and course=3"
                    + " and isWrong = 1 group by chapter";
        }
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMuNumber tiMuNumber = new TiMuNumber();
                // 把获取到的类型和对应的数量封装到实体类中
                int geshu = cursor.getInt(cursor.getColumnIndex("geshu"));
                // The chapter text is stored as type, ready to be passed as the chapter argument
                // of getErrorTiByType.
                String type = cursor.getString(cursor.getColumnIndex("chapter"));

                tiMuNumber.setGeshu(geshu);
                tiMuNumber.setType(type);

                list.add(tiMuNumber);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    // 清空记录（把错题的isWrong和isAns属性都置为0）
    public void clearIsWrongFlag(int keMu) {
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        if (keMu == 1) {
            // Only rows with isWrong = 1 are reset, and both flags are cleared together, so they
            // count as unanswered for getWeiDaTiByKemu. Rows answered correctly keep isAns, and
            // isCollection is not touched.
            sql = "update " + TABLE_NAME
                    + " set isWrong = 0 ,isAns=0 where isWrong = 1 " +
                    "and cert_type=7 and course=1";
        } else if (keMu == 4) {
            // For keMu 4 the same reset is limited to cert_type 1 or 7 and course 3. A keMu other
            // than 1 or 4 leaves sql empty.
            sql = "update " + TABLE_NAME
                    + " set isWrong = 0 ,isAns=0 where isWrong = 1 and" +
                    " (cert_type=1 or cert_type=7)" + " and course=3";

        }
        if (db.isOpen()) {
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * 根据传入的一组id，查询这些题目
     *
     * @param error 题目id数组
     * @return 题目
     */
    public List<TiMu> getErrorProblemById(String[] error) {

        List<TiMu> tiMus = new ArrayList<>();

        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Builds a comma list by appending each id followed by a comma. For example, {"3", "7"}
        // gives "3,7," and, after the last comma is dropped, "3,7".
        String params = "";
        for (int i = 0; i < error.length; i++) {
            params += error[i] + ",";
        }
        // Needs at least one id. With an empty array, params stays empty and substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        String ids = params.substring(0, params.length() - 1);

        // There is no subject filter, so any row whose id is in the list comes back. Ids with no
        // row are skipped, and the result order need not follow the array.
        String sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type"
                + ",media,isCollection,isWrong,isAns   from "
                + TABLE_NAME + " where " + "id in (" + ids + ")";

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();

                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));

                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                // setKeMu is not called here, so keMu is left as TiMu leaves it. Rows from either
                // subject can appear in the same list.
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);

                tiMus.add(tiMu);
            }
            cursor.close();
            db.close();
            return tiMus;
        } else {
            return tiMus;
        }

    }

    /**
     * 根据科目得到该科目下的所有题
     */
    public List<TiMu> getTiMuByKeMu(Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        if (keMu == 1) {
            // Fetches the whole subject using only the subject filter. The chapter, type and flag
            // queries each return a subset of this set.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,chapter,comments,type,media,isCollection,isWrong,isAns  from "
                    + TABLE_NAME
                    + " where "
                    + "cert_type=7 and course=1";
        } else if (keMu == 4) {
            // For keMu 4 every row with cert_type 1 or 7 and course 3 is returned. Like the other
            // methods, this one reads the whole result into memory.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,chapter,comments,type,media,isCollection,isWrong,isAns  from " + TABLE_NAME
                    + " where " + "(cert_type=1 or cert_type=7)" + " and course=3";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    /**
     * 根据题型，科目得到该科目下该题型的所有题
     */
    public List<TiMu> getTiMuByTiXing(Integer type, Integer keMu) {

        List<TiMu> list = new ArrayList<TiMu>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";

        if (keMu == 1) {
            // type is concatenated as a number. A null type produces "type = null", which SQL
            // never evaluates as true, so the list comes back empty.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns  from "
                    + TABLE_NAME
                    + " where type = "
                    + type + " and " + "cert_type=7"
                    + " and course=1";
        } else if (keMu == 4) {
            // The keMu 4 branch combines the same unquoted type test with cert_type 1 or 7 and
            // course 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isCollection,isWrong,isAns  from "
                    + TABLE_NAME
                    + " where type = "
                    + type + " and " + "(cert_type=1 or cert_type=7)"
                    + " and course=3";
        }
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                // The local name differs from the parameter type only so that the row's own type
                // value can be set. With the filter applied, it always equals the argument.
                int ti_xing = cursor.getInt(cursor.getColumnIndex("type"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(ti_xing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    /**
     * 根据传递进来的题的类型，查询该类型的题目（模拟考试中的）
     */
    public List<TiMu> getMoNiTiByType(int type, Integer keMu) {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        if (keMu == 1) {
            // Here type is written inside quotes, unlike getTiMuByTiXing, which writes it
            // unquoted. The int parameter cannot be null, so there is no null case here.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME + " where type ='" + type + "'" + " and "
                    + "cert_type=7 and course=1";
        } else if (keMu == 4) {
            // The keMu 4 branch uses the same quoted type test with cert_type 1 or 7 and course 3.
            sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media,isWrong,isCollection,isAns  from "
                    + TABLE_NAME + " where type ='" + type + "'" + " and "
                    + "(cert_type=1 or cert_type=7)" + " and course=3";
        }

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(keMu);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    /**
     * 查询科目四中非视频的单选题（模拟考试中的）
     */
    public List<TiMu> getMoNiTiDanXuan() {
        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Hard-wired to the keMu 4 filter and type 1, excluding media_type 2. A row whose
        // media_type is NULL is also excluded, because not (NULL = 2) is NULL rather than true.
        String sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media," +
                "isWrong,isCollection,isAns  from " + TABLE_NAME + " where (type =1  and " +
                "(cert_type=1 or cert_type=7" + ") and course=3" + " ) and not media_type=2";

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                // keMu is set to 4 directly, since the query only ever covers the course 3 rows.
                tiMu.setKeMu(4);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }

    /**
     * 查询科目四中视频单选题的题目（模拟考试中的）
     */
    public List<TiMu> getMoNiTiByMediaType(int media_type) {

        List<TiMu> list = new ArrayList<TiMu>();
        // 打开得到可修改和读写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // This is the counterpart of getMoNiTiDanXuan within the same subject and type 1: rows
        // with media_type 2. Together, the two lists cover every type 1 row except those with a
        // NULL media_type.
        String sql = "select id,question,option_a,option_b,option_c,option_d,answer,comments,type,media," +
                "isWrong,isCollection,isAns  from " + TABLE_NAME + " where (cert_type=1 or cert_type=7"
                + ")" + " and course=3" + " and " +
                "type=1 and media_type=2";

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TiMu tiMu = new TiMu();
                // 得到数据库中这些字段
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor.getColumnIndex("question"));
                String optionA = cursor.getString(cursor.getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor.getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor.getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor.getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor.getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));
                // 封装到实体类中
                tiMu.setId(id);
                tiMu.setTiXing(tiXing);
                tiMu.setZhu_ti(zhu_ti);
                tiMu.setA(optionA);
                tiMu.setB(optionB);
                tiMu.setC(optionC);
                tiMu.setD(optionD);
                tiMu.setDaAn(daAn);
                tiMu.setExplanation(explanation);
                tiMu.setKeMu(4);
                tiMu.setZi_yuan(zi_yuan);
                tiMu.setIsCollection(isCollection);
                tiMu.setIsAns(isAns);
                tiMu.setIsWrong(isWrong);
                list.add(tiMu);
            }
            cursor.close();
            db.close();
            return list;
        } else {
            return list;
        }
    }


    /**
     * 根据id获取题
     */
    public TiMu getTiMuById(Integer id) {
        // A fresh TiMu is returned even when no row matches or the handle is not open, so callers
        // get an object with unset fields rather than null.
        TiMu timu = new TiMu();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select " + "id,question,option_a,option_b,option_c,option_d,answer,comments,type,media," +
                "isWrong,isCollection,isAns,course  from " + TABLE_NAME + " where id= " + id;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            // With a unique id at most one row fills the object. A second row would overwrite
            // every field set from the first.
            while (cursor.moveToNext()) {
                // 得到数据库中这些字段
                int tid = cursor.getInt(cursor.getColumnIndex("id"));
                int course = cursor.getInt(cursor.getColumnIndex("course"));
                int tiXing = cursor.getInt(cursor.getColumnIndex("type"));
                String zhu_ti = cursor.getString(cursor
                        .getColumnIndex("question"));
                String optionA = cursor.getString(cursor
                        .getColumnIndex("option_a"));
                String optionB = cursor.getString(cursor
                        .getColumnIndex("option_b"));
                String optionC = cursor.getString(cursor
                        .getColumnIndex("option_c"));
                String optionD = cursor.getString(cursor
                        .getColumnIndex("option_d"));
                String daAn = cursor.getString(cursor.getColumnIndex("answer"));
                String explanation = cursor.getString(cursor
                        .getColumnIndex("comments"));
                String zi_yuan = cursor.getString(cursor.getColumnIndex("media"));
                int isCollection = cursor.getInt(cursor.getColumnIndex("isCollection"));
                int isAns = cursor.getInt(cursor.getColumnIndex("isAns"));
                int isWrong = cursor.getInt(cursor.getColumnIndex("isWrong"));

                timu.setId(tid);
                timu.setTiXing(tiXing);
                timu.setZhu_ti(zhu_ti);
                timu.setA(optionA);
                timu.setB(optionB);
                timu.setC(optionC);
                timu.setD(optionD);
                timu.setDaAn(daAn);
                timu.setExplanation(explanation);
                // keMu is taken from the row's course: course 1 gives subject 1, any other course
                // gives 4. The query does not filter by course.
                timu.setKeMu(course == 1 ? 1 : 4);
                timu.setZi_yuan(zi_yuan);
                timu.setIsCollection(isCollection);
                timu.setIsAns(isAns);
                timu.setIsWrong(isWrong);
            }
            cursor.close();
            db.close();
            return timu;
        } else {
            return timu;
        }
    }
}
