/*
 * Stores byte arrays as one file per key in a cache directory, with subclasses choosing how a key
 * becomes a file name and how opening and closing work. initCache must run first, because it is
 * what sets cacheDir; before that, getCacheFile and the load and save methods have no cache
 * directory set.
 */
package com.jalvedex.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public abstract class DiskCache
{
  protected File cacheDir;
  protected boolean closed = true;
  private String cacheDirName;
  protected Context context;

  public DiskCache(String cacheDirName, Context context)
  {
    this.cacheDirName = cacheDirName;
    this.context = context;
  }

  public boolean clearCache()
  {
    FileUtils.clearDir(this.cacheDir);
    return true;
  }

  public void close()
  {
    doClose();
    this.closed = true;
  }

  protected abstract void doClose();

  protected abstract boolean doInitCache();

  public File getCacheDir()
  {
    return this.cacheDir;
  }

  public String getCacheDirName()
  {
    return this.cacheDirName;
  }

  public File getCacheFile(String key)
  {
    return new File(this.cacheDir, keyToStoreName(key));
  }

  public Context getContext()
  {
    return this.context;
  }

  public boolean initCache()
  {
    prepareCacheDir();
    // closed is cleared even when the directory is missing or doInitCache fails; only the return
    // value reports whether both succeeded.
    this.closed = false;
    return FileUtils.exist(this.cacheDir) && doInitCache();
  }

  protected abstract String keyToStoreName(String key);

  public byte[] loadBytesWithKey(String key)
  {
    return FileUtils.dataFromFile(getCacheFile(key));
  }

  protected void prepareCacheDir()
  {
    // On external storage the directory is created with mkdirs when missing; the warning below
    // reports when that did not work.
    if (Config.SUPPORT_SDCARD_CACHE)
    {
      this.cacheDir = new File(Environment.getExternalStorageDirectory(), this.cacheDirName);
      if (!this.cacheDir.exists())
        this.cacheDir.mkdirs();
      Logger.i("cache dir in external storage");
    }
    else
    {
      // Private to this app.
      this.cacheDir = this.context.getDir(this.cacheDirName, Context.MODE_PRIVATE);
      Logger.i("cache dir in phone storage");
    }
    if (!this.cacheDir.exists())
      Logger.w("cache dir %s, doesn't exist", this.cacheDir);
  }

  public boolean saveBytesWithKey(String key, byte[] data)
  {
    return FileUtils.writeBytesToFile(getCacheFile(key), data);
  }
}
