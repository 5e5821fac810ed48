/*
 * Stand-in for the OkGo HTTP library, which no registry here serves: cookies kept per host in
 * SharedPreferences, so they outlive the process.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A newer cookie replaces a saved one of the same name, and requests get back only parsed,
 * unexpired cookies that match their URL.
 */
public class PersistentCookieStore implements CookieJar {
    private final SharedPreferences preferences = OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Set<String> saved = new HashSet<>(preferences.getStringSet(url.host(), Collections.emptySet()));
        for (Cookie cookie : cookies) {
            saved.removeIf(line -> line.startsWith(cookie.name() + "="));
            saved.add(cookie.toString());
        }
        preferences.edit().putStringSet(url.host(), saved).apply();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : preferences.getStringSet(url.host(), Collections.emptySet())) {
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
