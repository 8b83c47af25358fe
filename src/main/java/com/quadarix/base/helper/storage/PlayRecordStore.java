/*
 * Keeps per-title play records in an in-memory list loaded from Hawk by a lazily created
 * singleton, writing a copy back on the io scheduler after each change. Each record holds a name,
 * a position and a formatted time string stored in its source field. updateTime and updatePosition
 * refresh that time and create the record when it is missing. latest picks the record with the
 * greatest time string, and isLatest and contains look titles up by name.
 */
package com.quadarix.base.helper.storage;

import android.text.TextUtils;

import com.quadarix.model.persistence.PlayRecord;
import com.orhanobut.hawk.Hawk;
import com.zenrevo.utils.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.schedulers.Schedulers;

public class PlayRecordStore {
  private static final String TAG = "PlayRecordDB";

  private static PlayRecordStore instance;
  private List<PlayRecord> records;

  public static PlayRecordStore getInstance() {
    if (instance == null) {
      instance = new PlayRecordStore();
    }
    return instance;
  }

  private PlayRecordStore() {
    load();
  }

  public List<PlayRecord> getRecords() {
    return records;
  }

  /** 更新时间 */
  public void updateTime(String videoName) {
    if (TextUtils.isEmpty(videoName)) {
      return;
    }
    // The pattern has zero-padded fields from year down to second with 24-hour hours, so plain
    // string comparison of these values orders them by time.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    String date = sdf.format(new Date(System.currentTimeMillis()));
    PlayRecord record = findRecord(videoName);

    if (record != null) {
      record.setSource(date);
      save();
    } else {
      // A new record made here starts at position 0.
      addRecord(new PlayRecord(videoName, 0, date));
    }
  }

  /** 更新进度并记录时间 */
  public void updatePosition(String videoName, long position) {
    if (TextUtils.isEmpty(videoName)) {
      return;
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
    String date = sdf.format(new Date(System.currentTimeMillis()));
    PlayRecord record = findRecord(videoName);

    if (record != null) {
      record.setTimestamp(position);
      record.setSource(date);
      save();
    } else {
      addRecord(new PlayRecord(videoName, position, date));
    }
  }

  // 需要根据时间判断最近播放
  public PlayRecord latest() {
    if (ListUtils.isEmpty(records)) {
      return null;
    }

    // Only a strictly greater time replaces the current pick, so among equal times the earliest in
    // the list wins.
    PlayRecord latest = records.get(0);
    for (PlayRecord record : records) {
      if (latest.getSource().compareTo(record.getSource()) < 0) {
        latest = record;
      }
    }

    return latest;
  }

  public boolean isLatest(String sid) {
    PlayRecord latest = latest();
    return latest != null && latest.getName().equals(sid);
  }

  public boolean contains(String sid) {
    PlayRecord playRecord = findRecord(sid);
    return playRecord != null;
  }

  /* 此处说明 PlayRecord 的 name 就是影片对应的 sid */
  public PlayRecord findRecord(String videoName) {
    if (TextUtils.isEmpty(videoName)) {
      return null;
    }

    for (PlayRecord pr : records) {
      if (!TextUtils.isEmpty(pr.getName()) && pr.getName().equals(videoName)) {
        return pr;
      }
    }
    // A miss is logged as an error, so contains and the update methods log each time they meet a
    // title with no record.
    timber.log.Timber.e("didn't find playRecord: %s", videoName);
    return null;
  }

  public void addRecord(PlayRecord record) {
    records.add(record);
    save();
  }

  public void replaceRecord(PlayRecord old, PlayRecord record) {
    // Removal uses equals on the old object; the new record is appended at the end whether or not
    // the old one was present.
    records.remove(old);
    records.add(record);
    save();
  }

  public void deleteRecord(PlayRecord record) {
    // Looks up by name, so a different object with the same name still deletes the stored record;
    // a missing name throws instead of being ignored.
    PlayRecord old = findRecord(record.getName());
    if (old != null) {
      records.remove(old);
      save();
    } else {
      throw new RuntimeException("can't delete non-exist record");
    }
  }

  private void load() {
    records = Hawk.get(StorageKeys.PLAY_RECORD);
    if (records == null) {
      records = new ArrayList<>();
    }
  }

  private void save() {
    Hawk.putObservable(StorageKeys.PLAY_RECORD, new ArrayList<>(records)).subscribeOn(Schedulers.io()).subscribe();
  }
}
