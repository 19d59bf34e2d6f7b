/*
 * Shows the current user's saved translation records as a pull-to-refresh list that pages in 20
 * records at a time, newest first, from a Bmob query filtered by the stored user name. Refresh and
 * load-more gestures post messages to the inner handler, which calls getInitData. getInitData
 * posts a message that shows the progress dialog, then runs the query; its callback posts one that
 * hides the dialog, then replaces or extends the shared item list and notifies the adapter.
 * Tapping a row opens the record detail screen with that record's object id.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.valrezo.voice.R;
import com.valrezo.voice.adapter.FileListAdapter;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.FileItem;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TranslateRecordListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {
    private static final String TAG = "TranslateRecordList";

    private ImageView mBackImageView = null;

    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mFileListView = null;
    private FileListAdapter mFileListAdapter = null;
    /**
     * Backing list shared with the adapter; after initData it is only cleared and appended to,
     * never reassigned, so the adapter keeps reading the same instance.
     */
    private ArrayList<FileItem> mFileItemLists = null;

    /**
     * Built in initData during onCreate, so it handles every message on the main thread, including
     * those sent from the query callback.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    /**
     * Number of 20-record pages already shown, used as the skip multiplier for the next load-more;
     * it starts at 1 because the first query fills page one.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_path);
        // initView must run first, because initData attaches the adapter to mFileListView.
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(
                R.color.color_theme,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(0,0);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);

        mFileListView = (ListView) findViewById(R.id.listview);
        mFileListView.setOnItemClickListener(this);
    }

    private void initData() {
        mLoadProgressDialog = LoadProgress.createDialog(this, "努力加载中...");
        // The handler has to exist before getInitData below sends its first message.
        mMyHandler = new MyHandler();

        //初使化列表数据
        mFileItemLists = new ArrayList<FileItem>();
        mFileListAdapter = new FileListAdapter(this, mFileItemLists);
        mFileListView.setAdapter(mFileListAdapter);

        getInitData(false);
    }

    /**
     * isMore false reloads from the first record and replaces the list; isMore true fetches the
     * page after those already shown and appends it.
     */
    private void getInitData(final boolean isMore) {
        Message message = new Message();
        // Code 1002 asks the handler to show the loading dialog.
        message.arg1 = 1002;
        mMyHandler.sendMessage(message);
        if (!isMore) {
            mCurrentPage = 1;
        }

        BmobQuery<YYFYTranslateRecord> bmobQuery =  new BmobQuery<>();
        bmobQuery.order("-createdAt");
        bmobQuery.addWhereEqualTo("wxUserNick", GlobalInfo.getUserName(this));
        bmobQuery.setLimit(20);
        if (isMore) {
            // After the first load mCurrentPage is 1, so load-more skips 20 and fetches records 21
            // to 40; a non-empty result raises it to 2, so the next load-more skips 40.
            bmobQuery.setSkip(mCurrentPage * 20);
        }
        bmobQuery.findObjects(new FindListener<YYFYTranslateRecord>() {
            @Override
            public void done(List<YYFYTranslateRecord> list, BmobException e) {
                Message message = new Message();
                // Code 1003 hides the dialog whether the query succeeded or failed.
                message.arg1 = 1003;
                mMyHandler.sendMessage(message);
                if(e==null){
                    // An empty page on load-more leaves the list and mCurrentPage unchanged, so
                    // the next load-more repeats the same skip; an empty result on refresh clears
                    // the list below.
                    if (list.size() > 0) {
                        if (isMore) {
                            mCurrentPage++;
                        } else {
                            // The list is cleared only after a successful non-empty reply, so a
                            // failed refresh keeps the old rows on screen.
                            mFileItemLists.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            FileItem addFileItem = new FileItem();
                            addFileItem.setFileId(list.get(i).getObjectId());
                            addFileItem.setFileContent(list.get(i).getResultContent());
                            addFileItem.setFileSaveTime(list.get(i).getCreatedAt());
                            mFileItemLists.add(addFileItem);
                        }
                    } else if (!isMore) {
                        mFileItemLists.clear();
                    }
                    // The adapter is notified after every successful query, including an empty
                    // one.
                    mFileListAdapter.notifyDataSetChanged();
                }else{
                    Log.e(TAG,"失败："+e.getMessage()+","+e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView : {
                finish();
                break;
            }
            default : {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Ignores a position that has no backing item, for instance one tapped after the list was
        // cleared.
        if (mFileItemLists.isEmpty() || mFileItemLists.size() <= index)
            return;
        FileItem fileItem = mFileItemLists.get(index);
        Intent intent = new Intent(this, RecordItemActivity.class);
        // The detail screen receives only the record's object id under this key.
        intent.putExtra("TRANSLATE_RECORD_ITEM_ID", fileItem.getFileId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);

        // The swipe spinner stops at once; while the query runs, the dialog shown through
        // getInitData is the only progress indicator.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = 1001;
        mMyHandler.sendMessage(message);

        mSwipeRefreshView.setLoading(false);
    }

    /**
     * Codes: 1000 refreshes, 1001 loads more, 1002 shows the loading dialog, 1003 hides it; any
     * other code is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000: {
                    getInitData(false);
                    break;
                }
                case 1001: {
                    getInitData(true);
                    break;
                }
                case 1002: {
                    // Skips showing while the activity is finishing, since a dialog over a closing
                    // window can fail with a bad window token.
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                }
                case 1003: {
                    // The isShowing check makes this a no-op when the dialog never appeared, for
                    // example because the activity was finishing at show time.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the VM to collect; it does not clear any of the fields above.
        System.gc();
    }
}
