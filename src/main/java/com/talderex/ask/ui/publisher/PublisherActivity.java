/*
 * Question composer: onCreate shows the picture whose path comes in the extra, and a send click
 * posts the text and that file asynchronously. On success it shows a toast, posts a
 * PublishQuestionEvent carrying the server's question on the bus and finishes.
 */
package com.talderex.ask.ui.publisher;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.PublishQuestionEvent;
import com.talderex.ask.module.Question;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

import java.io.File;

/**
 * Publishes a question: the text typed here and, when the Jumper.URL extra names one, that picture.
 */
@ViewMapping(R.layout.act_publisher)
public class PublisherActivity extends BaseActivity implements View.OnClickListener {
    @ViewMapping(R.id.publish_text)
    EditText mText;
    @ViewMapping(R.id.publish_image)
    ImageView mImage;
    @ViewMapping(R.id.publish_send)
    View mSend;
    /**
     * Local file path of the picture, or null for a text-only question.
     */
    String mPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicturePath = getIntent().getStringExtra(Jumper.URL);
        if (mPicturePath != null) {
            mImage.setVisibility(View.VISIBLE);
            // The path becomes a file URI so the image loader reads it from local storage.
            UIUtils.loadImage(Uri.fromFile(new File(mPicturePath)).toString(), mImage);
        }
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String text = String.valueOf(mText.getText());
        // Only empty text is refused; text made only of spaces is still sent.
        if (TextUtils.isEmpty(text)) {
            UIUtils.showToast(R.string.send_publish_notify_no_content);
            return;
        }
        // Without a picture, null goes to postQuestion as the image.
        File image = mPicturePath == null ? null : new File(mPicturePath);
        AskApplication.getServiceApi().postQuestion(text, image).post().async(new UICallback<Question>(this) {
            @Override
            public void onSuccessOnUIThread(Question result) {
                UIUtils.showToast(R.string.send_success);
                // The event carries the question as the server returned it, not the text typed
                // here.
                BUS.post(new PublishQuestionEvent(result));
                finish();
            }
        });
    }
}
