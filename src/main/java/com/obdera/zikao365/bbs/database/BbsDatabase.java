/*
 * Keeps a local SQLite cache of a forum: the board and forum tree, topics, posts, the people who
 * wrote them, login users, and per-user lists of boards, forums, topics, posts and favorites.
 * Every method is static and goes through one shared SQLiteDatabase handle, which the two private
 * getters open lazily from a static helper. The helper is created only by the constructor, so a
 * BbsDatabase must be constructed (initialize does this) before any other call. Rows are carried
 * in entity objects whose setters don't match the column names, for example Pagination total,
 * cursor and pageSize hold forumid, title and boardid. The save methods and the query methods use
 * the same field-to-column mapping, so both sides must change together.
 */
package com.obdera.zikao365.bbs.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdera.lib.date.DateUtil;
import com.obdera.zikao365.bbs.entity.EnabledPagination;
import com.obdera.zikao365.bbs.entity.FlaggedSection;
import com.obdera.zikao365.bbs.entity.Pagination;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.entity.Profile;
import com.obdera.zikao365.bbs.entity.Section;
import com.obdera.zikao365.bbs.entity.TopicItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 封装对论坛数据库的访问操作
 */
public final class BbsDatabase {

    /**
     * Shared handle cached by getWritableDb or getReadableDb, whichever runs first. closeDatabase
     * sets it back to null so the next call reopens it through the helper.
     */
    private static SQLiteDatabase database = null;
    /**
     * Set once by the first constructor call. Contexts passed to later constructors don't replace
     * it.
     */
    private static DatabaseHelper helper;
    private Context context;

    public BbsDatabase(Context context) {
        this.context = context;
        // The null check keeps the first helper, so every instance and static method works against
        // the same database file.
        if (helper == null) {
            helper = new DatabaseHelper(this, context);
        }
    }

    /** True once the database is open and the board tree has been filled. */
    public static boolean isInitialized() {
        // The helper check comes first so hasBoards, which needs the helper to open the database,
        // is only reached after construction.
        return helper != null && hasBoards();
    }

