/*
 * Creates and checks SHA1WithRSA signatures using Base64 key text, PKCS#8 for private keys and
 * X.509 for public keys, with signatures also as Base64. Content is encoded with the given
 * charset, UTF-8 when null. Failures leave through sneakyThrow without wrapping, except that
 * verifySign first wraps them in a SignatureException.
 */
package com.mm.mediasdk.utils;

import com.mm.mmutil.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSA {

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static PrivateKey getPrivateKey(String privateKey) {

        try {
            // A key that KeyFactory cannot parse throws InvalidKeySpecException, rethrown
            // unchanged.
            byte[] buffer = Base64.decode(privateKey.getBytes());
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String sign(String content, String privateKey, String charset) {
        try {
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, which
            // leaves unwrapped.
            if(charset == null){
                charset = "utf-8";
            }
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey.getBytes()));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            // The signature bytes come back as Base64 text, the form verifySign expects for sign.
            return Base64.encode(signed);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }



    public static boolean verifySign(String content, String sign, String publicKey, String charset) {
        try {
            if(charset == null){
                charset = "utf-8";
            }
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                byte[] encodedKey = Base64.decode(publicKey.getBytes());
                PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
                Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
                signature.initVerify(pubKey);
                signature.update(content.getBytes(charset));
                // False means a well-formed signature that does not match this content and key.
                return signature.verify(Base64.decode(sign.getBytes()));
            } catch (Exception e) {
                throw new SignatureException("RSAcontent = " + content + "; charset = " + charset, e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable leave without being wrapped; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
