/*
 * Room generates these queries on the collect_video table, keyed by video id.
 */
package com.rallalio.videomaterail.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallalio.videomaterail.bean.HomeListResponse;

import java.util.List;

@Dao
public interface VideoDao {
    /**
     * Returns null when the video is not collected.
     */
    @Query("SELECT * FROM collect_video WHERE id = :id")
    HomeListResponse.DataBean getCollectVideoById(int id);

    /**
     * REPLACE makes collecting an already collected id overwrite its row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void collectVideo(HomeListResponse.DataBean dataBean);

    @Query("DELETE FROM collect_video WHERE id = :id")
    void unCollectVideoById(int id);

    @Query("SELECT * FROM collect_video")
    List<HomeListResponse.DataBean> getCollectVideoListByAll();
}
