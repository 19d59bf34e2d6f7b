/*
 * Shows the full result text of one stored translation record and lets the user delete it. The
 * record id arrives as the TRANSLATE_RECORD_ITEM_ID intent extra. initData shows a progress dialog
 * through MyHandler, fetches the record with a Bmob query, then hides the dialog and puts the
 * result text into the view. The delete icon asks for confirmation and deletes the record by that
 * same id, closing the screen only when the delete succeeds.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.R;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.tools.LoadProgress;

/*
 * 翻译记录某一条详细内容
 *  */

public class RecordItemActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "RecordItemActivity";

    private ImageView mBackImageView = null;
    private ImageView mDeleteImageView = null;
    /**
     * Set in initData from the intent extra, which defaults to an empty string. Both the query and
     * the delete use it.
     */
    private String mFileId = "";//数据对应的id，请求服务器获取数据

    /**
     * Created in initData before any message is sent. A Handler built with no Looper argument runs
     * messages on the thread that created it, which is the main thread inside onCreate.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;
    private Dialog mDeleteDialog = null;//删除对话框

    private TextView mTranslateResultTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_item);
        initView();
        initData();
    }

    private void initView(){
        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mDeleteImageView = (ImageView)findViewById(R.id.delete_imageView);
        mDeleteImageView.setOnClickListener(this);

        mTranslateResultTextView = (TextView)findViewById(R.id.translate_result_TextView);
    }

    private void initData(){
        // The dialog is created up front but shown only when message 1003 is handled.
        mLoadProgressDialog = LoadProgress.createDialog(RecordItemActivity.this, getString(R.string.harding_loading));
        mMyHandler = new MyHandler();

        // Without extras there is no id to look up. The progress dialog is never shown, no query
        // runs, and the result view keeps its layout text.
        if(null == getIntent() || null == getIntent().getExtras()){
            return;
        }

        mFileId = getIntent().getExtras().getString("TRANSLATE_RECORD_ITEM_ID", "");

        // Showing goes through the handler instead of a direct call, and the handler skips it when
        // the activity is already finishing.
        Message msg = new Message();
        msg.arg1 = 1003;
        mMyHandler.sendMessage(msg);

        BmobQuery<YYFYTranslateRecord> query = new BmobQuery<>();

        // The fetch is asynchronous. The listener runs later with either the record or an
        // exception.
        query.getObject(mFileId, new QueryListener<YYFYTranslateRecord>() {
            @Override
            public void done(YYFYTranslateRecord userTranslateRecord, BmobException e) {

                // The stop message is sent before the result is checked, so the progress dialog
                // closes on success and on failure alike.
                Message msg = new Message();
                msg.arg1 = 1004;
                mMyHandler.sendMessage(msg);

                if(e==null){
                    mTranslateResultTextView.setText(userTranslateRecord.getResultContent());
                }else{
                    Log.e(TAG,"失败："+e.getMessage()+","+e.getErrorCode());
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back_imageView:
                RecordItemActivity.this.finish();
                break;
            case R.id.delete_imageView:
                // The dialog is kept in a field so that the button handlers can dismiss it when
                // clicked.
                mDeleteDialog = MessageDialog.show(RecordItemActivity.this,
                        "确定要删除记录吗？",
                        new View.OnClickListener() {//取消弹出对话框
                            @Override
                            public void onClick(View v) {
                                if(null != mDeleteDialog){
                                    mDeleteDialog.dismiss();
                                }
                            }
                        },
                        R.string.cancel,

                        new View.OnClickListener() {//确定弹出对话框
                            @Override
                            public void onClick(View v) {
                                if(null != mDeleteDialog){
                                    mDeleteDialog.dismiss();
                                }

                                //删除对应的数据
                                YYFYTranslateRecord userTranslateRecord = new YYFYTranslateRecord();
                                userTranslateRecord.setObjectId(mFileId);
                                userTranslateRecord.delete(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        // The screen closes only after a successful delete. On
                                        // failure a toast shows the error and the user stays on
                                        // the record.
                                        if(e == null){
                                            Toast.makeText(RecordItemActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                                            RecordItemActivity.this.finish();
                                        }else{
                                            Toast.makeText(RecordItemActivity.this, "删除失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        },
                        R.string.sure);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing would leak its window; the later stop message then finds it closed.
        if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        // This only asks the runtime to collect garbage, and the runtime may ignore the request.
        System.gc();
    }

    /**
     * Inner handler that reads the activity's progress dialog field. arg1 selects the action, and
     * any other value is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1003: {//开始加载，显示进度框
                    // Showing a dialog for an activity that is finishing can fail because its
                    // window is going away, so the show is skipped in that case.
                    if(!RecordItemActivity.this.isFinishing() && null != mLoadProgressDialog){
                        mLoadProgressDialog.show();
                    }
                    break;
                }
                case 1004: {//加载完成，关闭进度框
                    // The isShowing check makes this message harmless when the dialog was never
                    // shown, for example when the activity was already finishing when 1003
                    // arrived.
                    if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                }
            }
        }
    }
}
