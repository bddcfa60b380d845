/*
 * Helpers for UI tests that need server-side questions, fake share targets or the rows a list
 * shows. Questions made on the stub server persist across tests, so every id goes into MADE and
 * deleteMade removes them and empties the list. Each helper that changes accounts ends signed in
 * as alice.
 */
package com.talderex.ask.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.BaseException;
import com.talderex.ask.module.Question;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Questions of their own for the detail, publish and share tests (the stub server outlives a
 * test), and readers of what the screens show.
 */
public final class DetailFixtures {

    /** Questions made by the tests, for deleteMade(). */
    public static final List<Integer> MADE = new ArrayList<>();

    private DetailFixtures() {
    }

    /** For @After, so that no test, failed or not, leaves a question behind. */
    public static void deleteMade() {
        // The questions belong to alice, so she must be signed in to delete them.
        TestSupport.login("alice@example.com", "alice-pass");
        for (int id : MADE) {
            // A question a test already deleted throws BaseException. It is swallowed so the
            // remaining ids are still deleted.
            try {
                AskApplication.getServiceApi().question(id).delete().sync();
            } catch (BaseException alreadyDeleted) {
            }
        }
        // Emptying the list stops a later call from retrying ids that are already gone.
        MADE.clear();
    }

    /** A question of alice's, with a picture when asked, commented on by carol; alice is signed in after. */
    public static Question aliceQuestion(String text, boolean withImage, String... carolComments) throws IOException {
        // With no picture requested, a null file is passed and the question is posted as text
        // only.
        File image = withImage ? png(File.createTempFile("question", ".png")) : null;
        TestSupport.login("alice@example.com", "alice-pass");
        Question q = AskApplication.getServiceApi().postQuestion(text, image).post().sync();
        // The id is recorded before any comment is posted, so a failing comment still leaves the
        // question queued for cleanup.
        MADE.add(q.id);
        TestSupport.login("carol@example.com", "carol-pass");
        for (String comment : carolComments) {
            AskApplication.getServiceApi().postComment(q.id, comment, "").post().sync();
        }
        TestSupport.login("alice@example.com", "alice-pass");
        return q;
    }

    public static File png(File file) throws IOException {
        // mkdirs lets callers pass a path whose folders do not exist yet. The image is a 16×16 RGB
        // PNG with all pixels zero.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Makes pkg an app that takes ACTION_SEND text/plain, labelled with its package name. */
    public static void addSender(PackageManager pm, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = pkg;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // The entry matches only ACTION_SEND with type text/plain, so queries for other types do
        // not find it.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** The list items of the given type (no header, no footer). */
    public static <T> List<T> items(ListView list, Class<T> type) {
        List<T> result = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // isInstance is false for null and for header or footer objects, so only real rows of
            // the type are kept.
            if (type.isInstance(adapter.getItem(i))) {
                result.add(type.cast(adapter.getItem(i)));
            }
        }
        return result;
    }
}
