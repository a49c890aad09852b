/*
 * Feeds fixed XML bodies and status codes to ForumApi's topic, reply-list, reply and favourite
 * calls through a fake HTTP server, then checks what each parser returns. Every call gets the same
 * parameter map, with topicid 1001. A non-200 status or a body that does not parse gives null,
 * while a number field that fails to parse leaves a default value.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.entity.Profile;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.*;

public class TopicReplyParsersTest extends AppTestBase {

    private final ForumApi api = ForumApi.getInstance();

    /**
     * Starts a fake server for one call and stops it in finally, so a call that throws still stops
     * the server before the next ask.
     */
    private ResponseInfo ask(int code, String body, Function<Map, ResponseInfo> call) throws Exception {
        HttpServer http = LoginTest.fake(code, "", body);
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicid", "1001");
        try {
            return call.apply(params);
        } finally {
            http.stop(0);
        }
    }

    /** Topic body: status, date, content, reply count and verify; a missing status and a non-200 answer fail. */
    @Test
    public void topicDetail() throws Exception {
        String xml = "<ret><status>1</status><addtime>2013-05-01 10:00:00</addtime><content>&lt;p&gt;正文&lt;/p&gt;"
                + "</content><views>300</views><postcount>12</postcount><verify>1</verify></ret>";
        ResponseInfo r = ask(200, xml, api::getTopicDetail);
        Profile p = (Profile) r.getData();
        // The detail comes back in a Profile: topicid in userId, addtime in nickname, the
        // unescaped content in signature, postcount in level and verify in age, with status as the
        // error code.
        assertEquals(1, r.getErrorCode());
        assertEquals(1001, p.getUserId());
        assertEquals("2013-05-01 10:00:00", p.getNickname());
        assertEquals("<p>正文</p>", p.getSignature());
        assertEquals(12, p.getLevel());
        assertEquals(1, p.getAge());
        // A body with a non-numeric postcount and no status still returns data, with error code -1
        // and level 0.
        r = ask(200, "<ret><postcount>x</postcount></ret>", api::getTopicDetail);
        assertEquals(-1, r.getErrorCode());
        assertEquals(0, ((Profile) r.getData()).getLevel());
        assertNull(ask(500, xml, api::getTopicDetail));
        // A body cut off before its closing tag gives null, just like a failed status.
        assertNull(ask(200, "<ret><status>1</status>", api::getTopicDetail));
    }

    /** Replies: total, status and each post's fields; a non-200 answer fails. */
    @Test
    public void replyList() throws Exception {
        String xml = "<root><status>1</status><nums>23</nums><msg>ok</msg><posts><post><postid>90002</postid>"
                + "<uid>502</uid><nickname>李四</nickname><content>&lt;b&gt;好&lt;/b&gt;</content>"
                + "<addtime>2013-05-02 11:00:00</addtime></post></posts></root>";
        ResponseInfo r = ask(200, xml, api::getPosts);
        // nums, the reply total, comes back as the status code, and status as the error code.
        assertEquals(23, r.getStatusCode());
        assertEquals(1, r.getErrorCode());
        // Each Post carries postid, uid in replies, the requested topicid in forumId, nickname in
        // title, the unescaped content, and addtime in author.
        Post p = (Post) ((List) r.getData()).get(0);
        assertEquals(90002, p.getPostId());
        assertEquals(502, p.getReplies());
        assertEquals(1001, p.getForumId());
        assertEquals("李四", p.getTitle());
        assertEquals("<b>好</b>", p.getContent());
        assertEquals("2013-05-02 11:00:00", p.getAuthor());
        // Here a non-numeric status gives error code 0, not the -1 the topic detail gives.
        assertEquals(0, ask(200, "<root><status>x</status><posts/></root>", api::getPosts).getErrorCode());
        assertNull(ask(404, xml, api::getPosts));
    }

    /** Reply and favourite: the reply's status and count, the favourite's status code; non-200 answers fail. */
    @Test
    public void replyAndFavouriteStatus() throws Exception {
        String xml = "<ret><status>1</status><topicid>1001</topicid><postid>90017</postid><postcount>13</postcount>"
                + "<msg>ok</msg></ret>";
        // replyTopic returns each tag's text in a Map, so status and postcount come back as
        // strings.
        Map map = (Map) ask(200, xml, api::replyTopic).getData();
        assertEquals("1", map.get("status"));
        assertEquals("13", map.get("postcount"));
        assertNull(ask(500, xml, api::replyTopic));
        ResponseInfo r = ask(200, "<root><status>2</status><msg>已收藏</msg></root>", api::updateTopic);
        // updateTopic returns status as the error code and msg as the message; a non-numeric
        // status gives 0.
        assertEquals(2, r.getErrorCode());
        assertEquals("已收藏", r.getMessage());
        assertEquals(0, ask(200, "<root><status>x</status></root>", api::updateTopic).getErrorCode());
        assertNull(ask(500, "<root><status>1</status></root>", api::updateTopic));
    }
}
