/*
 * Keeps play history per episode in an in-memory list loaded from Hawk when the lazily created
 * singleton is built. Changes are made to that list and then written back as a copy on the io
 * scheduler. Progress updates are also uploaded when an account is logged in.
 */
package com.quadarix.base.helper.storage;

import android.text.TextUtils;

import com.quadarix.account.AccountManager;
import com.quadarix.model.persistence.PlayHistory;
import com.quadarix.network.api.user.UserDataApi;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class PlayHistoryStore {
  private static PlayHistoryStore instance;
  private List<PlayHistory> history;

  public static PlayHistoryStore getInstance() {
    if (instance == null) {
      instance = new PlayHistoryStore();
    }
    return instance;
  }

  private PlayHistoryStore() {
    load();
  }

  public List<PlayHistory> getHistory() {
    return history;
  }

  /**
   * Entries are keyed by episodeSid; an episode already present keeps its original entry, and a
   * new one starts with playOver false and zero seconds.
   */
  public void addHistory(String sid, String episodeSid, int playOrder) {
    if (TextUtils.isEmpty(episodeSid)) {
      return;
    }

    PlayHistory playHistory = findHistory(episodeSid);
    if (playHistory == null) {
      playHistory = new PlayHistory(sid, episodeSid, playOrder, false, 0, 0);
      add(playHistory);
    }
  }

  public void updateProgress(String episodeSid, long timestamp, long duration) {
    if (TextUtils.isEmpty(episodeSid)) {
      return;
    }

    PlayHistory playHistory = findHistory(episodeSid);
    if (playHistory != null) {
      // Marked as finished only on exact equality; example: 1200 of 1200 seconds is over, 1199 of
      // 1200 is not.
      playHistory.setPlayOver(timestamp == duration);
      playHistory.setSecond(timestamp);
      playHistory.setTotalSecond(duration);
      save();
    }

    // The upload does not depend on whether a local entry was found above.
    if (AccountManager.getInstance().isLoggedIn()) {
      UserDataApi.uploadHistory(AccountManager.getInstance()
          .getAccountInfo(), playHistory);
    }
  }

  public PlayHistory findHistory(String episodeSid) {
    if (TextUtils.isEmpty(episodeSid)) {
      return null;
    }

    for (PlayHistory ps : history) {
      if (!TextUtils.isEmpty(ps.getEpisodeSid()) && ps.getEpisodeSid()
          .equals(episodeSid)) {
        return ps;
      }
    }
    return null;
  }

  public void add(PlayHistory playHistory) {
    history.add(playHistory);
    save();
  }

  private void load() {
    // A missing key yields null, replaced by an empty list so later calls can iterate and add
    // without null checks.
    history = Hawk.get(StorageKeys.PLAY_HISTORY);
    if (history == null) {
      history = new ArrayList<>();
    }
  }

  public void clear() {
    history.clear();
    // Removes the stored key directly rather than through save, so storage ends empty as well as
    // the list.
    Hawk.remove(StorageKeys.PLAY_HISTORY);
  }

  private void save() {
    // A copy of the list is written so later additions or removals on the live list do not change
    // the pending asynchronous write.
    Hawk.putObservable(StorageKeys.PLAY_HISTORY, new ArrayList<>(history))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe();
  }
}
