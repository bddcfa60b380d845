/*
 * Builds intents through the application's Jumper and inspects them without starting anything. The
 * first test checks that null optional arguments leave their extras out. It also checks that
 * viewQuestion targets QuestionDetailActivity in the app's package with its extras, that logout
 * carries three task flags, and that pick builds an implicit ACTION_PICK with a type and an added
 * category. The second test writes the photo intent through a Parcel and reads it back, showing
 * that the Image extra survives as a Parcelable.
 */
package com.talderex.ask.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.talderex.ask.AskApplication;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Image;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.PhotoActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Jumper proxy builds its Intents from the annotations: optional nulls left out, Image as a
 * Parcelable, primitives as such, flags and type set.
 */
@RunWith(RobolectricTestRunner.class)
public class JumperTest {

    @Test
    public void intentsFollowTheAnnotations() {
        Jumper jumper = AskApplication.getJumper();

        // A null question must leave EXTRA_QUESTION absent, not present with a null value.
        assertFalse(jumper.viewMain(null).getIntent().hasExtra(Jumper.EXTRA_QUESTION));
        assertFalse(jumper.publishContent(null).getIntent().hasExtra(Jumper.URL));

        Question question = new Question();
        question.id = 7;
        Intent detail = jumper.viewQuestion(question, true, Jumper.EXTRA_SOURCE_PUSH, 9).getIntent();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AskApplication.getApp().getPackageName(), detail.getComponent().getPackageName());
        assertEquals(7, ((Question) detail.getSerializableExtra(Jumper.EXTRA_QUESTION)).id);
        assertTrue(detail.getBooleanExtra(Jumper.EXTRA_SHOW_KEYBOARD, false));
        assertEquals(9, detail.getIntExtra(Jumper.EXTRA_SOURCE_ID, 0));
        assertEquals(Jumper.EXTRA_SOURCE_PUSH, detail.getStringExtra(Jumper.EXTRA_SOURCE_FOR_QUESTION_DETAIL));

        int flags = jumper.logout().getIntent().getFlags();
        int wanted = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masked so any extra flags set by logout don't fail the test; all three wanted flags must
        // be present.
        assertEquals(wanted, flags & wanted);

        Intent pick = jumper.pick("image/*").getIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // No component: the intent is implicit, to be resolved by action and type.
        assertNull(pick.getComponent());
        assertTrue(jumper.pick("image/*").addCatalog(Intent.CATEGORY_BROWSABLE).getIntent()
                .hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void imageTravelsAsParcelable() {
        Image image = Image.of("{\"large\":{\"url\":\"http://127.0.0.1/a.jpg\",\"width\":4,\"height\":3}}");
        Intent sent = AskApplication.getJumper().viewPhoto(image).getIntent();
        assertEquals(PhotoActivity.class.getName(), sent.getComponent().getClassName());

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Rebuilding from the parcel drops the live objects, so the Image has to come back through
        // its Parcelable code.
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unparcelled extras need a class loader that can see Image before getParcelable can
        // rebuild it.
        received.setExtrasClassLoader(Image.class.getClassLoader());

        Image arrived = received.getExtras().getParcelable("intent_key_image");
        // The JSON gives only a large size, yet medium is expected to carry its url and width.
        assertEquals("http://127.0.0.1/a.jpg", arrived.medium.url);
        assertEquals(4, arrived.medium.width);
    }
}
