package ru.melritra.pandora.model.domains.json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResultTest {

    @Test
    public void expiredOrRefusedTokenIsATokenError() {
        assertTrue(new BaseResult("sid-expired", null).isTokenError());
        assertTrue(new BaseResult("fail", "Invalid AccessToken given").isTokenError());
        assertTrue(new BaseResult("fail", "Request must be done via browser or use access_token").isTokenError());
        assertTrue(new BaseResult("fail", "please use WebBrowser or access_token").isTokenError());
        assertFalse(new BaseResult("fail", "Wrong password").isTokenError());
        assertFalse(new BaseResult("ok", null).isTokenError());
    }

    @Test
    public void onlyFailIsAResultError() {
        assertTrue(new BaseResult("fail", "x").isResultError());
        assertFalse(new BaseResult("sid-expired", null).isResultError());
        assertFalse(new BaseResult(null, null).isResultError());
    }
}
