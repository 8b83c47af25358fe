/*
 * Shows the articles that match a search term passed in by extras, titled with the result count.
 * onCreate injects the extras, sets up the list and its adapter, starts the request and shows a
 * progress view. The callback then fills the adapter or puts it in its error state, and hides the
 * progress view. onDestroy cancels the request through the shared call field.
 */
package com.quadarix.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;

import butterknife.BindView;

import com.f2prateek.dart.Dart;
import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleListAdapter;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.ArticleListResponse;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.search.SearchApiFactory;

import retrofit2.Call;

public class SearchArticleListActivity extends BaseActivity {

    String searchKey;
    int resultCount;

    @BindView(R.id.main_content_list)
    protected EMRecyclerView superRecyclerView;
    protected RecyclerView recyclerView;

    private ArticleListAdapter adapter;
    private Call<ArticleListResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dart.inject(this);

        // finish() only schedules closing the activity; the rest of onCreate still runs.
        if (TextUtils.isEmpty(searchKey)) {
            finish();
        }
        // With resultCount 12 the title reads 全部文章(12篇).
        setTitle(String.format("全部文章(%s篇)", resultCount));

        setContentView(R.layout.fragment_main);
        recyclerView = superRecyclerView.getRecyclerView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(((int) getResources().getDimension(R.dimen.daily_item_divider))));
        adapter = new ArticleListAdapter();
        superRecyclerView.setAdapter(adapter);

        loadArticles();
        // Runs after enqueue because the request is asynchronous; both callbacks hide it again.
        superRecyclerView.showProgress();
    }

    private void loadArticles() {
        // The term is sent Base64-encoded on one line; NO_WRAP drops the trailing newline, so "ab"
        // is sent as YWI=.
        call = SearchApiFactory.getApi().searchArticle(Base64.encodeToString(
                searchKey.getBytes(), Base64.NO_WRAP));
        call.enqueue(new RetrofitCallback<ArticleListResponse>() {
            @Override
            public void onError(Throwable t) {
                superRecyclerView.hideProgress();
                adapter.showError();
            }

            @Override
            public void onSuccess(ArticleListResponse response) {
                adapter.setItems(response.getArticles());
                superRecyclerView.hideProgress();
            }
        });
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // call is null only if onCreate never reached loadArticles.
        if (call != null) {
            call.cancel();
        }
    }
}
