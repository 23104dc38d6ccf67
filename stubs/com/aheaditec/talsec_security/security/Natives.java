// Stand-in for the maker's native library, which is not part of this source. Each method gives a
// clean device's answer (null or false) from a public field that a test may set.
package com.aheaditec.talsec_security.security;

import android.content.Context;
import android.util.Pair;

import java.security.cert.X509Certificate;

public final class Natives {
    public static final Natives a = new Natives();

    public Pair<String, X509Certificate> certificatePair;
    public boolean verifiedSources;
    public byte[] payload;
    public String packageHash;
    public String installerDetail;
    public boolean tampered;
    public String[] libraryNames;
    public boolean hookReady;
    public boolean rooted;
    public boolean hooked;

    public Pair<String, X509Certificate> a(Context context, String[] values) {
        return certificatePair;
    }

    public boolean b(String[] sourceDirs) {
        return verifiedSources;
    }

    public byte[] c(String first, String second, String third, String fourth, String fifth) {
        return payload;
    }

    public String d(Context context, String[] values) {
        return packageHash;
    }

    public String e(Context context, String[] values) {
        return installerDetail;
    }

    public boolean h() {
        return tampered;
    }

    public String[] i() {
        return libraryNames;
    }

    public boolean j() {
        return hookReady;
    }

    public boolean k() {
        return rooted;
    }

    public boolean l() {
        return hooked;
    }
}
