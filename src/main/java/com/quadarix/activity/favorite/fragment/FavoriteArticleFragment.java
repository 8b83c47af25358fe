/*
 * Shows the account's favorite articles in a list and lets the host FavoriteActivity switch it
 * between viewing (mode 1) and deleting (mode 0). onCreate registers with EventBus and
 * onViewCreated builds the adapter and loading dialog. onStart then shows that dialog and asks
 * UserDataApi for favorites, and the result arrives as a FavoriteArticleListHolder event on the
 * main thread. The loaded list is held in articles and shared with the adapter, and each article's
 * checked flag plus selectedCount record the delete selection. Confirming a delete sends the
 * checked sids through an Rx chain whose subscription is kept in subscriptions until the view is
 * destroyed.
 */
package com.quadarix.activity.favorite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleDetailActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.favorite.adapter.FavoriteArticleAdapter;
import com.quadarix.cache.ObjectCache;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.PostItem;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.model.persistence.FavoriteArticle;
import com.quadarix.network.api.user.UserDataApi;
import com.quadarix.ui.fragment.dialog.AlertDialogFragment;
import com.quadarix.ui.fragment.dialog.listener.AlertDialogListener;
import com.quadarix.ui.fragment.dialog.bean.AlertDialogBean;
import com.quadarix.wrapper.FavoriteHolders;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FavoriteArticleFragment extends Fragment implements FavoriteActivity.EditableFragment,
        FavoriteArticleAdapter.OnArticleClickListener, AlertDialogListener {

    /**
     * Replaced on each load and handed to the adapter; null until the first load, and deselectAll
     * and selectAllItems need it set.
     */
    private List<FavoriteArticle> articles;
    private FavoriteActivity activity;

    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;

    private RecyclerView recyclerView;
    private FavoriteArticleAdapter adapter;
    private boolean userVisible;

    /**
     * 1 is view mode, where a click opens the article; 0 is delete mode, where a click toggles
     * selection; other values match no branch in onArticleClick.
     */
    private int mode;
    /**
     * Tag for the confirm dialog, built from the activity class's simple name exactly as the
     * sibling fragments build theirs.
     */
    private static final String dialogTag = FavoriteActivity.class.getSimpleName();
    /**
     * Running count of checked articles, moved one step at a time in toggleArticleSelection and
     * set outright by deselectAll and selectAllItems.
     */
    private int selectedCount = 0;
    private LoadingDialog progressDialog;
    /**
     * onDestroyView clears this, which unsubscribes a pending delete chain while leaving the
     * composite usable for the next view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Captured once at construction and used by the delete call, while onStart reads the account
     * again from AccountManager.
     */
    private AccountInfo accountInfo;

    public FavoriteArticleFragment() {
        accountInfo = AccountManager.getInstance().getAccountInfo();
    }

    public static FavoriteArticleFragment newInstance() {
        FavoriteArticleFragment fragment = new FavoriteArticleFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, across view re-creation, until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Remembered so that a load resets the activity's edit mode and action button only while
        // this page is the visible one.
        this.userVisible = isVisibleToUser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteHolders.FavoriteArticleListHolder holder) {
        // Dismissed first so the dialog shown in onStart closes on both success and failure.
        progressDialog.dismiss();
        // Code 0 counts as success; any other code keeps the current list and shows the fixed
        // error toast.
        if (holder.getCode() == 0) {
            articles = holder.getItems();
            adapter.setArticles(articles);
            if (userVisible) {
                activity.resetEditMode();
                notifyDataChanged();
            }
        } else {
            ToastUtils.show("网络异常");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before mainContentList is used on the next line.
        ButterKnife.bind(this, view);
        mainContentList.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.favorite_article_empty_view, mainContentList, false));
        // The cast assumes the host is a FavoriteActivity; any other host throws
        // ClassCastException.
        activity = (FavoriteActivity) getActivity();
        // initViews must run before initListeners, which uses the adapter and recyclerView it
        // creates.
        initViews();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // progressDialog exists here because onViewCreated runs before onStart; the event handler
        // dismisses it.
        progressDialog.show();
        // Runs on every start, so coming back to the screen reloads the list.
        UserDataApi.fetchFavoriteArticles(AccountManager.getInstance().getAccountInfo());
    }

    private void initListeners() {
        adapter.setOnArticleClickListener(this);
        // setOnScrollListener replaces any earlier listener rather than adding another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A scroll switches the adapter into its edit state only in delete mode (0).
                if (mode == 0 && !adapter.getEditMode()) {
                    adapter.setEditMode(true);
                }
            }
        });
    }

    private void initViews() {
        // The page always starts in view mode.
        mode = 1;
        mainContentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainContentList.getRecyclerView()
                .addItemDecoration(new DividerItemDecoration(
                        (int) getResources().getDimension(R.dimen.daily_item_divider)));
        adapter = new FavoriteArticleAdapter();
        mainContentList.setAdapter(adapter);

        // Kept so initListeners can attach the scroll listener to the inner list.
        recyclerView = mainContentList.getRecyclerView();

        progressDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void setEditMode(int mode) {
        // The adapter's edit flag is cleared before every switch; a later scroll in delete mode or
        // selectAll turns it back on.
        if (adapter.getEditMode()) {
            adapter.setEditMode(false);
        }
        // Mode 0 enters delete mode and 1 view mode; any other value only clears the edit flag.
        switch (mode) {
        case 0:
            enterDeleteMode();
            break;
        case 1:
            enterViewMode();
            break;
        }
    }

    @Override
    public void notifyDataChanged() {
        if (activity != null) {
            // A missing or empty list hides the action button, so there is nothing to act on.
            if (articles == null || articles.size() == 0) {
                activity.hideActionButton();
            } else {
                activity.showActionButton();
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // Returns the number of loaded articles, not selectedCount; 0 before the first load.
        return articles == null ? 0 : articles.size();
    }

    private void enterViewMode() {
        mode = 1;
        adapter.setDisplayMode(1);
        adapter.notifyDataSetChanged();
    }

    private void enterDeleteMode() {
        // Selections are cleared before the mode changes, so each delete session starts with
        // nothing checked.
        deselectAll();
        mode = 0;
        adapter.setDisplayMode(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delete() {
        showConfirmDialog(ResourceUtils.getString(R.string.delete_title));
    }

    private void showConfirmDialog(String title) {
        AlertDialogFragment fragment =
                AlertDialogFragment.newInstance(new AlertDialogBean(title,
                        ResourceUtils.getString(R.string.sure),
                        ResourceUtils.getString(R.string.cancel)), FavoriteArticleFragment.this);
        fragment.show(getFragmentManager(), dialogTag);
    }

    @Override
    public void selectAll() {
        if (!adapter.getEditMode()) {
            adapter.setEditMode(true);
        }
        selectAllItems();
    }

    public void deselectAll() {
        // Needs articles loaded; with a null list this loop throws NullPointerException.
        for (int i = 0; i < articles.size(); i++) {
            articles.get(i).setChecked(false);
        }
        selectedCount = 0;
        // false with 0 tells the activity that nothing is selected.
        activity.updateDeleteButton(false, selectedCount);
        adapter.notifyDataSetChanged();
    }

    private void selectAllItems() {
        for (int i = 0; i < articles.size(); i++) {
            articles.get(i).setChecked(true);
        }
        // With 5 loaded articles the count becomes 5 and the activity receives (true, 5).
        selectedCount = articles.size();
        activity.updateDeleteButton(true, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onArticleClick(FavoriteArticleAdapter.ArticleHolder holder, FavoriteArticle article) {
        // Mode 0 toggles selection; mode 1 opens the detail screen.
        switch (mode) {
            case 0:
                toggleArticleSelection(holder, article);
                break;
            case 1:
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("ARTICLE_EXTRA", new PostItem(article));
                // The whole list is rebuilt from articles on each click and put in ObjectCache
                // before startActivity, so it is there when the detail screen opens.
                ObjectCache.getInstance().put("ARTICLE_EXTRA_LIST", buildPostItems());
                getActivity().startActivity(intent); 
                break;
        }
    }
    
    private List<PostItem> buildPostItems() {
        // Converts every loaded article, in list order, into a PostItem.
        List<PostItem> items = new ArrayList<>();
        for (FavoriteArticle article : articles) {
            items.add(new PostItem(article));
        }
        return items;
    }

    private void toggleArticleSelection(FavoriteArticleAdapter.ArticleHolder holder, FavoriteArticle article) {
        // The holder flips its own check first and the article copies that state, so row and model
        // stay in step.
        holder.toggleCheck();
        article.setChecked(holder.isChecked());
        // Starting from 2 checked, a check makes 3 and an uncheck makes 1; both branches pass true
        // with the new count.
        if (article.getChecked()) {
            selectedCount++;
            activity.updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            activity.updateDeleteButton(true, selectedCount);
        }
    }

    @Override
    public void onPositiveClick() {
        // Sids of checked articles are joined with commas; for sids 12, 15 and 20 the result is
        // "12,15,20". With nothing checked, no request is sent and no loading dialog is shown.
        StringBuilder params = new StringBuilder();
        for (FavoriteArticle article : articles) {
            if (article.getChecked()) {
                params.append(article.getArticleSid()).append(",");
            }
        }
        // An empty builder means no article was checked.
        if (params.length() > 0) {
            // Drops the trailing comma added after the last sid.
            params.deleteCharAt(params.length() - 1);
            // ArticleErrorMapper turns a failed delete into a null item, so flatMap still runs,
            // and observeOn makes the subscriber callbacks run on the main thread.
            progressDialog.show();
          // delete the checked articles, then reload the favorite list
          subscriptions.add(UserDataApi
                  .getService()
                  .deleteArticle(accountInfo.getAccountNumber(),
                          accountInfo.getSessionToken(),
                          params.toString(),
                          0)
                  .onErrorReturn(ArticleErrorMapper.getInstance())
                  .flatMap(ArticleQueryFunc.create(this))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(ArticleListAction.create(this),
                  ArticleErrorAction.create(this))
          );
        }
    }

    /**
     * Package-private; nextPage is ignored and favorites are requested by the captured account
     * number alone.
     */
    rx.Observable fetchArticles(final String nextPage) {
        return UserDataApi.getService().getFavoriteArticles(accountInfo.getAccountNumber());
    }

    /**
     * Stores the raw list as the new articles and gives it to the adapter, then dismisses the
     * dialog and, only while visible, resets edit mode and refreshes the action button.
     */
    void onArticlesLoaded(List articles) {
        this.articles = articles;
        adapter.setArticles(this.articles);
        progressDialog.dismiss();
        if (userVisible) {
            activity.resetEditMode();
            notifyDataChanged();
        }
    }

    /**
     * Keeps the current list; it only closes the dialog and shows the fixed error toast.
     */
    void onLoadError(Throwable e) {
        progressDialog.dismiss();
        ToastUtils.show("网络异常");
    }

    /**
     * Cancel takes no action here.
     */
    @Override
    public void onNegativeClick() {

    }

    /**
     * Always returns null, whatever the error; ArticleErrorMapper routes every error here.
     */
    static String nullOnError(Throwable e) {
        return null;
    }
    
}
