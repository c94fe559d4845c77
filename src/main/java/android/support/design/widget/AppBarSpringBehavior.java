package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior of the home page's AppBarLayout that springs: a pull down past the top moves the
 * whole page down (at half the finger's distance) and tells the callback the offset; on release
 * the callback hears where the pull stopped and the page springs back. backSpringScroll springs
 * back on request; setScrollEnable(false) turns the spring off.
 */
public class AppBarSpringBehavior extends AppBarLayout.Behavior {
    private static final long SPRING_BACK_DURATION = 300;

    private SpringOffsetCallback mSpringOffsetCallback;
    private boolean mScrollEnable = true;
    private int mSpringOffset;
    private ValueAnimator mSpringBackAnimator;
    private CoordinatorLayout mParent;

    public AppBarSpringBehavior() {
    }

    public AppBarSpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringOffsetCallback(SpringOffsetCallback springOffsetCallback) {
        mSpringOffsetCallback = springOffsetCallback;
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        mParent = parent;
        if (mSpringBackAnimator != null) {
            mSpringBackAnimator.cancel();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Pushing up while the page is pulled down first takes the spring back.
        if (dy > 0 && mSpringOffset > 0 && type == ViewCompat.TYPE_TOUCH) {
            int back = Math.min(dy, mSpringOffset * 2);
            setSpringOffset(mSpringOffset - back / 2, false);
            consumed[1] = back;
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // What the content could not scroll down any more pulls the page down.
        if (dyUnconsumed < 0 && mScrollEnable && type == ViewCompat.TYPE_TOUCH) {
            setSpringOffset(mSpringOffset - dyUnconsumed / 2, false);
            return;
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        if (type == ViewCompat.TYPE_TOUCH && mSpringOffset > 0) {
            if (mSpringOffsetCallback != null) {
                mSpringOffsetCallback.onStopScroll(mSpringOffset);
            }
            backSpringScroll();
        }
    }

    /**
     * Springs the page back to its place; the callback follows the offset as an automatic scroll.
     */
    public void backSpringScroll() {
        if (mSpringOffset == 0) {
            return;
        }
        if (mSpringBackAnimator != null) {
            mSpringBackAnimator.cancel();
        }
        mSpringBackAnimator = ValueAnimator.ofInt(mSpringOffset, 0);
        mSpringBackAnimator.setDuration(SPRING_BACK_DURATION);
        mSpringBackAnimator.addUpdateListener(animation -> setSpringOffset((Integer) animation.getAnimatedValue(), true));
        mSpringBackAnimator.start();
    }

    private void setSpringOffset(int offset, boolean isAutoScroll) {
        mSpringOffset = Math.max(0, offset);
        if (mParent != null) {
            for (int i = 0; i < mParent.getChildCount(); i++) {
                mParent.getChildAt(i).setTranslationY(mSpringOffset);
            }
        }
        if (mSpringOffsetCallback != null) {
            mSpringOffsetCallback.springCallback(mSpringOffset, isAutoScroll);
        }
    }

    public interface SpringOffsetCallback {
        void springCallback(int offset, boolean isAutoScroll);

        void onStopScroll(int offset);
    }
}
