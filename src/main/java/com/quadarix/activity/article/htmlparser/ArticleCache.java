/*
 * Keeps parsed ArticleContent objects in a process-wide, size-bounded LRU cache keyed by the
 * article's sid. The single instance is created lazily by the synchronized getInstance, and its
 * LruCache is sized while being constructed, so AppContext must already hold a context before the
 * first call. In test mode, as reported by HostUrlConfig, every get misses and every put is
 * dropped.
 */
package com.quadarix.activity.article.htmlparser;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.model.article.ArticleContent;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.Logger;

/**
 * 文章缓存类
 */
public class ArticleCache {

    private static final String LOG_TAG = ArticleCache.class.getSimpleName();

    private static ArticleCache instance;

    /**
     * Entries are weighed by ArticleContent.getSize rather than counted, so the limit from
     * getCacheSize caps the sum of those sizes, and LruCache evicts least recently used entries
     * once it is exceeded.
     */
    private LruCache<String, ArticleContent> cache = new LruCache<String, ArticleContent>(getCacheSize()) {

        @Override
        protected int sizeOf(String key, ArticleContent value) {
            return calculateSize(key, value);
        }

        protected int calculateSize(String key, ArticleContent value) {
            // 使用getSize代表数据大小
            return value.getSize();
        }
    };

    public static synchronized ArticleCache getInstance() {
        if (instance == null) {
            instance = new ArticleCache();
        }
        return instance;
    }

    private ArticleCache() {
    }

    /**
     * 根据sid从缓存中取得文章数据
     * 注：缓存未开启时，直接返回空。
     */
    public ArticleContent get(String sid) {
        ArticleContent articleContent;

        if (HostUrlConfig.isTestModeEnabled()) {
            articleContent = null;
        } else {
            articleContent = cache.get(sid);

            if (articleContent == null) {
                Logger.d(LOG_TAG, "miss with sid: " + sid);
            } else {
                Logger.d(LOG_TAG, "hit with sid: " + sid);
            }
        }

        return articleContent;
    }

    /**
     * 将文章数据放入缓存
     * 注：如果该sid对应的数据已经在缓存中则将本次数据丢弃
     */
    public void put(ArticleContent articleContent) {
        if (!HostUrlConfig.isTestModeEnabled()) {
            String sid = articleContent.getBase().getSid();

            // The check goes through get, which also marks the entry as recently used, so an
            // existing sid keeps its first stored content and the new copy is discarded.
            if (get(sid) == null) {
                Logger.d(LOG_TAG, "put new into cache, sid: " + sid);
                cache.put(sid, articleContent);
            } else {
                Logger.d(LOG_TAG, "already in cache, sid: " + sid);
            }
        }
    }

    /**
     * 缓存数据的最大值，这里使用最大堆的1/8
     */
    public int getCacheSize() {
        // Example: a memory class of 128 gives 1024 * 1024 * 128 / 8 = 16777216 as the limit.
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        //获取到系统分配的最大堆的size
        int memClass = am.getMemoryClass();
        //计算出缓存的大小
        return 1024 * 1024 * memClass / 8;
    }

}
