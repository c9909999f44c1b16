/*
 * Shows the installed apps in a four-column grid, lets the user filter them by label and hands the
 * tapped app to the bound work service before finishing with RESULT_OK. onCreate binds the service
 * and starts the refresh spinner. When the service connects, requestAppList registers a listener
 * that appends the loaded items to mAppInfoes. It then re-sets the search field's text so the
 * watcher rebuilds mFilterAppInfoes and passes it to the adapter. A tap is resolved against
 * mAdapter.getData(), so positions refer to whatever list the adapter was last given.
 */
package com.briberix.stealthassistant.ui.app.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseWorkServiceActivity;
import com.briberix.stealthassistant.service.WorkService;

import app.stealth.core.adapter.AppAdapter;
import app.info.AppInfo;
import app.stealth.core.util.ListUtils;
import core.app.main.util.PackageUtil;
import com.app.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表
 */
public class AppPickActivity extends BaseWorkServiceActivity {

    /**
     * -1 means no item has been tapped yet; set just before selectApp runs.
     */
    public int mCurrentPosition = -1;
    public AppAdapter mAdapter;
    /**
     * Source list for every search; filled only by onAppListLoaded, so it stays empty until the
     * service delivers items.
     */
    public final List<AppInfo> mAppInfoes = new ArrayList<>();
    /**
     * Rebuilt from scratch on each text change and then passed to the adapter.
     */
    public final List<AppInfo> mFilterAppInfoes = new ArrayList<>();

    /**
     * 请求加载应用列表数据
     */
    private void requestAppList() {
        // Only reached from onWorkServiceConnected, so the service is bound when the listener is
        // registered.
        getWorkService().registerListener(new WorkService.AppListListener() {
            @Override
            public void onAppListLoaded(List<AppInfo> items) {
                mAppInfoes.addAll(items);
                // The search, typed or empty, runs again on the loaded items and hands the result
                // to the adapter.
                EditText search = findCachedView(R.id.et_search_app);
                search.setText(search.getText());
                // Re-setting the text moves the cursor, so it is put back at the end.
                search.setSelection(search.length());
                dismissRefresh();
            }
        });
    }

    /**
     * 终止刷新
     */
    private void dismissRefresh() {
        // Final because both delayed runnables capture it.
        final SwipeRefreshLayout refreshLayout = findCachedView(R.id.srl_app);
        // Two 500 ms steps: the spinner stops about 0.5 s after the load, then the pull gesture is
        // disabled 0.5 s later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setEnabled(false);
                    }
                }, 500);
            }
        }, 500);
    }

    private void setupViews() {
        // The watcher is bound before mAdapter exists, which is why afterTextChanged checks the
        // adapter for null.
        bindSearchWatcher(findCachedView(R.id.et_search_app));

        RecyclerView recyclerView = findCachedView(R.id.rv_app_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // Starts on mAppInfoes, which is still empty here, so the grid is blank until the first
        // filter pass.
        mAdapter = new AppAdapter(mAppInfoes, R.layout.item_pick_app_info);
        mAdapter.setOnItemClickListener(new AppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                mCurrentPosition = position;
                selectApp(position);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // 刷新
        SwipeRefreshLayout refreshLayout = findCachedView(R.id.srl_app);
        // Stays on until dismissRefresh runs after the list loads.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 绑定搜索监听
     *
     * @param v 输入框
     */
    private void bindSearchWatcher(EditText v) {
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared first so each change filters the full list again rather than narrowing
                // the previous result.
                mFilterAppInfoes.clear();
                if (StringUtil.isEmpty(s)) {
                    mFilterAppInfoes.addAll(mAppInfoes);
                } else {
                    String keyword = s.toString();
                    List<AppInfo> list = filterByKeyword(mAppInfoes, keyword);
                    mFilterAppInfoes.addAll(list);
                }
                if (mAdapter == null) {
                    return;
                }
                mAdapter.setNewData(mFilterAppInfoes);
            }
        });
    }

    /**
     * 根据关键词过滤数据
     *
     * @param items 要被过滤的集合
     * @param key   关键字
     * @return 返回匹配的数据集
     */
    private List<AppInfo> filterByKeyword(List<AppInfo> items, String key) {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (AppInfo appInfo : items) {
            String label = appInfo.getLabel();
            // Matches ignore case: key "cam" matches label "Camera" because "CAMERA" contains
            // "CAM".
            if (label.toUpperCase().contains(key.toUpperCase()) || label.toLowerCase().contains(key.toLowerCase())) {
                list.add(appInfo);
            }
        }
        return list;
    }

    /**
     * 选中指定位置的app并返回
     *
     * @param position 列表中的位置
     */
    private void selectApp(int position) {
        final WorkService workService = getWorkService();
        if (workService == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        // The click position indexes this list, which after a search is the filtered one.
        List<AppInfo> items = mAdapter.getData();
        if (ListUtils.isEmpty(items)) {
            return;
        }
        // A position outside the current data is ignored, leaving the screen open.
        if (position < 0 || position >= items.size()) {
            return;
        }
        AppInfo appInfo = items.get(position);
        // When this returns true, nothing is stored and no result is set.
        if (promptInstall64Bit(appInfo, getString(R.string.need_install_64bit))) {
            return;
        }
        // The choice travels through the service; the result itself carries only RESULT_OK.
        workService.setCurrentItem(appInfo);
        setResult(RESULT_OK);
        finish();
    }

    private void setupTitle() {
        setToolbarTitle(getString(R.string.app_list));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pick);
        // Binding starts here, and the list load waits for onWorkServiceConnected.
        bindWorkService();
        setupTitle();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindWorkService();
    }

    @Override
    public void onWorkServiceConnected() {
        requestAppList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 launches the named package whatever resultCode is.
        if (requestCode == 0) {
            PackageUtil.startApp(getApplicationContext(), "com.briberix.stealthassistant.extends64");
        }
    }
}
