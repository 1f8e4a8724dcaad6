/*
 * Persists package signatures in a properties file named app_ext_info.prop in the given directory.
 * load merges that file into the in-memory properties when it exists. storeSignatures and
 * loadSignatures convert between Signature arrays and numbered keys, and save writes every held
 * property back. So stored signatures reach disk only after save, and loadSignatures sees disk
 * values only after load.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.pm.Signature;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class AppInfoStore {
  private Properties properties = new Properties();
  private String dataDir;

  public AppInfoStore(String dataDir) {
    this.dataDir = dataDir;
  }

  public final void load() {
    File xml = new File(dataDir, "app_ext_info.prop");

    if (!xml.exists())
      return;

    InputStream is = null;

    try {
      is = new BufferedInputStream(new FileInputStream(xml));
      // Properties.load adds to the entries already held rather than replacing them.
      properties.load(is);
    } catch (FileNotFoundException e) {
      (new Object[1])[0] = e.toString();
      e.printStackTrace();
    } catch (IOException e) {
      (new Object[1])[0] = e.toString();
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public final void storeSignatures(Signature[] sigs) {
    if (sigs == null)
      return;

    int n = sigs.length;
    String num = Integer.toString(n);
    // E.g. two signatures store signature_num=2, signature_info_0 and signature_info_1; keys left
    // from a longer earlier list stay but lie beyond the count.
    properties.setProperty("signature_num", num);

    for (int i = 0; i < n; ++i) {
      String key = String.format("signature_info_%d", i);
      Signature sig = sigs[i];
      String sigStr = sig.toCharsString();
      properties.setProperty(key, sigStr);
    }
  }

  public final void save() {
    OutputStream os = null;

    try {
      File xml = new File(dataDir, "app_ext_info.prop");
      // FileOutputStream truncates the file, so the whole current property set is rewritten.
      os = new BufferedOutputStream(new FileOutputStream(xml));
      properties.store(os, null);
    } catch (FileNotFoundException e) {
      (new Object[1])[0] = e.toString();
      e.printStackTrace();
    } catch (IOException e) {
      (new Object[1])[0] = e.toString();
      e.printStackTrace();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public final Signature[] loadSignatures() {
    String numStr = properties.getProperty("signature_num");
    int n = 0;

    // Without signature_num the loop runs zero times and an empty array comes back; a malformed
    // count makes parseInt throw.
    if (numStr != null)
      n = Integer.parseInt(numStr);

    List list = new ArrayList();

    for (int i = 0; i < n; ++i) {
      String key = String.format("signature_info_%d", i);
      String value = properties.getProperty(key);
      list.add(new Signature(value));
    }

    return (Signature[]) list.toArray(new Signature[list.size()]);
  }
}
