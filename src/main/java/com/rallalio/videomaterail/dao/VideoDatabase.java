/*
 * Opens video.db once per process and hands the same instance to every caller. getInstance is
 * synchronized so two threads cannot build two databases. Changing DataBean's fields needs a
 * higher version and a migration, or Room rejects the existing file.
 */
package com.rallalio.videomaterail.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rallalio.videomaterail.bean.HomeListResponse;

/** The collected videos. The screens query it on the main thread. */
@Database(entities = {HomeListResponse.DataBean.class}, version = 1, exportSchema = false)
public abstract class VideoDatabase extends RoomDatabase {
    private static volatile VideoDatabase instance;

    public abstract VideoDao getVideoDao();

    public static synchronized VideoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), VideoDatabase.class, "video.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
