/*
 * Robolectric creates the manifest's application class, ApplicationController, before the test
 * runs, and its start-up must already have initialised the ImageLoader singleton.
 */
package com.pelrario.ghostprank.utils;

import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

    @Test
    public void startUpConfiguresImageLoader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
