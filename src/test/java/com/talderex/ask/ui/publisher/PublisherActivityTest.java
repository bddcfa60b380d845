/*
 * Publishes questions the way a user reaches the publisher. The first path is home's input bar
 * with no photo. The second is the options menu's photo item, whose dialog starts either a camera
 * capture or a gallery pick for a result. The test plays the other app's part: it writes a PNG
 * where the camera was told to write, then delivers the result to home. Home then starts the
 * publisher with the photo path. The send helper finishes the publisher and reads the new question
 * from the top of home's feed. It records the id in DetailFixtures.MADE so tearDown deletes it.
 */
package com.talderex.ask.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.EditText;
import android.widget.ListView;

import com.talderex.ask.R;
import com.talderex.ask.TestSupport;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.DetailFixtures;
import com.talderex.ask.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Publishing from the home input bar and from the photo-source dialog (camera and gallery).
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherActivityTest {

    @After
    public void tearDown() {
        // Removes every question that send recorded in MADE.
        DetailFixtures.deleteMade();
    }

    @Test
    public void publishWithAndWithoutPhotoGoesOnTopOfFeed() throws Exception {
        TestSupport.login("alice@example.com", "alice-pass");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        TestSupport.await(() -> list.getAdapter().getCount() > 1);

        home.findViewById(R.id.home_input_bar).performClick();
        Intent plain = shadowOf(home).getNextStartedActivity();
        // Opened from the input bar, the publisher gets no photo path.
        assertNull(plain.getStringExtra(Jumper.URL));
        PublisherActivity publisher = Robolectric.buildActivity(PublisherActivity.class, plain).setup().get();
        publisher.findViewById(R.id.publish_send).performClick();
        // An empty send shows the no-content toast and leaves the publisher open.
        assertEquals(publisher.getString(R.string.send_publish_notify_no_content), ShadowToast.getTextOfLatestToast());
        assertFalse(publisher.isFinishing());
        Question first = send(publisher, "没有图片的问题", list);
        assertTrue(first.images.isEmpty());

        ShadowActivity.IntentForResult capture = choosePhotoSource(home, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names an output URI. The test writes a real PNG there, as the camera
        // would, before it returns RESULT_OK with no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DetailFixtures.png(new File(output.getPath()));
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent withPhoto = shadowOf(home).getNextStartedActivity();
        // Home hands the publisher the same file path it gave the camera.
        assertEquals(output.getPath(), withPhoto.getStringExtra(Jumper.URL));
        Question second = send(Robolectric.buildActivity(PublisherActivity.class, withPhoto).setup().get(), "有图片的问题", list);
        assertEquals(1, second.images.size());

        ShadowActivity.IntentForResult pick = choosePhotoSource(home, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = DetailFixtures.png(new File(home.getCacheDir(), "picked.png"));
        // A gallery result carries the photo as the data URI. Home passes that file's path on
        // unchanged.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), shadowOf(home).getNextStartedActivity().getStringExtra(Jumper.URL));

        // The next capture removes the earlier camera temp file, never the picked photo.
        choosePhotoSource(home, 0);
        assertFalse(new File(output.getPath()).exists());
        assertTrue(picked.exists());
    }

    /** Home menu item, then dialog item which (0 camera, 1 gallery). */
    private static ShadowActivity.IntentForResult choosePhotoSource(HomeActivity home, int which) {
        // Builds home's options menu and selects the photo item, which shows the source dialog. It
        // then returns the intent home started for a result.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.menu_publish_photo));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static Question send(PublisherActivity publisher, String text, ListView list) {
        ((EditText) publisher.findViewById(R.id.publish_text)).setText(text);
        publisher.findViewById(R.id.publish_send).performClick();
        TestSupport.await(publisher::isFinishing);
        assertEquals(publisher.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The new question must be at the top of home's feed. Its id goes into MADE for cleanup.
        Question top = (Question) list.getAdapter().getItem(0);
        DetailFixtures.MADE.add(top.id);
        assertEquals(text, top.text);
        return top;
    }
}
