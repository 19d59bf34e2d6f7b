/*
 * Provides a dialog whose head, title, body and footer come from one layout inflated and looked up
 * in the constructor, so it can be configured before showing; onCreate sets that root as the
 * content at full width and wrapped height. Chained calls set the header, add body content and
 * queue footer buttons; queued buttons stay off screen until buildButtons adds them in call order,
 * separated by 1-pixel dividers. The message body uses its own permission message layout.
 */
package com.valrezo.voice.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrezo.voice.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionBaseDialog extends Dialog
{
    private final Context   mContext;

    private View     mRoot;
    private View     mHead;
    private FrameLayout mBody;
    private LinearLayout mFoot;
    private TextView mTextView;
    /**
     * Filled by button() and read by buildButtons; list order is footer order.
     */
    private final List<Button>  mButtons = new ArrayList<Button>();

    public PermissionBaseDialog(Context context)
    {
        super(context, R.style.MessageDialog);
        mContext = context;
        initView();
    }

    public PermissionBaseDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView()
    {
        // No parent is given, so the root's own size attributes are ignored and onCreate's params
        // apply.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null);

        mHead = mRoot.findViewById(R.id.ll_dialog_head);

        mTextView = mRoot.findViewById(R.id.tv_dialog_title);

        mFoot = mRoot.findViewById(R.id.ll_dialog_foot);

        mBody = mRoot.findViewById(R.id.ll_dialog_body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mRoot,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passing 0 hides the header entirely rather than showing an empty title.
     */
    public PermissionBaseDialog title(int stringid) {
        if (stringid != 0) {
            mTextView.setText(stringid);
            mHead.setVisibility(View.VISIBLE);
        } else {
            mHead.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 0 clears the title's compound drawables; any other id puts that drawable left of the text at
     * its intrinsic size.
     */
    public PermissionBaseDialog titleIcon(int icon) {

        if (icon == 0)
        {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else
        {
            Drawable drawable = mContext.getResources().getDrawable(icon);
            mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,null);
        }
        return this;
    }

    /**
     * The button gets footer-style params from its layout file but is not attached here; the
     * caller may still adjust the returned button before buildButtons.
     */
    public Button button(View.OnClickListener clickListener, int stringId, int layoutid)
    {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        Button button = (Button) mInflater.inflate(layoutid,mFoot,false);
        button.setText(stringId);
        button.setOnClickListener(clickListener);
        mButtons.add(button);
        return button;
    }
    public PermissionBaseDialog buildButtons()
    {
        // Two queued buttons give button, divider, button; the footer is made visible only when at
        // least one button is queued.
        if (mButtons != null && mButtons.size() > 0)
        {
            mFoot.setVisibility(View.VISIBLE);
            for (int i = 0 ;i < mButtons.size();i++)
            {
                Button button = mButtons.get(i);
                addButton(mFoot,button);
                if (i < mButtons.size() - 1)
                    addBlankView(mFoot);
            }
        }
        return this;
    }

    /**
     * The weighted fallback, width 0 and weight 1, only applies to a button that has no layout
     * params yet.
     */
    private void addButton( LinearLayout group  ,Button button)
    {
        // 把要填充的按钮放进布局容器里
        if (button.getLayoutParams() == null)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            group.addView(button,layoutParams);
        }
        else
        {
            group.addView(button);
        }
    }

    private void addBlankView(  LinearLayout group  )
    {
        // 添加间隔的空白视图
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        // Zero weight so the divider stays exactly 1 pixel wide while buttons share the rest of
        // the row.
        layoutParams.weight = 0;
        View view = new View(mContext);
        view.setBackgroundColor(0xFFD7D7D7);
        group.addView(view, layoutParams);
    }


    /**
     * Parses the text as HTML before showing it in the permission message view; a null message
     * throws.
     */
    public void message( CharSequence message )
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_message, mBody, false);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(Html.fromHtml(message.toString()));
        mBody.addView(view);
    }

    public void view(View view)
    {
        mBody.addView(view);
    }

    public static LinearLayout.LayoutParams getButtonLayoutParams(int width,int height)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        return layoutParams;
    }
    public PermissionBaseDialog titleRightIcon(int id, View.OnClickListener onClickListener)
    {
        return this;
    }
}
