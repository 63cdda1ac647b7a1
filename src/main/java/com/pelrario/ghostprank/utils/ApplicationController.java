package com.pelrario.ghostprank.utils;

import android.app.Application;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.pelrario.ghostprank.R;

/**
 * Keeps a static reference to the application and configures the image loader once per process.
 */
public class ApplicationController extends Application {
    public static final String logTag = ApplicationController.class.getSimpleName();
    private static ApplicationController instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.a.a.c.e.a(getApplicationContext(), "UniversalImageLoader/Cache");
        c_2 options = new c_2.a().a(R.drawable.loader)
                .a().b()
                .a(com.a.a.b.a.d.EXACTLY).c();

        d_2.a().a(
                new com.a.a.b.e_2.a(getApplicationContext()).a(5).b(4)
                        .a().a(new com.a.a.a.b.a.d())
                        .a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
                        .a(new com.a.a.a.a.b.b()).a(options).b());
    }
}
