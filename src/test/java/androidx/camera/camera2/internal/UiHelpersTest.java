package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.credentials.playservices.HiddenActivity;

import app.common.support.view.input.ContentInfoHolder;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 7: rich content an input method commits into a text field; the sign-in screen shown when Play services answers. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    @Test
    public void committedImageReachesTheFieldsContentReceiver() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        List<ContentInfoCompat> received = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(field, new String[] {"image/*"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        Uri gif = Uri.parse("content://keyboard.example/stickers/42.gif");
        InputContentInfoCompat info = new InputContentInfoCompat(gif, new ClipDescription("sticker", new String[] {"image/gif"}),
                Uri.parse("https://keyboard.example/42"));
        Bundle options = new Bundle();
        options.putString("source", "keyboard");

        boolean taken = new g(field, 0).b(new ContentInfoHolder(info), 1, options);
        ContentInfoCompat payload = received.get(0);
        System.out.println("taken " + taken + ": " + payload.getClip().getItemAt(0).getUri() + ", link " + payload.getLinkUri()
                + ", source " + payload.getSource() + ", extras " + new ArrayList<>(payload.getExtras().keySet()));
        assertTrue(taken);
        assertEquals(gif, payload.getClip().getItemAt(0).getUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
        assertTrue(payload.getExtras().containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertFalse(options.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void playServicesAnswerOpensTheSignInScreen() {
        HiddenActivity activity = Robolectric.buildActivity(HiddenActivity.class).setup().get();
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("com.google.android.gms.auth.SIGN_IN"),
                PendingIntent.FLAG_IMMUTABLE);
        Tasks.forResult(signIn).addOnSuccessListener(new g(new androidx.credentials.playservices.b(activity), 12));
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        System.out.println("started " + request.intentSender + " for request " + request.requestCode);
        assertEquals(signIn.getIntentSender(), request.intentSender);
        assertEquals(HiddenActivity.c, request.requestCode);
    }
}
