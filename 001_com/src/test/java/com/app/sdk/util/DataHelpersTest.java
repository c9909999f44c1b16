package com.app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.ParamUtil;
import lib.engine.core.pkg.abi.AbiUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The data rules the jobs rest on: cipher and digest, request JSON, APK ABIs, preferences. */
@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {

    @Test
    public void cipherAndDigestMatchTheWireFormat() throws Exception {
        String json = "{\"content\":\"反馈\"}";
        // AES/ECB/PKCS5 with MD5(key), Base64: what the API server decrypts
        assertEquals("kFzWRJYpaxwquGdCsxSMPcsvG6sp0R0EKvtZE74+fC8=", StringUtil.encrypt(json, ""));
        assertEquals(json, StringUtil.decrypt(StringUtil.encrypt(json, "k"), "k"));
        assertNotEquals(StringUtil.encrypt(json, "k"), StringUtil.encrypt(json, ""));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtil.hash(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.hash("abc"));
    }

    @Test
    public void buildMapPairsKeysWithValues() throws Exception {
        JSONObject json = new JSONObject(ParamUtil.buildMap("phone", "a\"b\n", "type", 10, "x", null, "dangling"));
        assertEquals(3, json.length());
        assertEquals("a\"b\n", json.getString("phone"));
        assertEquals(10, json.get("type"));
        assertTrue(json.isNull("x"));
    }

    @Test
    public void abisAreTheLibFoldersOfTheApk() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"classes.dex", "lib/arm64-v8a/x.so", "lib/arm64-v8a/y.so",
                    "lib/armeabi-v7a/x.so", "lib/readme.txt", "assets/lib/x86/z.so"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("arm64-v8a", "armeabi-v7a")), AbiUtils.getAbis(apk.getPath()));
        assertTrue(AbiUtils.getAbis(new File(apk.getParent(), "missing.apk").getPath()).isEmpty());
        assertTrue(AbiUtils.getAbis(File.createTempFile("not", ".apk").getPath()).isEmpty());
        apk.delete();
    }

    @Test
    public void prefsRoundTrip() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("def", PrefsUtil.getString(ctx, "k", "def"));
        PrefsUtil.putString(ctx, "k", "v");
        assertEquals("v", PrefsUtil.getString(ctx, "k", "def"));
        assertEquals("def", PrefsUtil.getPreferences(ctx, "other").getString("k", "def"));
    }
}
