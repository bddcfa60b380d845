/*
 * Runs model parsing, per-user Storage and helper utilities on plain values, with no server
 * involved. Storage is the only state the tests share, and it is process-wide. The @After hook
 * therefore clears the session, the persisted user and the cached user, so keys written by one
 * test cannot reach the next.
 */
package com.talderex.ask.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.LinearGradient;

import com.talderex.ask.AskApplication;
import com.talderex.ask.event.NotificationEvent;
import com.talderex.ask.utils.PaintUtils;
import com.talderex.ask.utils.ReflectUtils;
import com.talderex.ask.utils.Storage;
import com.talderex.model.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The models' JSON forms, Question.getSourceText, the notification counts, Storage's
 * per-user keys, ReflectUtils, PaintUtils and AskApplication.extractThumbnail behave as their
 * comments say.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @After
    public void tearDown() {
        // All three calls are needed because countsAndStorageKeysFollowTheUser leaves a session,
        // per-user counts and a user with a phone behind.
        Storage.deleteSession();
        Storage.deleteUser();
        Storage.setUser(null);
    }

    @Test
    public void userInfoRoundTripsThroughItsJson() {
        UserInfo user = UserInfo.of("{\"id\":3,\"name\":\"carol\",\"avatar\":{\"large\":{\"url\":\"m\"},"
                + "\"small\":{\"url\":\"s\"}},\"douban\":{\"id\":5,\"url\":\"http://d\"},"
                + "\"extra_info\":{\"phone\":\"13800000000\"},\"statuses\":{\"binded_phone\":true},"
                + "\"secondary_relations\":[{\"id\":1,\"name\":\"alice\"}]}");
        // The asserts read from back, not from user, so any field that jsonString drops or renames
        // fails here rather than passing on the first parse.
        UserInfo back = UserInfo.of(user.jsonString());

        assertEquals("carol", back.name);
        // The "large" avatar URL in the JSON is what getMediumAvatar returns.
        assertEquals("m", back.getMediumAvatar());
        assertEquals("s", back.getSmallAvatar());
        assertEquals(Long.valueOf(5), back.douban.id);
        // No weibo key in the input, so it stays null through both parses instead of becoming an
        // empty object.
        assertNull(back.weibo);
        assertEquals("13800000000", back.extraInfo.phone);
        assertTrue(back.statuses.hadBindedPhone);
        assertEquals("alice", back.secondaryRelations.get(0).name);
        // An empty string gives null, not an empty UserInfo, so callers must check for null.
        assertNull(UserInfo.of(""));

        UserRelations relations = UserRelations.of("{\"users\":[{\"id\":2}],\"n_users\":4}");
        // The JSON key n_users fills mUserCount, and relations.jsonString writes it back under a
        // key that UserRelations.of reads again.
        assertEquals(4, UserRelations.of(relations.jsonString()).mUserCount);
    }

    @Test
    public void sourceTextFollowsItsPrecedence() {
        Question question = new Question();
        // The precedence is source name, then location, then the LOCATION relation type, then an
        // empty string. Each step below sets a higher-ranked field and checks that it now wins.
        assertEquals("", question.getSourceText());
        question.relationType = RelationType.LOCATION;
        assertEquals("其他城市", question.getSourceText());
        question.location = "北京";
        assertEquals("北京", question.getSourceText());
        question.source = new User();
        question.source.name = "carol";
        assertEquals("carol的朋友", question.getSourceText());
    }

    @Test
    public void countsAndStorageKeysFollowTheUser() {
        // A session for uid 1 makes the following count and flag writes land under user 1's keys.
        Storage.saveSession(new Session(1, "t"));
        Storage.setNotifyCount(3);
        // The event carries the new total, not the delta: 3 stored plus 2 gives 5.
        assertEquals(5, (int) NotificationEvent.createAddedEvent(2).getData());
        // 5 minus 7 gives -2 in the event, yet the next line shows the stored count reads 0. The
        // event data is not floored, but the stored value is.
        assertEquals(-2, (int) NotificationEvent.createDecreaseEvent(7).getData());
        assertEquals(0, Storage.getNotifyCount());
        Storage.setNotifyCount(4);
        Storage.setIsNewUserStatus(false);

        // With no session getUID is 0, so the writes below go to uid 0's keys, where the new-user
        // flag reads true by default.
        Storage.deleteSession();
        assertEquals(0, Storage.getUID());
        Storage.setNotifyCount(1);
        assertTrue(Storage.IsNewUser());
        // Restoring uid 1 brings back 4 and false, which proves uid 0's count of 1 was kept apart
        // from user 1's values.
        Storage.saveSession(new Session(1, "t"));
        assertEquals(4, Storage.getNotifyCount());
        assertFalse(Storage.IsNewUser());
        assertEquals(0, (int) NotificationEvent.createClearEvent().getData());
        assertEquals(0, Storage.getNotifyCount());

        // extra_info and statuses are given as empty objects so that setUserPhone has objects to
        // fill in.
        UserInfo user = UserInfo.of("{\"id\":1,\"extra_info\":{},\"statuses\":{}}");
        Storage.setUser(user);
        Storage.setUserPhone("13800000000");
        // Even after the cached reference is dropped, getUser returns the phone and a true
        // hadBindedPhone, so setUserPhone sets both fields and stores them where getUser finds
        // them.
        Storage.setUser(null);
        assertEquals("13800000000", Storage.getUser().extraInfo.phone);
        assertTrue(Storage.getUser().statuses.hadBindedPhone);
    }

    /**
     * The fields are read only through reflection, as samples of a lower-bounded, an upper-bounded
     * and an exact type argument.
     */
    static class Holder {
        List<? super Integer> lower;
        List<? extends Number> upper;
        List<Number> exact;
    }

    @Test
    public void reflectUtilsPaintUtilsAndThumbnails() throws Exception {
        Type lower = Holder.class.getDeclaredField("lower").getGenericType();
        Type upper = Holder.class.getDeclaredField("upper").getGenericType();
        Type exact = Holder.class.getDeclaredField("exact").getGenericType();
        // For ? super Integer, Number passes because it is a supertype of Integer, and String
        // fails.
        assertTrue(ReflectUtils.checkGenericType(lower, Number.class));
        assertFalse(ReflectUtils.checkGenericType(lower, String.class));
        assertTrue(ReflectUtils.checkGenericType(upper, Integer.class));
        // For an exact List<Number>, a subclass such as Integer does not count; only the declared
        // argument matches, and getGenericType returns it.
        assertFalse(ReflectUtils.checkGenericType(exact, Integer.class));
        assertEquals(Number.class, ReflectUtils.getGenericType(exact));
        assertTrue(ReflectUtils.isSubclassOf(ArrayList.class, Iterable.class));
        // The extra arguments go to a matching constructor, so the builder starts with "x".
        assertEquals("x", ReflectUtils.newInstance(StringBuilder.class, "x").toString());

        // A shader and anti-alias off are set before recycling, so the checks below show that
        // recyclePaint undoes a borrower's changes.
        Paint paint = PaintUtils.obtainPaint(20f);
        paint.setShader(new LinearGradient(0, 0, 1, 1, 0, 1, Shader.TileMode.CLAMP));
        paint.setAntiAlias(false);
        PaintUtils.recyclePaint(paint);
        Paint again = PaintUtils.obtainPaint();
        // The pool hands back the same instance, reset: no shader, anti-alias on and LEFT
        // alignment.
        assertSame(paint, again);
        assertNull(again.getShader());
        assertTrue(again.isAntiAlias());
        assertEquals(Paint.Align.LEFT, again.getTextAlign());

        // The scale is min(200/1000, 200/3000) ≈ 0.0667. Width 1000 × 0.0667 ≈ 66.7 rounds to 67,
        // and height 3000 × 0.0667 = 200, so the aspect ratio is kept inside the box.
        Bitmap tall = Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888);
        Bitmap thumb = AskApplication.extractThumbnail(tall, 200, 200);
        assertEquals(67, thumb.getWidth());
        assertEquals(200, thumb.getHeight());
        // A 50×40 bitmap already fits inside 200×200 and is not scaled up, so its width stays 50.
        Bitmap small = AskApplication.extractThumbnail(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), 200, 200);
        assertEquals(50, small.getWidth());
    }
}
