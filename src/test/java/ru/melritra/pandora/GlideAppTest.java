package ru.melritra.pandora;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PandoraApplication is outside the build until the central cycle is switched on
@Config(application = Application.class)
public class GlideAppTest {

    /** Glide hands out the app's GlideRequests, so GlideApp.with's cast holds and its request keeps a placeholder. */
    @Test
    public void withGivesTypedRequestsThatKeepThePlaceholder() {
        GlideRequest<Drawable> request = GlideApp.with(RuntimeEnvironment.getApplication())
                .load("https://avatars.example/images/avatars/1.jpg")
                .withFlag(android.R.drawable.ic_menu_camera);

        assertEquals(android.R.drawable.ic_menu_camera, request.getPlaceholderId());
    }
}
