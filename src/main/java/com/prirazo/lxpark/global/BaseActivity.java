/*
 * Base for the app's pages: each navigation helper pairs a startActivity or finish call with a
 * fixed overridePendingTransition, and finish() picks its exit transition from a per-page
 * FinishStyle set through setFinishStyle. pushActivity and presentActivity open a page over this
 * one, while popToActivity and dismissToActivity start a page already in the stack with
 * FLAG_ACTIVITY_CLEAR_TOP and close this one. The pages in this document call setFinishStyle in
 * onCreate before binding their views.
 */
package com.prirazo.lxpark.global;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.UserInfo;

/**
 * 所有页面的基类：统一页面切换动画（push/pop、present/dismiss、fade）和提示。
 */
public class BaseActivity extends Activity {

    /**
     * Resolved per instance from the runtime subclass, so each page logs under its own class name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 关闭页面时的动画：
     * FINISH_POP 向右滑出（与 push 相反），FINISH_DISMISS 向下滑出（与 present 相反），
     * FINISH_FADE 淡出，FINISH_NONE 不设置动画（保留刚启动页面的进入动画）。
     */
    public enum FinishStyle {
        FINISH_POP, FINISH_DISMISS, FINISH_NONE, FINISH_FADE
    }

    /**
     * Defaults to POP, so a page that never calls setFinishStyle still slides out to the right.
     */
    private FinishStyle finishStyle = FinishStyle.FINISH_POP;

    public void setFinishStyle(FinishStyle finishStyle) {
        this.finishStyle = finishStyle;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish() because overridePendingTransition only
        // applies to the finish or startActivity call just before it.
        switch (finishStyle) {
            case FINISH_POP:
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case FINISH_DISMISS:
                overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
                break;
            case FINISH_FADE:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            // Sets nothing, so a transition already chosen by a preceding pushActivity stays in
            // effect; AddtimeSuccessActivity relies on this.
            case FINISH_NONE:
                break;
        }
    }

    /**
     * 显示提示，内容为空时不显示。
     */
    public void toast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从右侧推入新页面，当前页面保留。
     */
    public void pushActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 从底部弹出新页面（模态），当前页面保留。
     */
    public void presentActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
    }

    /**
     * 返回到栈中的目标页面（目标重新创建以读取新的参数），并关闭当前页面，向右滑出。
     */
    public void popToActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Calls super.finish() directly so the overridden finish() does not apply finishStyle; the
        // transition on the next line is the one used.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 返回到栈中的目标页面，并关闭当前页面，向下滑出。
     */
    public void dismissToActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    public boolean isSigned() {
        return UserInfo.isSignIned();
    }
}
