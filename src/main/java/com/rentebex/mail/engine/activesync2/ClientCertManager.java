/*
 * Manages one client certificate, kept as a PKCS12 file named client.pfx in the app's files
 * directory, with its password stored scrambled under KEY_PASSWORD in the PREF_KEYMANAGER
 * preferences. importCertificate writes both the file and the password. getKeyManagers lazily
 * loads the store into cached key managers held on the process-wide instance under its lock.
 * deleteCertificate removes the file and password and clears the cache, and clearKeyManagers alone
 * forces the next getKeyManagers call to reload from disk.
 */
package com.rentebex.mail.engine.activesync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.engine.AesStringCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import org.apache.commons.io.IOUtils;

public class ClientCertManager {
    private static ClientCertManager instance = null;
    /**
     * Cached key managers built from the stored certificate; null until a load succeeds, and null
     * again after a clear.
     */
    private KeyManager[] keyManagers = null;

    public static ClientCertManager getInstance() {
        synchronized (ClientCertManager.class) {
            if (instance == null) {
                instance = new ClientCertManager();
            }
        }
        return instance;
    }

    /**
     * Loads the stream as PKCS12 and uses the same password to unlock the private keys, replacing
     * the cache only on success. Any failure, including a null or wrong password, is caught and
     * reported as false, which leaves the previous cache in place.
     */
    public synchronized boolean loadKeyStore(InputStream keyStorePath, String password) {
        try {
            KeyStore clientStore = KeyStore.getInstance("PKCS12");
            clientStore.load(keyStorePath, password.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientStore, password.toCharArray());
            keyManagers = keyManagerFactory.getKeyManagers();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the cached managers, or loads them on first use from client.pfx with the stored
     * password. With no certificate file, or when loading fails, it returns null and the next call
     * tries again.
     */
    public synchronized KeyManager[] getKeyManagers(Context context) {
        if (keyManagers == null) {
            if (hasCertificate(context)) {
                SharedPreferences pref = context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
                try {
                    if (!loadKeyStore(openCertStream(context), readKeyPassword(pref))) {
                        clearKeyManagers();
                    }
                } catch(FileNotFoundException e) {
                    clearKeyManagers();
                }
            }
        }
        return  keyManagers;
    }

    /**
     * Returns the unscrambled password, or the empty string when none is stored, since unscramble
     * is applied only to a non-empty value.
     */
    private String readKeyPassword(SharedPreferences pref) {
        String scrambledPassword = pref.getString("KEY_PASSWORD", "");
        if (!TextUtils.isEmpty(scrambledPassword)) {
            return AesStringCipher.unscramble(scrambledPassword);
        }
        return scrambledPassword;
    }

    public String getStoredPassword(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
        return readKeyPassword(pref);
    }


    private InputStream openCertStream(Context context) throws FileNotFoundException {
        return new FileInputStream(getCertFile(context));
    }

    public String getCertPath(Context context) {
        return context.getFilesDir().getAbsolutePath()+"/" + "client.pfx";
    }
    private File getCertFile(Context context) {
        return new File(context.getFilesDir(), "client.pfx");
    }

    public boolean hasCertificate(Context context) {
        return getCertFile(context).exists();
    }

    /**
     * Only checks that the file opens as PKCS12 with this password; it does not touch the stored
     * certificate, the preferences or the cache.
     */
    public boolean isValidCertificate(File certFile, String password) {
        try {
            InputStream stream = new FileInputStream(certFile);
            KeyStore clientStore = KeyStore.getInstance("PKCS12");
            clientStore.load(stream, password.toCharArray());
            return true;
        } catch (Exception e) {
            Log.w("TrustKeyManagerFactory", "no validate cert");
            return false;
        }
    }


    public synchronized void clearKeyManagers() {
        keyManagers = null;
    }


    public boolean importCertificate(Context context, File importFile, String password) throws IOException {
        SharedPreferences pref = context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        if (!TextUtils.isEmpty(password)) {
            edit.putString("KEY_PASSWORD", AesStringCipher.scramble(password));
        } else {
            edit.putString("KEY_PASSWORD", password);
        }
        // The password is committed before the copy, so it stays stored even when the copy below
        // fails.
        edit.commit();

        File saveFile = new File(context.getFilesDir(), "client.pfx");

        // Copying client.pfx onto itself would truncate it as soon as the output stream opens, so
        // this case returns at once.
        if(saveFile.equals(importFile)) {
            return true;
        }

        boolean success = false;
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;

        try {
            outStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            inStream = new BufferedInputStream(new FileInputStream(importFile));
            // A copy of zero bytes, as from an empty import file, counts as failure and leaves the
            // import file in place; an IOException while copying also yields false, while one
            // thrown on close propagates.
            if (IOUtils.copy(inStream, outStream) > 0) {
                outStream.flush();
                success = true;
                return true;
            }

        } catch (IOException e) {
        }finally {
            if (outStream != null) {
                outStream.close();
            }
            if (inStream != null) {
                inStream.close();
            }
            // the imported file is removed once it has been copied
            if (success) {
                importFile.delete();
            }
        }
        return false;
    }

    /**
     * Loads the stored certificate with the stored password and returns a common name. It returns
     * an empty string when there is no file or the store cannot be read, and Unknown when no X.509
     * certificate yields a name.
     */
    public String getCertSubject(Context context) {
        if (hasCertificate(context)) {
            SharedPreferences pref = context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
            try {
                InputStream keyStorePath = openCertStream(context);
                String password = readKeyPassword(pref);
                try {
                    KeyStore clientStore = KeyStore.getInstance("PKCS12");
                    clientStore.load(keyStorePath, password.toCharArray());
                    Enumeration<String> en = clientStore.aliases();
                    String commonName = "";
                    // the common name of the last X.509 certificate in the store is used
                    while (en.hasMoreElements()) {
                        Certificate cert = clientStore.getCertificate(en.nextElement());
                        if (cert != null && cert instanceof X509Certificate) {
                            X509Certificate x509cert = (X509Certificate) cert;

                            // A later certificate without a CN overwrites an earlier name with
                            // null, which then also gives Unknown.
                            commonName = extractCommonName(x509cert.getSubjectDN().getName());
                        }
                    }
                    return TextUtils.isEmpty(commonName) ? "Unknown" : commonName;
                } catch (Exception e) {
                    return "";
                }
            } catch (FileNotFoundException e) {
            }
        }
        return "";
    }

    /**
     * Joins the value after CN= in each comma-separated part with colons, and returns null when
     * none is found; for example, CN=mail,O=Org,CN=user gives mail:user. The match ignores case
     * but the split does not, so a lowercase cn= part passes the check and then adds nothing.
     */
    private String extractCommonName(String bigName) {
        if (bigName == null) {
            return null;
        }
        String elements[] = bigName.split(",");
        StringBuffer sb = new StringBuffer();
        for (String element : elements) {
            if (element.toUpperCase().contains("CN=")) {
                String[] namePart = element.split("CN=");
                if (namePart == null) {
                    return null;
                }
                if (namePart.length >= 2) {
                    sb.append(namePart[1]);
                    sb.append(":");
                }
            }
        }
        if (sb.length() <= 0) {
            return null;
        }
        // Every appended name is followed by a colon, so the last one is removed here.
        if (sb.charAt(sb.length() - 1) == ':') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Removes the certificate file, empties the stored password and drops the cached key managers,
     * so afterwards hasCertificate is false and getKeyManagers returns null.
     */
    public void deleteCertificate(Context context) {
        File certFile = getCertFile(context);
        if (certFile != null) {
            certFile.delete();
        }

        // clear the stored key password
        SharedPreferences pref = context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("KEY_PASSWORD", "");
        edit.commit();
        clearKeyManagers();
    }

}
