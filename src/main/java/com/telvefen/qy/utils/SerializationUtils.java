package com.telvefen.qy.utils;

import android.content.Context;

import com.telvefen.qy.gson.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the logged-in user in a file across starts; no file means nobody is logged in.
 */
public class SerializationUtils {
    private static File file(Context context) {
        return new File(context.getFilesDir(), "user_info");
    }

    public static UserInfo getUserInfo(Context context) {
        File file = file(context);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (UserInfo) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A null user logs out.
     */
    public static void setUserInfo(Context context, UserInfo userInfo) {
        File file = file(context);
        if (userInfo == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(userInfo);
        } catch (IOException e) {
            file.delete();
        }
    }
}
