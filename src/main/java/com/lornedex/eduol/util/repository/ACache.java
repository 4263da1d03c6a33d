/*
 * Stores each key as one file under dir. The put methods turn the value into bytes and pass them
 * to write, and the getters take bytes from read and decode them; a null value deletes the key's
 * file. Every failure is printed and swallowed: a put does nothing and a getter returns null, so a
 * missing key and an unreadable file look the same.
 */
package com.lornedex.eduol.util.repository;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// 本地键值缓存：每个 key 一个文件，存在应用的 files/ACache 下，重启后仍可读回
public class ACache {

    /**
     * Not created until the first write.
     */
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * Each call gives a new instance. They all share the same files but not the lock that write
     * and read hold.
     */
    public static ACache get(Context context) {
        return new ACache(new File(context.getFilesDir(), "ACache"));
    }

    // 字符串按 UTF-8 保存；null 等于删除该 key
    public void put(String key, String value) {
        try {
            write(key, value == null ? null : value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 对象按 Java 序列化保存；null 等于删除该 key
    public void put(String key, Serializable value) {
        try {
            byte[] data = null;
            if (value != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                oos.close();
                data = bos.toByteArray();
            }
            write(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 没有该 key 时返回 null
    public String getAsString(String key) {
        try {
            byte[] data = read(key);
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns whatever object was stored, for the caller to cast; its class must be loadable at
     * read time.
     */
    public Object getAsObject(String key) {
        try {
            byte[] data = read(key);
            if (data == null) {
                return null;
            }
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        // The key is used as the file name as it stands; deleting a missing file just returns
        // false.
        new File(dir, key).delete();
    }

    public void clear() {
        // listFiles gives null while the directory doesn't exist yet; only the files are removed,
        // never the directory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, byte[] data) throws Exception {
        if (data == null) {
            remove(key);
            return;
        }
        // The first write creates the directory.
        dir.mkdirs();
        // FileOutputStream truncates the file, so a new value replaces the old one entirely.
        FileOutputStream out = new FileOutputStream(new File(dir, key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private synchronized byte[] read(String key) throws Exception {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length; readFully fills it or throws EOFException,
        // which the getter turns into null.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
