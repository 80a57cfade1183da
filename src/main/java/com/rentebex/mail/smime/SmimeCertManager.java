/*
 * Manages signing and encryption credentials and the list of installed certificate names. Names
 * live in one default-SharedPreferences string under KEY_NAME_, joined by "/", with the first name
 * treated as the certificate in use; select, add, remove and clear rewrite that string. Each
 * name's files sit in a fixed keystore directory as name.key, name.crt, name and name.pem, written
 * by the native PKCS#12 installer and read back for parsing or signing. Recipient certificates and
 * recipientCertN files live in the app cache, and signOrEncryptMail hands these paths to native
 * code to sign, encrypt, or sign then encrypt a mail.
 */
package com.rentebex.mail.smime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.smime.installer.CertFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SmimeCertManager
{
    static String TAG=SmimeCertManager.class.getSimpleName();
    private static SmimeCertManager instance;
    private List certNames=new ArrayList();
    private PrivateKey privateKey = null;
    private X509Certificate certificate = null;

    private SmimeCertManager(){}

    /**
     * Returns the held instance when set, otherwise a new manager. The certificate list lives in
     * SharedPreferences and files, not in fields, so any instance reads and writes the same state.
     */
    public static synchronized SmimeCertManager getInstance()
    {
        return instance == null ? new SmimeCertManager() : instance;
    }

    /// Global settings values
    public static boolean isSmimeEncryptEnabled(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enabled = sp.getBoolean("preference_smime_encrypt",false);
        return enabled;
    }

    /**
     * commit writes synchronously, so isSmimeEncryptEnabled called right after returns the new
     * value.
     */
    public static void setSmimeEncrypt(Context context, boolean enable)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("preference_smime_encrypt",enable);
        editor.commit();
    }

    /**
     * Second switch in the same preferences under its own key, also false until setSmimeKey runs.
     */
    public static boolean isSmimeKeyEnabled(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enabled = sp.getBoolean("preference_smime_key", false);
        return enabled;
    }

    public static void setSmimeKey(Context context, boolean enable)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("preference_smime_key",enable);
        editor.commit();
    }

    /**
     * Moves the name to the front of the stored list, which makes it the certificate in use; files
     * on disk are left alone. Returns false and changes nothing when the name is not listed.
     */
    public boolean selectCert(Context context, String certName)
    {
        boolean res=false;
        if (containsCertName(context, certName) == false) {
            Log.e(TAG, "Not exitst certName:"+certName);
         } else {
            moveCertNameToFront(context, certName);
            res=true;
        }
        return res;
    }

    /**
     * Deletes the name's credential files first and drops the name from the list only if that
     * succeeded; an unlisted name, a missing keystore directory or any failed file delete returns
     * false and leaves the name listed.
     */
    public boolean deleteCert(Context context, String certName)
    {
        boolean res=false;
        if (containsCertName(context, certName) == false) {
            Log.e(TAG, "Not exitst certName:"+certName);
        } else {
            if(deleteCertFiles(certName)==true){
                removeCertNameFromList(context, certName);
                res=true;
            }
        }
        return res;
    }

    /**
     * Deletes each listed name's files, walking the list from last to first, then clears the list
     * regardless of per-file results. The return value only reflects whether the name string is
     * gone, so it is true after clearing and also when nothing was stored.
     */
    public boolean deleteAllCerts(Context context)
    {
        boolean res=false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        if(names==null){
            res=true;
        } else {
            String[] certNames= names.split("/");
            int nameLength=certNames.length;
            for(int cnt=nameLength-1; cnt>=0;cnt--){
                if(deleteCertFiles(certNames[cnt]) == true){
                    Log.e(TAG, "delete certNames:"+certNames[cnt]);
                }
            }
            clearCertNames(context);
            res= !hasCertNames(context);
        }
        return res;
    }

    /**
     * Delegates to getFirstCertName, so a stored string whose first segment is empty also counts
     * as no certificate.
     */
    public boolean hasCert(Context context){
        boolean certExisted=false;
        if(getFirstCertName(context)==null){
            certExisted=false;
        } else {
            certExisted=true;
        }
        return certExisted;
    }

    /**
     * Prepends without checking for duplicates or a "/" inside the name: stored a/b plus c gives
     * c/a/b, making c the one in use. A name containing "/" would later split into two entries.
     */
    public boolean addCertName(Context context, String certName)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp2.edit();

        if(names==null){
            edit.putString("KEY_NAME_", certName);
        } else {
            edit.putString("KEY_NAME_", certName +"/"+ names );
        }
        edit.commit();
        return true;
    }

    /**
     * Rebuilds the string with the name first: a/b/c with c gives c/a/b. List.remove drops only
     * the first match, so a duplicate further back stays. The name is written even if it was not
     * listed, which is why selectCert checks membership first.
     */
    public boolean moveCertNameToFront(Context context, String certName)
    {
        List certNames = getCertNames(context);
        certNames.remove(certName);
        String s = certName;
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp2.edit();
        // the given name is written back first, followed by the remaining names
        for (Iterator i = certNames.iterator(); i.hasNext(); s += "/" + (String) i.next());
        if (s != null)
            edit.putString("KEY_NAME_", s);
        edit.commit();
        return true;
    }

    /**
     * Putting null through the editor removes the key, so later reads fall back to their null
     * default and every list query reports no certificates.
     */
    public boolean clearCertNames(Context context)
    {
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp2.edit();
        edit.putString("KEY_NAME_", null);
        edit.commit();
        return true;
    }

    /**
     * Rejoins the remaining names in order: a/b/c without b gives a/c. Removing the last name
     * leaves s null, which removes the key, so hasCert turns false.
     */
    public boolean removeCertNameFromList(Context context, String certName)
    {
        List certNames = getCertNames(context);
        certNames.remove(certName);
        String s = null;
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp2.edit();
        for (Iterator i = certNames.iterator(); i.hasNext(); ) {
            String name=(String)i.next();
            if (s == null) {
                s = name;
            } else {
                s += "/" + name;
            }
        }
        edit.putString("KEY_NAME_", s);
        edit.commit();
        return true;
    }

    /**
     * Returns null rather than an empty list when nothing is stored; otherwise the names in stored
     * order, first being the one in use. String.split drops trailing empty pieces, so a/b/ yields
     * a and b.
     */
    public List getCertNames(Context context)
    {
        List certNames=new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        if(names==null){
            certNames=null;
        } else{
            String []tmp=names.split("/");

            int length=tmp.length;

            for(int i=0;i<length;i++){
                certNames.add(tmp[i]);
            }
        }

        return certNames;
    }

    /**
     * Null when nothing is stored or the first segment is empty, as in a string beginning with
     * "/".
     */
    public String getFirstCertName(Context context)
    {
        String name=null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        if(names==null){
            name=null;
        } else{
            String []tmp=names.split("/");

            if(tmp[0].length()==0){
                name=null;
            } else {
                name = tmp[0];
            }
        }

        return name;
    }

    /**
     * Only checks the split length: "/" splits to zero pieces and reports false, while "/a"
     * reports true even though getFirstCertName gives null for it.
     */
    public boolean hasCertNames(Context context)
    {
        boolean res=false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        if(names==null){
            res=false;
        } else{
            String []tmp=names.split("/");

            int length=tmp.length;
            if(length>0)
                res=true;
            else
                res=false;
        }
        return res;
    }
    /**
     * Exact, case-sensitive match against each stored name; false when nothing is stored.
     */
    public boolean containsCertName(Context context, String certName)
    {
        boolean res=false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String names = sp.getString("KEY_NAME_", null);
        if(names==null){
            res=false;
        } else{
            String []tmp=names.split("/");

            int length=tmp.length;

            for(int i=0;i<length;i++){
                if(tmp[i].equals(certName)){
                    res=true;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Tries the files for types 1 to 4, skipping those that do not exist, and stops at the first
     * failed delete, returning false with later files left in place. Returns true when none
     * existed, but false when the keystore directory itself is absent.
     */
    public boolean deleteCertFiles(String certName)
    {
        boolean res=false;
        String path="/data/data/com.rentebex.mail/cert_keystore/";
        File folder= new File(path);
        if(folder.isDirectory()==true){
            for (int i=1; i<=4;i++) {	// 1:.key; 2:.crt; 3:no extension; 4:.pem
                File srcFile =new File(folder, credentialFileName(certName,i));
                if(!srcFile.exists()){
                    Log.e(TAG, "file exist - file"+ srcFile.getAbsolutePath());
                }
                if(srcFile.exists() == true) {
                    if(CertFileUtils.deleteFile(srcFile) == false)
                    {
                        Log.e(TAG, "fail delete cert - "+ srcFile.getAbsolutePath());
                        res=false;
                        return false;
                    }
                }
            }
            res=true;
        }else{
            Log.e(TAG, "not exist - dir"+ folder.getAbsolutePath());
            res=false;
        }
        return res;
    }

    /**
     * Creates the keystore directory and an empty name.pem, then passes the PKCS#12 path and
     * password to native code with output paths for name.key, name.crt, the bare name and
     * name.pem; true only when it returns 0. Failures of mkdirs or createNewFile are just logged
     * and the native call still runs. The name is not added to the stored list here, so
     * addCertName must follow for list queries to find it.
     */
    public boolean installCert (String certPath, String password,  String certName)
    {
        String path="/data/data/com.rentebex.mail/cert_keystore/";
        File wDir= new File(path);
        if(wDir.isDirectory()==false){
            if (wDir.mkdirs()) {
                Log.e(TAG, "success create dir - path:"+wDir.getAbsolutePath());
            }
        }

        File srcFile=new File(wDir, credentialFileName(certName, 4));
        if(srcFile.exists()==false) {
            try {
                srcFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File keyFile=new File(wDir, credentialFileName(certName, 1));	// to save key in pkcs12
        File certFile=new File(wDir, credentialFileName(certName, 2));	// to save cert in pkcs12
        File srcFile2=new File(wDir, credentialFileName(certName, 3));

        NativeSMIME nativeSmime=new NativeSMIME();
        int ret= nativeSmime.installPKCS12(certPath, password, keyFile.getAbsolutePath(), certFile.getAbsolutePath(), srcFile2.getAbsolutePath(), srcFile.getAbsolutePath());

        if(ret==0)
            return true;
        else
            return false;
    }

    public String getCacheDirPath(Context context) {
        File mCacheDir=context.getCacheDir();
        String mCacheDirPath=mCacheDir.getAbsolutePath();
        return mCacheDirPath;
    }
    /**
     * Cache path of the recipient certificate, cache-dir/recipientCert; deleteTempFiles appends an
     * index to this same path.
     */
    public String getRecipientCertPath(Context context) {
        String mCacheDirPath=getCacheDirPath(context);
        String recipientCertPath=mCacheDirPath+"/"+"recipientCert";
        return recipientCertPath;
    }
    public String getRecipientCertName() {
        String recipientCertName="recipientCert";
        return recipientCertName;
    }

    /**
     * The .pem of the certificate currently first in the list, so selecting another name changes
     * the file signing uses. With no name stored, string concatenation yields null.pem.
     */
    public String getKeystoreCertPath(Context context)
    {
        String path="/data/data/com.rentebex.mail/cert_keystore/";
        String keystoreCertPath=path+credentialFileName(getFirstCertName(context), 4);
        return keystoreCertPath;
    }

    /**
     * Reads a stored credential file.
     * @param name
     * @param credentials_type
     * @return the file contents, or null if missing or unreadable
     */
    public byte[] readCredentialFile(String name, int credentials_type) {
        byte[] data=null;
        String path="/data/data/com.rentebex.mail/cert_keystore/";
        File file = new File(path, credentialFileName(name,credentials_type));
        if(file.exists()==false&&file.isDirectory()==false){
            Log.e(TAG, "Not Exist key:"+ name+", credentials_type:"+credentials_type);
            data=null;
        } else {
            try{
                data = new byte[(int)file.length()];
                FileInputStream fin;
                fin = new FileInputStream(file);
                fin.read(data);
                fin.close();
            } catch(Exception x){
                Log.e(TAG, "cert file read error: "+ x);
                data=null;
            }
        }
        return data;
    }
    /**
     * Maps a type code to a file name: for work, 1 gives work.key, 2 work.crt, 3 work, 4 work.pem;
     * any other code also gives the bare name.
     */
    private String credentialFileName(String name, int credentials_type) {
        String fname="";
        switch (credentials_type){
            case 1://.key
                fname=name+".key";
                break;
            case 2://.crt
                fname=name+".crt";
                break;
            case 3:
                fname=name;
                break;
            case 4:
                fname=name+".pem";
                break;
            default:
                fname=name;
                break;
        }
        return fname;
    }

    /**
     * Reads name.crt from the keystore and parses it; it throws only when the file is missing or
     * unreadable, while bytes that fail to parse come back as null.
     */
    public X509Certificate getCertificate(Context context, String certName) throws CertificateNotFoundException
    {
        byte[] certBytes=null;
        // Get pre-installed certificate
        certBytes=readCredentialFile(certName, 2);
        if (certBytes==null) {
            Log.w(TAG,"fail - getCurUserCertficate()");
            throw new CertificateNotFoundException();
        }

        X509Certificate cert=parseCertificate(certBytes);
        return cert;
    }

    /**
     * make certificate arraylist
     * @param context
     * @param name
     * @return
     * @throws CertificateNotFoundException
     */
    public List getCertificateList(Context context, String name) throws CertificateNotFoundException {
        Log.d(TAG, "getCertficateByName name:" + name);
        List certChain = new ArrayList();

        // Step 1: get cert in leaf object.
        X509Certificate clientCert = getCertificate(context, name);
        // This check turns getCertificate's null for unparsable bytes into the same exception as a
        // missing file.
        if (clientCert == null) {
            Log.w(TAG, "fail - getCurUserCertficate()");
            throw new CertificateNotFoundException();
        }
        // The list holds only the leaf certificate; no issuers are added.
        certChain.add(clientCert);
        Log.d(TAG, "got a cert");

        return certChain;
    }

    /**
     * make certificate object from certificate data
     * @param certBytes
     * @return
     */
    private X509Certificate parseCertificate(byte[] certBytes) {
        X509Certificate cert = null;
        try {
            if (certBytes != null) {
                // An X.509 CertificateFactory accepts DER or PEM-wrapped bytes; a parse failure is
                // logged and yields null rather than an exception.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
            }
        } catch (CertificateException e) {
            Log.w(TAG, "parseCert(): " + e);
        }
        return cert;
    }


    /**
     * Stores recipientCert under a file name decoded as UTF-8 from recipientKey, replacing earlier
     * content; readCertFile with the same key bytes reads it back. Either array null or longer
     * than 0xffff (65535) bytes returns false before touching disk.
     */
    public boolean saveCertFile(byte[] recipientKey, byte[] recipientCert)throws IOException{
        boolean res=false;

        if (recipientKey==null || recipientKey.length>0xffff)
        {
            return false;
        }
        if (recipientCert==null || recipientCert.length>0xffff)
            return false;

        String path="/data/data/com.rentebex.mail/cert_keystore/";
        File wDir= new File(path);
        if(wDir.isDirectory()==false){
            if (wDir.mkdirs()) {
                Log.e(TAG, "success create dir - path:"+wDir.getAbsolutePath());
            }
        }
        String name= bytesToFileName(recipientKey);
        File srcFile=new File(wDir, name);
        // Canonical paths are compared, so a decoded name whose ".." or separators resolve outside
        // the keystore directory is refused.
        if(!isInsideDir(wDir, srcFile)){
            Log.w(TAG, "cert file name outside keystore dir");
            return false;
        }
        if(srcFile.exists()==false) {
            try {
                srcFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStream is = null;
        OutputStream os;
        int size;
        byte buf[] = new byte[1024];

        is = new BufferedInputStream(new ByteArrayInputStream(recipientCert));
        // An IOException from opening or writing propagates to the caller, whereas a failed
        // createNewFile above is only printed.
        os = new BufferedOutputStream(new FileOutputStream(srcFile));

        while ((size = is.read(buf, 0, 1024)) != -1) {
            os.write(buf, 0, size);
        }
        os.flush();
        os.close();
        is.close();
        res=true;

        return res;
    }

    /**
     * Looks up the file saveCertFile wrote for the same key bytes; null when the name leaves the
     * directory, the file is absent or reading fails.
     */
    public byte[] readCertFile(byte[] recipientKey){
        byte[] data=null;

        String path="/data/data/com.rentebex.mail/cert_keystore/";
        File file = new File(path, bytesToFileName(recipientKey));
        if(!isInsideDir(new File(path), file)){
            Log.w(TAG, "cert file name outside keystore dir");
            data=null;
        } else if(file.exists()==false && file.isDirectory()==false){
            data=null;
        } else {
            try{
                data = new byte[(int)file.length()];
                FileInputStream fin;
                fin = new FileInputStream(file);
                fin.read(data);
                fin.close();
                Log.e(TAG, "data:"+Arrays.toString(data));
            } catch(Exception x){
                Log.w(TAG, "cert file read error: "+ x);
                data=null;
            }

        }
        return data;
    }
    /**
     * The appended separator keeps a sibling such as cert_keystore2 from matching the prefix, and
     * the directory itself is not inside; canonicalization failure counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Decode the byte sequence
    private static String bytesToFileName(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * @param type 1: sign, 2: encrypt, 3: sign then encrypt
     * @param input input temporary file
     * @param recipientPEM file holding the PEM text passed to the native call
     * @param output file that receives the processed mail
     * @return true if the native processing succeeded
     */
    public boolean signOrEncryptMail(Context context, int type, File input, File recipientPEM, File output, int version) {
        boolean res=false;
        NativeSMIME nativeSmime=new NativeSMIME();
        String noheadsmimeTmpPath = output.getAbsolutePath();

        // Trimming drops surrounding whitespace and line breaks before the PEM text reaches native
        // code.
        String recipientPEMStr = readFileAsString(recipientPEM);
        recipientPEMStr = recipientPEMStr.trim();

        String encyptPath;
        int nRet=0;
        // Signing uses the .pem path of the certificate currently first in the list.
        if(type==1){                        /// sign mail
            encyptPath=getKeystoreCertPath(context);
            nRet= nativeSmime.signingMailbyCMSaddHead(encyptPath, input.getAbsolutePath(), noheadsmimeTmpPath, recipientPEMStr);
            if(nRet==0)
                Log.e(TAG, "Sucess create smime mail");

        } else if(type==2){		/// encrypt mail
            // Encryption reads the recipient certificate from its cache path and passes version
            // through to native code.
            encyptPath = getRecipientCertPath(context);
            nRet= nativeSmime.encryptSMIMEbyCMSaddHead(input.getAbsolutePath(), noheadsmimeTmpPath, recipientPEMStr, encyptPath, version);
            if(nRet==0)
                Log.e(TAG, "Sucess create smime mail");
        } else if(type==3) {
            File signedTmpFile = null;

            // If the temp file cannot be created, nRet becomes -1, both native steps are skipped
            // and the method returns false.
            try {
                signedTmpFile = File.createTempFile("rfc822SignedText", null, context.getCacheDir());
            } catch (IOException e) {
                EventLog.logError(context, TAG, e.toString());
                e.printStackTrace();
                nRet = -1;
            }


            // do sign
            encyptPath=getKeystoreCertPath(context);
            if (signedTmpFile != null)
                nRet = nativeSmime.signingMailbyCMS(encyptPath, input.getAbsolutePath(), signedTmpFile.getAbsolutePath());

            if (nRet == 0) {
                Log.d(TAG, "Sucess signing mail");

                // do encrypt
                encyptPath = getRecipientCertPath(context);
                // The signed temp file is the encryption input, so output holds the signed mail
                // inside the encryption.
                nRet = nativeSmime.encryptSMIMEbyCMSaddHead(signedTmpFile.getAbsolutePath(), noheadsmimeTmpPath, recipientPEMStr, encyptPath, version);
                if (nRet == 0) {
                    Log.d(TAG, "Sucess encrypt mail");
                }
            }
            // The intermediate signed file is removed whether encryption succeeded or not.
            if (signedTmpFile != null) {
                signedTmpFile.delete();
            }
        }
        // Temporary recipient files are removed for every type, even after a failed native call;
        // version 3 deletes recipientCert0 through recipientCert2.
        if(version>0){
            deleteTempFiles(context, version);
        }
        if(nRet==0){
            res=true;
        } else {
            res=false;
        }
        return res;
    }

    /**
     * Decodes with the platform default charset.
     */
    private String readFileAsString(File file) {
        String res=null;
        byte[] data=null;

        data = CertFileUtils.readFileBytes(file);
        res = new String(data);

        return res;
    }

    /**
     * Wraps the text in BEGIN/END CERTIFICATE lines of at most 64 characters. For 100 characters:
     * the first pass takes 0 to 64, startPos jumps to 63 and the loop increment makes it 64; the
     * second pass caps endPos at 100 and takes the last 36. Empty input gives only the two marker
     * lines, and line breaks already in the input are copied and counted.
     */
    public String toPemCertificate(String recipientCert){
        StringBuffer cert=new StringBuffer();
        int line=64;
        int startPos, endPos;
        cert.append("-----BEGIN CERTIFICATE-----");
        cert.append("\n");
        for(startPos=0; startPos<recipientCert.length(); startPos++){
            endPos=startPos+line;
            if(endPos>recipientCert.length()-1){
                endPos=recipientCert.length();
            }
            CharSequence number=recipientCert.subSequence(startPos, endPos);
            startPos+=line-1;
            cert.append(number);
            cert.append("\n");
        }
        cert.append("-----END CERTIFICATE-----");
        cert.append("\n");
        return cert.toString();
    }

    /**
     * Writes certBytes to a file named certName in the app cache, replacing earlier content;
     * errors are printed, not thrown. A name of the form recipientCert plus an index lands where
     * deleteTempFiles removes it.
     */
    public void writeCertFile(Context context, String certName, byte[] certBytes){
        InputStream is = null;
        OutputStream os;
        int size;
        byte buf[] = new byte[1024];
        String path=getCacheDirPath(context);
        File mCertFile = new File(path, certName);

        Log.w(TAG,"mCertFile:"+mCertFile.getAbsolutePath());
        is = new BufferedInputStream(new ByteArrayInputStream(certBytes));
        try {
            os = new BufferedOutputStream(new FileOutputStream(mCertFile));

            while((size = is.read(buf, 0, 1024))!=-1)
                os.write(buf, 0, size);
            os.flush();
            os.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * A version of 0 or less deletes nothing; a failed delete is only logged.
     */
    public void deleteTempFiles(Context context, int version){
        // temporary recipient files are named recipientCert0, recipientCert1, ...
        for(int i=0; i<version; i++){
            File deleteFile=new File(getRecipientCertPath(context)+Integer.toString(i));
            if(CertFileUtils.deleteFile(deleteFile) == false){
                Log.e(TAG, "delete Fail:"+ deleteFile.getAbsolutePath());
            }

        }
    }
}
