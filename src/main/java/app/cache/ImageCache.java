package app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import storage.StreamCopier;

/**
 * 图片缓存接口
 */
public interface ImageCache {
  /**
   *
   * @param key 唯一的key
   * @param data 流数据
   * @return true表示缓存成功
   */
  boolean putStream(String key, InputStream data, StreamCopier.Callback callback) throws IOException;

  /**
   *
   * @param key 唯一的key
   * @param data bitmap数据
   * @return true表示缓存成功
   */
  boolean putBitmap(String key, Bitmap data) throws IOException;

  /**
   * 获取指定key的缓存
   * @param key 唯一的key
   * @return file对象
   */
  File get(String key);
}
