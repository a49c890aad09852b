/*
 * Tests PostActivity, the screen for writing a new topic. The forum comes from the intent or from
 * ChoiesPlateAct, and title and content lengths are checked before anything is sent; a logged-out
 * user is sent to LoginAct instead. A picture can come from the camera, be cropped in
 * CroplmageAct, be cleared, or come from the gallery. On submit the picture is uploaded first and
 * its address goes into the content as an img tag before the createtopic reply request. Started
 * screens return through receiveResult under their request codes, and the server's forum listing
 * confirms the topic exists.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.stub.ForumServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostTopicTest extends AppTestBase {

    /**
     * Writes a w-by-h JPEG at quality 90, red on the left half and blue on the right, creating any
     * missing parent folders. The clip confines the red to x < w / 2.
     */
    static File jpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas left = new Canvas(b);
        left.clipRect(0, 0, w / 2, h);
        left.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private PostActivity compose(String title, String content) {
        // Forum 12 and its title come from the extras, so no forum needs to be picked.
        PostActivity post = start(PostActivity.class, new Intent().putExtra("forumid", 12).putExtra("forumtitle", "综合"));
        fill(post, title, content);
        return post;
    }

    private static void fill(PostActivity post, String title, String content) {
        ((EditText) post.findViewById(R.id.bbs_post_title)).setText(title);
        ((EditText) post.findViewById(R.id.bbs_post_content)).setText(content);
    }

    /**
     * Clicks send, waits 1.5 s of settling and returns the latest toast, which is null if none was
     * shown.
     */
    private static String submit(PostActivity post) throws Exception {
        post.findViewById(R.id.bbs_post_sumbit).performClick();
        settle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a view and checks that the screen it starts for a result uses the expected request
     * code. The tests use 9 for the forum, 2 for the camera, 10 for cropping and 8 for the
     * gallery.
     */
    private ShadowActivity.IntentForResult click(Activity screen, int id, int request) {
        screen.findViewById(id).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(request, next.requestCode);
        return next;
    }

    /**
     * Reads the server's topic listing for a forum directly as XML text, bypassing the app, to
     * confirm the post arrived.
     */
    private String forumTopics(int forumId) throws Exception {
        return new String(new URL(server.root() + "topics?from=forum&forumid=" + forumId).openStream()
                .readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The forum is chosen on ChoiesPlateAct, the topic is checked, sent as createtopic and exists. */
    @Test
    public void newTopicGoesToChosenForum() throws Exception {
        login();
        PostActivity post = start(PostActivity.class, new Intent());
        ShadowActivity.IntentForResult pick = click(post, R.id.choise_plate, 9);
        assertEquals(ChoiesPlateAct.class.getName(), pick.intent.getComponent().getClassName());
        // The chosen forum comes back under forum_id, a different key from the forumid extra used
        // to start the screen.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("forum_id", 4).putExtra("forumtitle", "英语"));
        assertEquals("英语", ((TextView) post.findViewById(R.id.titleTextView)).getText().toString());
        fill(post, "新帖标题", "这是新帖的内容");

        assertEquals("发帖成功", submit(post));
        ForumServer.Request sent = server.awaitRequest("reply", 1000);
        assertEquals("createtopic", sent.get("act"));
        // The request carries the chosen forum 4.
        assertEquals("4", sent.get("forumid"));
        assertEquals("这是新帖的内容", sent.get("content"));
        assertTrue(post.isFinishing());
        assertTrue(forumTopics(4).contains("<topictitle>新帖标题</topictitle>"));
    }

    /** Title 1-20 and content 6-300, each refusal with its message and nothing sent. */
    @Test
    public void topicLengthsAreChecked() throws Exception {
        login();
        // Builds 300 copies of one character: new char[300] is all '\0', and each is replaced.
        String c300 = new String(new char[300]).replace('\0', '字');
        // A blank title counts as empty, so the title is trimmed before it is checked.
        assertEquals("请输入标题", submit(compose("  ", "内容六个字啊")));
        // Twenty-one characters is one over the limit; the last submit shows that exactly 20, with
        // content of exactly 300, passes.
        assertEquals("标题不能超过20个字", submit(compose("题题题题题题题题题题题题题题题题题题题题题", "内容六个字啊")));
        assertEquals("内容不能为空，请输入内容", submit(compose("标题", " ")));
        // Five characters is one short of six.
        assertEquals("内容不能少于6个字", submit(compose("标题", "五个字内容")));
        assertEquals("内容不能超过300个字", submit(compose("标题", c300 + "多")));
        // None of the refused posts reached the server.
        assertTrue(server.requests("reply").isEmpty());
        assertEquals("发帖成功", submit(compose("题题题题题题题题题题题题题题题题题题题题", c300)));
    }

    /** Logged out, the topic is not sent and the login screen opens. */
    @Test
    public void loggedOutPostOpensLogin() throws Exception {
        PostActivity post = compose("标题", "内容六个字啊");
        // The login check refuses the post even though title and content are valid.
        assertEquals("用户没有登录，请登录", submit(post));
        assertEquals(LoginAct.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests("reply").isEmpty());
    }

    /** Camera picture shown, cropped, cleared; a gallery picture is uploaded and posted as img. */
    @Test
    public void topicWithPictureIsUploadedAndPosted() throws Exception {
        login();
        PostActivity post = compose("有图的帖", "请看这张图片");
        ShadowActivity.IntentForResult camera = click(post, R.id.bbs_post_photograph, 2);
        // No camera runs: the test writes a 640x480 JPEG at photoUri's path and then returns the
        // result.
        File shot = jpeg(new File(post.photoUri.getPath()), 640, 480);
        shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, post.findViewById(R.id.bbs_post_photo).getVisibility());
        // After the camera result, the shot at photoUri no longer exists while photoPath names an
        // existing file.
        assertFalse(shot.exists());
        assertTrue(new File(post.photoPath).isFile());

        ShadowActivity.IntentForResult crop = click(post, R.id.bbs_post_photo, 10);
        assertEquals(CroplmageAct.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen gets the current photoPath, and the path in its result replaces it.
        assertEquals(post.photoPath, crop.intent.getStringExtra("path"));
        File cropped = jpeg(new File(app.getFilesDir(), "cropped.jpg"), 100, 100);
        shadowOf(post).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getPath()));
        assertEquals(cropped.getPath(), post.photoPath);

        // Clearing the picture hides the preview and sets photoPath to null.
        post.findViewById(R.id.delPic).performClick();
        assertEquals(View.GONE, post.findViewById(R.id.bbs_post_photo).getVisibility());
        assertNull(post.photoPath);

        ShadowActivity.IntentForResult gallery = click(post, R.id.bbs_post_choice, 8);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = jpeg(new File(app.getFilesDir(), "picked.jpg"), 320, 240);
        // The gallery result carries the picked file as a file Uri in the intent data.
        shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, post.findViewById(R.id.bbs_post_photo).getVisibility());

        assertEquals("发帖成功", submit(post));
        ForumServer.Request upload = server.awaitRequest("upload", 1000);
        assertEquals("FAQ", upload.get("origin"));
        // securecode must equal getShortMd5 of "1813FAQ" followed by the time field of the same
        // request.
        assertEquals(PostActivity.getShortMd5("1813FAQ" + upload.get("time")), upload.get("securecode"));
        assertEquals("501", upload.get("uid"));
        // The reply content is the typed text followed by an img tag pointing at the uploaded
        // picture on the server.
        assertTrue(server.awaitRequest("reply", 1000).get("content")
                .startsWith("请看这张图片<img src=\"" + server.root() + "images/upload1.jpg\""));
        assertTrue(forumTopics(12).contains("有图的帖"));
    }

    /** A picture of 5 MB is refused; a failed upload and an answer without an address each say so. */
    @Test
    public void pictureUploadRefusalsAndFailures() throws Exception {
        login();
        PostActivity post = compose("有图的帖", "请看这张图片");
        // photoPath is set directly, bypassing the pickers.
        post.photoPath = jpeg(new File(app.getFilesDir(), "big.jpg"), 64, 64).getPath();
        try (RandomAccessFile big = new RandomAccessFile(post.photoPath, "rw")) {
            // Extending the file to exactly 5 * 1024 * 1024 bytes triggers the size refusal before
            // any upload.
            big.setLength(5L * 1024 * 1024);
        }
        assertEquals("图片过大，请换张图片", submit(post));
        assertTrue(server.requests("upload").isEmpty());
        // The progress dialog is closed after each failure.
        assertFalse(post.progressDialog.isShowing());

        post.photoPath = jpeg(new File(app.getFilesDir(), "small.jpg"), 64, 64).getPath();
        // With the upload server unreachable, the upload failure message appears.
        System.setProperty("bbs.server", "http://127.0.0.1:1/bbs/");
        assertEquals("图片上传失败", submit(post));
        assertFalse(post.progressDialog.isShowing());

        System.setProperty("bbs.server", server.root());
        // An empty picture file passes the size check, but the answer to it lacks an address, so
        // no topic is sent and the screen stays open.
        post.photoPath = new File(app.getFilesDir(), "empty.jpg").getPath();
        new File(post.photoPath).createNewFile();
        assertEquals("上传信息错误", submit(post));
        assertFalse(post.progressDialog.isShowing());
        assertTrue(server.requests("reply").isEmpty());
        assertFalse(post.isFinishing());
    }
}
