package com.norsalix.app.apkeditor.apkparser.SplashExit;

/**
 * Stand-in: the real class decrypts the hex links the screens hold. This one decodes nothing and
 * hands its argument back, so each link reaches the app server exactly as the code holds it.
 */
public class AESUtils {

    /**
     * Returns its argument unchanged, so every link reaches the app server exactly as the caller
     * holds it and a null comes back as null.
     */
    public static String decrypt(String encrypted) {
        return encrypted;
    }
}