    /**
     * 首次启动时打开数据库，板块表为空时从 assets/forums.txt 填入板块与版块。
     * Lines are "board <boardid> <title>" or "forum <forumid> <title>", a forum belonging to the
     * board above it; other lines are skipped.
     */
    public static void initialize(Context context) {
        // Construction is what creates the static helper. Passing the application context means
        // the long-lived static helper doesn't keep a shorter-lived context.
        new BbsDatabase(context.getApplicationContext());
        // Any existing board row ends the method, so repeat calls don't insert the tree a second
        // time.
        if (hasBoards()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("forums.txt"), "UTF-8"));
            // Holds the id of the most recent board line. Each forum line is attached to it, and
            // forum lines that come before any board line get 0.
            int boardid = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 keeps spaces inside the title. "forum 12 Math notes" splits into
                // "forum", "12", "Math notes", while a line with only two fields fails the length
                // test and is skipped.
                String[] fields = line.trim().split(" ", 3);
                if (fields.length == 3 && fields[0].equals("board")) {
                    // A non-numeric id throws NumberFormatException, which the IOException handler
                    // below does not catch.
                    boardid = Integer.parseInt(fields[1]);
                    Section board = new Section();
                    board.setId(boardid);
                    board.setName(fields[2]);
                    insertBoard(board);
                } else if (fields.length == 3 && fields[0].equals("forum")) {
                    Pagination forum = new Pagination();
                    // Uses the same Pagination mapping as insertForum: total is the forumid,
                    // cursor is the title and pageSize is the parent boardid.
                    forum.setTotal(Integer.parseInt(fields[1]));
                    forum.setCursor(fields[2]);
                    forum.setPageSize(boardid);
                    insertForum(forum);
                }
            }
            reader.close();
        } catch (IOException e) {
            // Rows inserted before the failure remain. If any board was written, hasBoards then
            // returns true and later initialize calls skip the file.
            Log.e("dbhelper", "forums.txt", e);
        }
    }

    /**
     * Returns a Profile used as a carrier: userId is the topicid, signature the content, nickname
     * the addtime, rank the views and level the replies. updateTopicContent reads back the same
     * signature and userId fields.
     */
    public static Profile getTopicContent(int topicid) {
        Profile profile = null;
        String sql =
                "select content,addtime,views,replies from TOPICS where topicid="
                        + topicid;
        Cursor result = getReadableDb().rawQuery(sql, null);
        if (result != null && result.getCount() > 0) {
            result.moveToFirst();
            String content =
                    result.getString(result.getColumnIndex("content"));
            // saveTopic inserts topics with empty content, so a topic reads as null here until
            // updateTopicContent has stored its body.
            if (content != null && !content.equals("")) {
                profile = new Profile();
                profile.setUserId(topicid);
                profile.setSignature(result.getString(result
                        .getColumnIndex("content")));
                profile.setNickname(result.getString(result
                        .getColumnIndex("addtime")));
                profile.setRank(result.getInt(result
                        .getColumnIndex("views")));
                profile.setLevel(result.getInt(result.getColumnIndex("replies")));

                if (result != null) {
                    result.close();
                }
            } else {
                result.close();
                return null;
            }
        } else {
            result.close();
            return null;
        }
        return profile;
    }

    // 获得指定主题下的回帖列表，currentOffset表示起始偏移，order为1时按时间升序
    public static ArrayList getPosts(int topicID, int currentOffset, int order) {
        // Each Post is filled with forumId = topicid, author = addtime and title = poster
        // nickname. savePosts writes the same fields back to those columns.
        ArrayList posts = new ArrayList();
        String sql;
        String param[];
        String orderWord = "desc";
        if (order == 1) {
            orderWord = "asc";
        }
        // Offsets of zero or below use a fixed "limit 0,20". An offset of 40 returns rows 41 to 60
        // in the chosen order.
        if (currentOffset > 0) {
            sql =
                    "select a.topicid,a.postid,a.content,a.addtime,b.nickname from POSTS as a join PERSON as b on a.personid=b.personid where a.topicid=? order by a.addtime "
                            + orderWord + " limit ?,20";
            param = new String[] {String.valueOf(topicID),
                    String.valueOf(currentOffset)};
        } else {
            sql =
                    "select a.topicid,a.postid,a.content,a.addtime,b.nickname from POSTS as a join PERSON as b on a.personid=b.personid where a.topicid=? order by a.addtime "
                            + orderWord + " limit 0,20";
            param = new String[] {String.valueOf(topicID)};
        }
        // The inner join drops any post whose personid has no PERSON row, which is why savePosts
        // saves the person first.
        Cursor result = getReadableDb().rawQuery(sql, param);
        if (result.getCount() > 0) {
            while (result.moveToNext()) {
                Post post = new Post();
                post.setForumId(result.getInt(result
                        .getColumnIndex("topicid")));
                post.setPostId(result.getInt(result
                        .getColumnIndex("postid")));
                post.setContent(result.getString(result
                        .getColumnIndex("content")));
                post.setAuthor(result.getString(result
                        .getColumnIndex("addtime")));
                post.setTitle(result
                        .getString(result.getColumnIndex("nickname")));
                posts.add(post);
            }
        }
        result.close();
        return posts;
    }

    // 从数据库中提取指定版块的主题帖，currentFirst非空时只取更早的部分
    public static ArrayList getTopicsByForum(int forumId, String currentFirst) {
        String sql;
        String param[];
        ArrayList topicList = new ArrayList();
        // A non-empty currentFirst returns the next 20 topics whose lasttime sorts strictly before
        // it. It must be in the same format as the stored lasttime, normally the lasttime of the
        // last topic already shown.
        if (currentFirst != null && !currentFirst.equals("")) {
            sql =
                    "select a.topicid,a.forumid,a.title,a.lasttime,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where a.forumid=? and hottag=? and a.lasttime <? order by a.lasttime desc limit 20";
            param =
                    new String[] {String.valueOf(forumId), String.valueOf(0),
                            currentFirst};
        } else {
            sql =
                    "select a.topicid,a.forumid,a.title,a.lasttime,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where a.forumid=? and hottag=? order by a.lasttime desc limit 0,20";
            param = new String[] {String.valueOf(forumId), String.valueOf(0)};
        }
        Cursor result = getReadableDb().rawQuery(sql, param);
        if (result.getCount() > 0) {
            while (result.moveToNext()) {
                TopicItem topic = new TopicItem();
                topic.setTopicId(result.getInt(result
                        .getColumnIndex("topicid")));
                topic.setForumId(result.getInt(result
                        .getColumnIndex("forumid")));
                topic.setTitle(result.getString(result
                        .getColumnIndex("title")));
                // Topic fields hold other columns here: imageUrl gets lasttime, author gets
                // addtime and content gets the author's nickname.
                topic.setImageUrl(result.getString(result
                        .getColumnIndex("lasttime")));
                topic.setAuthor(result.getString(result
                        .getColumnIndex("addtime")));
                topic.setContent(result.getString(result
                        .getColumnIndex("nickname")));
                topicList.add(topic);
            }
        }
        result.close();
        return topicList;
    }

    // 分页获得当前用户已保存的主题帖、回复或收藏
    public static ArrayList getUserTopics(int type, String userid,
            int startOffset) {
        ArrayList topics = new ArrayList();
        // memberTable maps type 0, 1 and anything else to the topic, post and favorite lists. The
        // page of 20 is taken from the member rows before each topic is looked up.
        String memberSql =
                "select topicid from " + memberTable(type)
                        + " where userid=? limit ?,20";
        Cursor memberCursor =
                getReadableDb().rawQuery(
                        memberSql,
                        new String[] { userid, String.valueOf(startOffset) });
        if (memberCursor.getCount() > 0) {
            while (memberCursor.moveToNext()) {
                String topicid =
                        String.valueOf(memberCursor.getInt(memberCursor
                                .getColumnIndex("topicid")));
                // Joins on lastuid, not personid, so the nickname is that of the last replier.
                // saveMemberTopics registers exactly this person.
                String sql =
                        "select a.topicid,a.forumid,a.title,a.lasttime,b.nickname from TOPICS as a join PERSON as b on a.lastuid=b.personid where a.topicid=?";
                Cursor result =
                        getReadableDb().rawQuery(sql,
                                new String[] { topicid });
                // A member row whose topic or last replier is missing adds nothing, so a page can
                // hold fewer than 20 topics.
                if (result != null && result.getCount() > 0) {
                    result.moveToFirst();
                    TopicItem topic = new TopicItem();
                    topic.setTopicId(result.getInt(result
                            .getColumnIndex("topicid")));
                    topic.setForumId(result.getInt(result
                            .getColumnIndex("forumid")));
                    topic.setTitle(result.getString(result
                            .getColumnIndex("title")));
                    topic.setImageUrl(result.getString(result
                            .getColumnIndex("lasttime")));
                    // addTime receives the last replier's nickname and imageUrl the lasttime,
                    // matching the fields saveTopic reads for those columns.
                    topic.setAddTime(result.getString(result
                            .getColumnIndex("nickname")));
                    topics.add(topic);
                }
                result.close();
            }
        }
        memberCursor.close();
        return topics;
    }

    // 热门主题，currentFirst非空时加载更早的主题
    public static ArrayList getHotTopics(String currentFirst) {
        ArrayList topicList = new ArrayList();
        String sql;
        String param[];
        // Paging works as in getTopicsByForum: currentFirst is compared against lasttime.
        if (currentFirst != null && !currentFirst.equals("")) {
            sql =
                    "select a.topicid,a.forumid,a.title,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where a.hottag=? and a.lasttime <? order by a.lasttime desc limit 20";
            // -1 is the hottag value that marks hot topics.
            param = new String[] {String.valueOf(-1), currentFirst};
        } else {
            sql =
                    "select a.topicid,a.forumid,a.title,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where a.hottag=? order by a.lasttime desc limit 0,20";
            param = new String[] {String.valueOf(-1)};
        }
        Cursor result = getReadableDb().rawQuery(sql, param);
        if (result.getCount() > 0) {
            while (result.moveToNext()) {
                TopicItem topic = new TopicItem();
                topic.setTopicId(result.getInt(result
                        .getColumnIndex("topicid")));
                topic.setForumId(result.getInt(result
                        .getColumnIndex("forumid")));
                topic.setTitle(result.getString(result
                        .getColumnIndex("title")));
                // No lasttime column is selected, so imageUrl stays unset on these items.
                topic.setAuthor(result.getString(result
                        .getColumnIndex("addtime")));
                topic.setContent(result.getString(result
                        .getColumnIndex("nickname")));
                topicList.add(topic);
            }
        }
        result.close();
        return topicList;
    }

    // 取出置顶主题(hottag=-2)
    public static ArrayList getTopTopics() {
        ArrayList topicList = new ArrayList();
        // Has no limit, so every top topic (hottag -2) is returned in one list. The imgurl column
        // comes back in extra.
        String sql =
                "select a.topicid,a.forumid,a.title,a.addtime,a.imgurl,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where a.hottag=? order by a.lasttime desc";
        String param[] = new String[] {String.valueOf(-2)};
        Cursor result =
                getReadableDb().rawQuery(sql, param);
        if (result.getCount() > 0) {
            while (result.moveToNext()) {
                TopicItem topic = new TopicItem();
                topic.setTopicId(result.getInt(result
                        .getColumnIndex("topicid")));
                topic.setForumId(result.getInt(result
                        .getColumnIndex("forumid")));
                topic.setTitle(result.getString(result
                        .getColumnIndex("title")));
                topic.setAuthor(result.getString(result
                        .getColumnIndex("addtime")));
                topic.setExtra(result.getString(result
                        .getColumnIndex("imgurl")));
                topic.setContent(result.getString(result
                        .getColumnIndex("nickname")));
                topicList.add(topic);
            }
        }
        result.close();
        return topicList;
    }

    public static void closeDatabase() {
        // Setting the field to null lets the lazy getters open a new handle later instead of
        // reusing a closed one.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    // 更新主题的回复数
    public static void updateReplies(int topicid, int replies) {
        String sql = "update TOPICS set replies=? where topicid=?";
        String param[] =
                new String[] {String.valueOf(replies), String.valueOf(topicid)};
        getWritableDb().execSQL(sql, param);
    }

    /**
     * 获取论坛结构信息
     * */
    public static HashMap getBoardTree() {
        // The map holds "parent", a list of Section (id, name), and "child", a list of forum
        // lists. "parent" is only put when BOARD has rows, while "child" is always put, possibly
        // empty.
        HashMap hashMap = new HashMap();
        ArrayList list = new ArrayList();
        ArrayList childList = new ArrayList();
        String boardSql = "select * from BOARD";
        Cursor cursor = getReadableDb().rawQuery(boardSql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Section board = new Section();
                board.setId(cursor.getInt(cursor.getColumnIndex("boardid")));
                board.setName(cursor.getString(cursor
                        .getColumnIndex("boardtitle")));

                list.add(board);
            }
            hashMap.put("parent", list);
        }
        cursor.close();
        // Boards are collected and their cursor closed first, then each board runs its own forum
        // query.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Section board = (Section) it.next();
            int boardid = board.getId();
            String forumSql = "select * from FORUMS where boardid=?";
            Cursor forumCursor =
                    getReadableDb().rawQuery(forumSql,
                            new String[] { String.valueOf(boardid) });
            // A board with no forums adds no child list. Child lists therefore line up with parent
            // boards by index only when every board has at least one forum.
            if (forumCursor.getCount() > 0) {
                ArrayList child = new ArrayList();
                while (forumCursor.moveToNext()) {
                    Pagination forum = new Pagination();
                    forum.setTotal(forumCursor.getInt(forumCursor
                            .getColumnIndex("forumid")));
                    forum.setCursor(forumCursor.getString(forumCursor
                            .getColumnIndex("forumtitle")));

                    child.add(forum);
                }
                childList.add(child);
            }
            forumCursor.close();
        }
        hashMap.put("child", childList);
        return hashMap;
    }

    public static void insertBoard(Section board) {
        // Writes with no existence check. initialize relies on the hasBoards test to avoid running
        // twice.
        String sql = "insert into BOARD (boardid,boardtitle) values (?,?)";
        getWritableDb().execSQL(
                sql,
                new String[] { String.valueOf(board.getId()), board.getName() });
    }

    public static void insertForum(Pagination forum) {
        // Reads the Pagination carrier as forumid = total, forumtitle = cursor and boardid =
        // pageSize.
        String sql = "insert into FORUMS (forumid,forumtitle,boardid) values (?,?,?)";
        getWritableDb().execSQL(
                sql,
                new String[] { String.valueOf(forum.getTotal()),
                        forum.getCursor(), String.valueOf(forum.getPageSize()) });
    }

    public static void insertMemberBoard(int boardid, String userid) {
        String sql = "insert into MEMBER_BOARDS (boardid,userid) values (?,?)";
        getWritableDb().execSQL(sql,
                new String[] { String.valueOf(boardid), userid });
    }

    public static void deleteMemberBoard(int boardid, String userid) {
        String sql = "delete from MEMBER_BOARDS where boardid=? and userid=?";
        getWritableDb().execSQL(sql,
                new String[] { String.valueOf(boardid), userid });
    }

    /**
     * boardid is stored alongside the forum. deleteMemberForum matches only forumid and userid.
     */
    public static void addMemberForum(int boardid, int forumid, String userid) {
        String sql =
                "insert into MEMBER_FORUMS(boardid,forumid,userid) values (?,?,?)";
        getWritableDb().execSQL(
                sql,
                new String[] { String.valueOf(boardid), String.valueOf(forumid),
                        userid });
    }

    public static void deleteMemberForum(int forumid, String userid) {
        String sql = "delete from MEMBER_FORUMS where forumid=? and userid=?";
        getWritableDb().execSQL(sql,
                new String[] { String.valueOf(forumid), userid });
    }

    // 清空板块与版块表
    public static void clearBoards() {
        // After this, hasBoards and isInitialized return false until initialize reloads
        // forums.txt.
        String sql = "delete from BOARD";
        getWritableDb().execSQL(sql);
        String sql2 = "delete from FORUMS";
        getWritableDb().execSQL(sql2);
    }

    /**
     * Builds the same "parent"/"child" shape as getBoardTree but with FlaggedSection and
     * EnabledPagination items. Their flag and enabled values are never set here, so they keep
     * whatever defaults those classes give.
     */
    public static HashMap getBoardTreeInfo() {
        HashMap map = new HashMap();
        ArrayList list = new ArrayList();
        ArrayList child = new ArrayList();
        String boardSql = "select * from BOARD";
        Cursor cursor = getReadableDb().rawQuery(boardSql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                FlaggedSection board = new FlaggedSection();
                board.setId(cursor.getInt(cursor.getColumnIndex("boardid")));
                board.setName(cursor.getString(cursor
                        .getColumnIndex("boardtitle")));
                list.add(board);
            }
            map.put("parent", list);
        }
        cursor.close();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            FlaggedSection board = (FlaggedSection) it.next();
            int boardid = board.getId();
            String forumSql = "select * from FORUMS where boardid=?";
            Cursor forumCursor =
                    getReadableDb().rawQuery(forumSql,
                            new String[] { String.valueOf(boardid) });
            if (forumCursor.getCount() > 0) {
                ArrayList flaggedForum = new ArrayList();
                while (forumCursor.moveToNext()) {
                    EnabledPagination forum = new EnabledPagination();
                    forum.setTotal(forumCursor.getInt(forumCursor
                            .getColumnIndex("forumid")));
                    forum.setCursor(forumCursor.getString(forumCursor
                            .getColumnIndex("forumtitle")));
                    flaggedForum.add(forum);
                }
                child.add(flaggedForum);
            }
            forumCursor.close();
        }
        map.put("child", child);
        return map;
    }

    // 根据用户ID得到此用户选择的板块与版块
    public static HashMap getBoardTreeForUser(String userid) {
        // Same shape as getBoardTreeInfo, but each board's flag and each forum's enabled value say
        // whether the user has chosen it. That costs one membership query per board and per forum.
        HashMap map = new HashMap();
        ArrayList list = new ArrayList();
        ArrayList child = new ArrayList();
        String boardSql = "select * from BOARD";
        // Assigns the shared handle from its own getter, so the static field is the handle both
        // loops below use.
        database = getReadableDb();
        Cursor cursor = database.rawQuery(boardSql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                FlaggedSection board = new FlaggedSection();
                int boardId = cursor.getInt(cursor.getColumnIndex("boardid"));
                // A membership lookup runs while the BOARD cursor is still open. Both use the same
                // connection, and the outer cursor is only closed after the loop.
                if (isMemberBoard(boardId, userid)) {
                    board.setFlag(true);
                } else {
                    board.setFlag(false);
                }
                board.setId(boardId);
                board.setName(cursor.getString(cursor
                        .getColumnIndex("boardtitle")));
                list.add(board);

            }
            map.put("parent", list);
        }
        cursor.close();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            FlaggedSection board = (FlaggedSection) it.next();
            int boardid = board.getId();
            String forumSql = "select * from FORUMS where boardid=?";
            Cursor forumCursor =
                    database.rawQuery(forumSql,
                            new String[] { String.valueOf(boardid) });
            if (forumCursor.getCount() > 0) {
                ArrayList flaggedForum = new ArrayList();
                while (forumCursor.moveToNext()) {
                    EnabledPagination forum = new EnabledPagination();
                    int forumId =
                            forumCursor.getInt(forumCursor.getColumnIndex("forumid"));
                    // Forums are looked up in MEMBER_FORUMS on their own, so a forum can be
                    // enabled while its board's flag is false.
                    if (isMemberForum(forumId, userid)) {
                        forum.setEnabled(true);
                    } else {
                        forum.setEnabled(false);
                    }
                    forum.setTotal(forumId);
                    forum.setCursor(forumCursor.getString(forumCursor
                            .getColumnIndex("forumtitle")));
                    flaggedForum.add(forum);
                }
                child.add(flaggedForum);
            }
            forumCursor.close();
        }
        map.put("child", child);
        return map;
    }

    public static boolean isMemberBoard(int boardid, String userid) {
        String sql = "select * from MEMBER_BOARDS where boardid=? and userid=?";
        Cursor cursor =
                getReadableDb().rawQuery(
                        sql,
                        new String[] { String.valueOf(boardid),
                                userid });
        // The cursor is closed on both branches before returning, since the method only needs the
        // row count.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            cursor = null;
            return true;
        } else {
            cursor.close();
            cursor = null;
            return false;
        }
    }

    public static boolean isMemberForum(int forumid, String userid) {
        String sql = "select * from MEMBER_FORUMS where forumid=? and userid=?";
        Cursor cursor =
                getReadableDb().rawQuery(
                        sql,
                        new String[] { String.valueOf(forumid),
                                userid });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public static boolean hasMemberForums(String userid) {
        String sql = "select * from MEMBER_FORUMS where userid=?";
        Cursor cursor = getReadableDb().rawQuery(sql, new String[] { userid });
        boolean exist;
        // The second close check below covers the branch that didn't close the cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            exist = true;
        } else {
            exist = false;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return exist;

    }

    // 分别插入新的主题
    public static void saveTopics(ArrayList topics) {
        // For each topic, the topic row and both of its people are saved. saveTopic stores
        // getReplies as personid and getViews as lastuid.
        Iterator iterator = topics.iterator();
        while (iterator.hasNext()) {
            TopicItem topic = (TopicItem) iterator.next();
            saveTopic(topic);
            // Registers the last replier (id in views, nickname in addTime). The listing joins can
            // only return topics whose people exist in PERSON.
            savePerson(topic.getViews(), topic.getAddTime());
            // Registers the author (id in replies, nickname in content), which the personid join
            // in the forum and hot-topic queries needs.
            savePerson(topic.getReplies(), topic.getContent());
        }
    }

    // 插入我的主题
    public static void saveMemberTopics(ArrayList memberTopics, int type) {
        Iterator iterator = memberTopics.iterator();
        while (iterator.hasNext()) {
            TopicItem topic = (TopicItem) iterator.next();
            saveTopic(topic);
            // Only the last replier is saved, which is enough for getUserTopics because it joins
            // on lastuid.
            savePerson(topic.getViews(), topic.getAddTime());
            int topicId = topic.getTopicId();
            int forumId = topic.getForumId();
            // The userid column of these member rows is written with the type number, and this
            // check uses the same value. A topic already listed for that value is not inserted
            // again.
            Cursor cursor =
                    getReadableDb().rawQuery(
                            "select * from MEMBER_TOPIC where topicid=? and userid=?",
                            new String[] { String.valueOf(topicId),
                                    String.valueOf(type) });
            boolean exist;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                exist = true;
            } else {
                cursor.close();
                exist = false;
            }
            if (!exist) {
                String memberTopic =
                        "insert into MEMBER_TOPIC (topicid,forumid,userid) values (?,?,?)";
                getWritableDb().execSQL(
                        memberTopic,
                        new String[] { String.valueOf(topicId),
                                String.valueOf(forumId), String.valueOf(type) });
            }

        }
    }

    public static void saveMemberPosts(ArrayList memberPosts, int type) {

        Iterator iterator = memberPosts.iterator();
        while (iterator.hasNext()) {
            TopicItem topic = (TopicItem) iterator.next();
            // Same steps as saveMemberTopics but against MEMBER_POST. It also saves the author, as
            // saveTopics does.
            saveTopic(topic);
            savePerson(topic.getViews(), topic.getAddTime());
            savePerson(topic.getReplies(), topic.getContent());
            int topicId = topic.getTopicId();
            int forumId = topic.getForumId();
            Cursor cursor =
                    getReadableDb().rawQuery(
                            "select * from MEMBER_POST where topicid=? and userid=?",
                            new String[] { String.valueOf(topicId),
                                    String.valueOf(type) });
            boolean exist;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                exist = true;
            } else {
                cursor.close();
                exist = false;
            }
            if (!exist) {
                String insertPost =
                        "insert into MEMBER_POST (topicid,forumid,userid) values (?,?,?)";
                getWritableDb().execSQL(
                        insertPost,
                        new String[] { String.valueOf(topicId),
                                String.valueOf(forumId), String.valueOf(type) });
            }
        }
    }

    public static void saveMemberFavorites(ArrayList memberFavorites, int type) {
        Iterator iterator = memberFavorites.iterator();
        while (iterator.hasNext()) {
            TopicItem topic = (TopicItem) iterator.next();
            // Same steps against MEMBER_FAVORITE. A pair of topicid and type value is inserted at
            // most once.
            saveTopic(topic);
            savePerson(topic.getViews(), topic.getAddTime());
            savePerson(topic.getReplies(), topic.getContent());
            int topicId = topic.getTopicId();
            int forumId = topic.getForumId();
            Cursor cursor =
                    getReadableDb().rawQuery(
                            "select * from MEMBER_FAVORITE where topicid=? and userid=?",
                            new String[] { String.valueOf(topicId),
                                    String.valueOf(type) });
            boolean exist;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                exist = true;
            } else {
                cursor.close();
                exist = false;
            }
            if (!exist) {
                String insertFavorite =
                        "insert into MEMBER_FAVORITE (topicid,forumid,userid) values (?,?,?)";
                getWritableDb().execSQL(
                        insertFavorite,
                        new String[] { String.valueOf(topicId),
                                String.valueOf(forumId), String.valueOf(type) });
            }
        }
    }

    private static String memberTable(int type) {
        // Any type other than 0 or 1 falls through to the favorites table. Type 2 gives
        // MEMBER_FAVORITE, and so does -1.
        String table = "MEMBER_FAVORITE";
        if (type == 0) {
            table = "MEMBER_TOPIC";
        }
        if (type == 1) {
            table = "MEMBER_POST";
        }
        return table;
    }

    public static long countUserRecords(int type, String userid) {
        long count;
        // The table name comes from memberTable's three fixed names, and the user id is bound as a
        // parameter.
        String sql = "select count(*) from " + memberTable(type)
                + " where userid=?";
        Cursor result =
                getReadableDb().rawQuery(sql, new String[] { String.valueOf(userid) });
        if (result != null && result.getCount() > 0) {
            result.moveToFirst();
            count = result.getLong(0);
            result.close();
        } else {
            count = 0;
            result.close();
        }
        return count;
    }

    public static long countTopicsInForums(String ids) {
        long count;
        // Builds one placeholder per id. "3,7" becomes "?,?" and binds "3" and "7". An empty
        // string still splits into one element, giving a single placeholder bound to it.
        String[] forums = ids.split(",");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < forums.length; i++) {
            buffer.append("?").append(",");
        }
        // Cuts off the trailing comma: "?,?," becomes "?,?".
        String placeholders = buffer.substring(0, buffer.lastIndexOf(","));
        String sql =
                "select count(*) from TOPICS where forumid in(" + placeholders
                        + ") and hottag=0";
        Cursor result = getReadableDb().rawQuery(sql, forums);
        if (result != null && result.getCount() > 0) {
            result.moveToFirst();
            count = result.getLong(0);
            result.close();
        } else {
            count = 0;
            result.close();
        }
        return count;

    }

    /**
     * Returns up to 10 user names, most recent login first. It returns null, not an empty list,
     * when there are no rows or reading fails, and the finally block closes the cursor on every
     * path.
     */
    public static ArrayList getRecentUsers() {
        String sql =
                "select name from USER order by lastlogintime desc limit 10";
        Cursor result = getReadableDb().rawQuery(sql, null);
        try {
            if (result != null && result.getCount() > 0) {
                ArrayList users = new ArrayList();
                while (result.moveToNext()) {
                    users.add(result.getString(result.getColumnIndex("name")));
                }
                return users;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            result.close();
        }
        return null;
    }

    /**
     * 记录用户登录：用户已存在则更新登录时间，否则插入新用户
     */
    public static void repairUserRelation(String userid, String name, String psw) {
        String sql =
                "select id from USER where id = ?";
        // userid为null时不绑定参数，按NULL比较
        Cursor result = getReadableDb().rawQuery(sql,
                userid == null ? null : new String[] { userid });
        boolean exist;
        if (null != result && result.getCount() > 0) {
            exist = true;
            result.close();
        } else {
            exist = false;
            result.close();
        }
        // An existing user only gets a new lastlogintime. name and psw are stored only when the
        // row is first inserted.
        if (exist) {
            sql =
                    "update USER set lastlogintime=? where id=?";
            // Calls the helper directly, not getWritableDb, so this update doesn't depend on the
            // cached field.
            helper.getWritableDatabase().execSQL(sql,
                    new Object[] { DateUtil.format(new Date()), userid });
        } else {
            sql =
                    "insert into USER (id,lastlogintime,name,psw) values (?,?,?,?)";
            getWritableDb().execSQL(
                    sql,
                    new String[] { userid,
                            DateUtil.format(new Date()), name, psw });
        }
    }

    // 从数据库中取出指定版块的主题帖
    public static ArrayList getTopicsByForums(String ids, String currentFirst) {
        ArrayList topicList = new ArrayList();
        String sql;
        String[] param;
        // ids uses the comma format from getMemberForumIds, for example "3,7", and is turned into
        // placeholders as in countTopicsInForums.
        String[] forums = ids.split(",");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < forums.length; i++) {
            buffer.append("?").append(",");
        }
        String placeholders = buffer.substring(0, buffer.lastIndexOf(","));
        if (currentFirst != null && !currentFirst.equals("")) {
            sql =
                    "select a.topicid,a.forumid,a.title,a.lasttime,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where forumid in("
                            + placeholders
                            + ") and hottag=0 and a.lasttime <? order by a.lasttime desc limit 20";
            // The copy gains one slot at the end for the lasttime bound. With ids "3,7" the
            // parameters are "3", "7" and currentFirst, matching the last ? in the query.
            param = Arrays.copyOf(forums, forums.length + 1);
            param[forums.length] = currentFirst;
        } else {
            sql =
                    "select a.topicid,a.forumid,a.title,a.lasttime,a.addtime,b.nickname from TOPICS as a join PERSON as b on a.personid=b.personid where forumid in("
                            + placeholders
                            + ") and hottag=0 order by a.lasttime desc limit 0,20";
            param = forums;
        }
        Cursor result = getReadableDb().rawQuery(sql, param);
        if (result.getCount() > 0) {
            while (result.moveToNext()) {
                TopicItem topic = new TopicItem();
                topic.setTopicId(result.getInt(result
                        .getColumnIndex("topicid")));
                topic.setForumId(result.getInt(result
                        .getColumnIndex("forumid")));
                topic.setTitle(result.getString(result
                        .getColumnIndex("title")));
                topic.setImageUrl(result.getString(result
                        .getColumnIndex("lasttime")));
                topic.setAuthor(result.getString(result
                        .getColumnIndex("addtime")));
                topic.setContent(result.getString(result
                        .getColumnIndex("nickname")));
                topicList.add(topic);
            }
        }
        result.close();
        return topicList;
    }

    public static void savePosts(ArrayList posts) {
        Iterator iterator = posts.iterator();
        while (iterator.hasNext()) {
            Post post = (Post) iterator.next();
            // Post carries the poster id in replies and the nickname in title. The person is saved
            // first so the join in getPosts can return the post.
            savePerson(post.getReplies(), post.getTitle());
            int postId = post.getPostId();
            boolean exist;
            Cursor cursor =
                    getReadableDb().rawQuery(
                            "select topicid from POSTS where postid=?",
                            new String[] { String.valueOf(postId) });
            // A post already stored by postid is left as it is. Later copies never update its
            // content.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                exist = true;
            } else {
                cursor.close();
                exist = false;
            }
            if (!exist) {
                String insertPostSql =
                        "insert into POSTS (postid,parentid,parentpostid,topicid,personid,content,updatetime,addtime) values (?,?,?,?,?,?,?,?)";
                // Column sources: parentpostid gets getLevel, topicid gets getForumId, personid
                // gets getReplies, updatetime gets getDate and addtime gets getAuthor, matching
                // what getPosts reads back.
                String parms[] =
                        new String[] { String.valueOf(post.getPostId()),
                                String.valueOf(post.getParentId()),
                                String.valueOf(post.getLevel()),
                                String.valueOf(post.getForumId()),
                                String.valueOf(post.getReplies()),
                                post.getContent(),
                                post.getDate(),
                                post.getAuthor() };
                getWritableDb().execSQL(insertPostSql, parms);
            }
        }
    }

    /**
     * The class-level lock covers the existence check and the write together for callers of this
     * method. Other static methods don't take the lock.
     */
    private static synchronized void saveTopic(TopicItem topic) {
        boolean exist;
        String sql =
                "select * from TOPICS where topicid='" + topic.getTopicId()
                        + "'";
        Cursor result = getReadableDb().rawQuery(sql, null);
        if (result != null && result.getCount() > 0) {
            exist = true;
            result.moveToFirst();
            result.close();
        } else {
            exist = false;
            result.close();
        }
        // An existing topic only has replies, views, lasttime and lastuid refreshed. title,
        // content, personid, addtime, imgurl and hottag keep their first stored values.
        if (exist) {
            String upTopic =
                    "update TOPICS set replies=?,views=?,lasttime=?,lastuid=? where topicid=?";
            String param[] =
                    new String[] { String.valueOf(topic.getLastTime()),
                            String.valueOf(topic.getPersonId()),
                            topic.getImageUrl(),
                            String.valueOf(topic.getViews()),
                            String.valueOf(topic.getTopicId()) };
            getWritableDb().execSQL(upTopic, param);
        } else {
            String insertTopic =
                    "insert into TOPICS (topicid,forumid,title,content,personid,replies,views,lastuid,lasttime,addtime,imgurl,hottag) values (?,?,?,?,?,?,?,?,?,?,?,?)";
            // The values are not in the order of their getters. personid takes getReplies, replies
            // takes getLastTime, views takes getPersonId, lastuid takes getViews, lasttime takes
            // getImageUrl, addtime takes getAuthor and imgurl takes getExtra. The update above
            // writes the same getter to the same column, so both arrays must change together.
            String parms[] =
                    new String[] { String.valueOf(topic.getTopicId()),
                            String.valueOf(topic.getForumId()),
                            topic.getTitle(),
                            "",
                            String.valueOf(topic.getReplies()),
                            String.valueOf(topic.getLastTime()),
                            String.valueOf(topic.getPersonId()),
                            String.valueOf(topic.getViews()),
                            topic.getImageUrl(),
                            topic.getAuthor(),
                            topic.getExtra(),
                            String.valueOf(topic.getFlag()) };
            // Content starts empty, so getTopicContent returns null for this topic until
            // updateTopicContent fills it. hottag comes from getFlag: 0 is ordinary, -1 hot and -2
            // top in the queries above.
            getWritableDb().execSQL(insertTopic, parms);
        }
    }

    public static void clearAll() {
        String sql;
        // Clears every cached user and forum-content table but leaves BOARD and FORUMS, so the
        // board tree survives and initialize won't reload it.
        sql = "delete from USER";
        getWritableDb().execSQL(sql);
        sql = "delete from PERSON";
        getWritableDb().execSQL(sql);
        sql = "delete from MEMBER_BOARDS";
        getWritableDb().execSQL(sql);
        sql = "delete from MEMBER_FORUMS";
        getWritableDb().execSQL(sql);
        sql = "delete from MEMBER_TOPIC";
        getWritableDb().execSQL(sql);
        sql = "delete from MEMBER_POST";
        getWritableDb().execSQL(sql);
        sql = "delete from MEMBER_FAVORITE";
        getWritableDb().execSQL(sql);
        sql = "delete from TOPICS";
        getWritableDb().execSQL(sql);
        sql = "delete from POSTS";
        getWritableDb().execSQL(sql);
    }

    public static void updateTopicContent(Profile profile) {
        // Uses the same Profile mapping getTopicContent returns: signature is the content and
        // userId the topicid.
        String sql = "update TOPICS set content=? where topicid=?";
        getWritableDb().execSQL(sql,
                new String[] { profile.getSignature(),
                        String.valueOf(profile.getUserId()) });
    }

    public static long countForumTopics(int forumid) {
        long count;
        // Counts only ordinary topics (hottag 0), the same set getTopicsByForum pages through.
        Cursor result =
                getReadableDb().rawQuery(
                        "select count(*) from TOPICS where forumid=? and hottag=?",
                        new String[] { String.valueOf(forumid),
                                String.valueOf(0) });
        if (result != null && result.getCount() > 0) {
            result.moveToFirst();
            count = result.getLong(0);
            result.close();
            Log.e("dbhelper", "count=" + count);
        } else {
            count = 0;
            result.close();
        }
        return count;
    }

    // 查询指定主题下的帖子数量
    public static long countPosts(int topicid) {
        long count;
        // topicid is an int, so concatenating it can only produce a number in the query.
        String sql =
                "select count(*) from POSTS where topicid=" + topicid;
        Cursor result =
                getReadableDb().rawQuery(sql, null);
        if (result != null && result.getCount() > 0) {
            result.moveToFirst();
            count = result.getLong(0);
            result.close();
        } else {
            count = 0;
            result.close();
        }
        return count;
    }

    /**
     * Inserts a person only when the id is absent. A nickname already stored for that id is never
     * replaced.
     */
    private static synchronized void savePerson(int personID, String nickname) {
        boolean exist;
        String sql = "select * from PERSON where personid=" + personID;
        Cursor result =
                getReadableDb().rawQuery(sql, null);
        if (result != null && result.getCount() > 0) {
            exist = true;
            result.close();
        } else {
            exist = false;
            result.close();
        }
        if (!exist) {
            String insertPerson =
                    "insert into PERSON (personid,nickname) values (?,?)";
            getWritableDb().execSQL(insertPerson,
                    new String[] { String.valueOf(personID), nickname });
        }
    }

    private static SQLiteDatabase getWritableDb() {
        // Both getters fill the same field. Whichever runs first fixes the handle that both return
        // until closeDatabase.
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    private static SQLiteDatabase getReadableDb() {
        if (database == null) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public static String getForumTitle(int forumid) {
        // The id is compared as a quoted literal. When no row matches, the fixed fallback title
        // below is returned.
        String sql = "select forumtitle from FORUMS where forumid='" + forumid
                + "'";
        Cursor cursor = getReadableDb().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String title = cursor.getString(cursor
                        .getColumnIndex("forumtitle"));
                cursor.close();
                return title;
            } else {
                cursor.close();
            }
        }
        return "其他";
    }

    public static boolean hasBoards() {
        // Any single BOARD row counts as initialized. initialize and isInitialized both depend on
        // this.
        String sql = "select * from BOARD";
        Cursor cursor = getReadableDb().rawQuery(sql, null);
        boolean exist = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
        } else {
            exist = false;
        }
        cursor.close();
        return exist;
    }

    public static String getMemberForumIds(String userid) {
        StringBuffer forumids = new StringBuffer();
        String sql = "select forumid from MEMBER_FORUMS where userid=?";
        Cursor cursor = getReadableDb().rawQuery(sql, new String[] { userid });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int forumid = cursor.getInt(cursor
                            .getColumnIndex("forumid"));
                    // Builds the comma list used by getTopicsByForums and countTopicsInForums.
                    // Forums 3 and 7 give "3,7," and the trailing comma is cut off below.
                    forumids.append(forumid).append(",");
                }
            }
        }
        cursor.close();
        String string = forumids.toString();
        // With no rows the buffer stays empty and "" is returned. Without this check, lastIndexOf
        // would return -1 and substring would throw.
        if (!string.equals("")) {
            return string.substring(0, string.lastIndexOf(","));
        }
        return "";
    }
}
