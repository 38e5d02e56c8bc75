// Stand-in for the ExplosionField view effect: a transparent view laid over an activity's content. explode()
// shrinks and fades the given view away while the given bitmap bursts out of its place, growing and fading
// over the same time, and then shows the view again as it was, since the app's caller goes on using it
// (the settings screen writes "0KB" on the row it exploded); clear() ends every running explosion at once.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each exploded view's bitmap over the view's place in this overlay, growing to twice its
 * size and fading out over 600 ms while the view itself shrinks and fades. When the animation
 * ends, or clear() ends it, the view gets back full scale and alpha and its bitmap is no longer
 * drawn. A null bitmap still animates the view but draws nothing.
 */
public class ExplosionField extends View {

    private static final long DURATION = 600;

    private static class Burst {
        final Bitmap bitmap;
        final RectF bounds;
        float progress;

        Burst(Bitmap bitmap, RectF bounds) {
            this.bitmap = bitmap;
            this.bounds = bounds;
        }
    }

    private final List<Burst> bursts = new ArrayList<Burst>();
    private final List<Animator> animators = new ArrayList<Animator>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ExplosionField(Context context) {
        super(context);
    }

    /** Lays a new field over the activity's content and answers it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view, Bitmap bitmap) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        getLocationInWindow(origin);
        float left = at[0] - origin[0];
        float top = at[1] - origin[1];
        final Burst burst = new Burst(bitmap, new RectF(left, top, left + view.getWidth(), top + view.getHeight()));
        bursts.add(burst);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                view.setScaleX(1f - progress);
                view.setScaleY(1f - progress);
                view.setAlpha(1f - progress);
                burst.progress = progress;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
                bursts.remove(burst);
                animators.remove(animation);
                invalidate();
            }
        });
        animators.add(animator);
        animator.start();
    }

    /** Ends every running explosion: their views are shown again as they were and nothing more is drawn. */
    public void clear() {
        for (Animator animator : new ArrayList<Animator>(animators)) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            if (burst.bitmap == null) {
                continue;
            }
            float grow = 1f + burst.progress;
            float halfWidth = burst.bounds.width() * grow / 2f;
            float halfHeight = burst.bounds.height() * grow / 2f;
            RectF target = new RectF(burst.bounds.centerX() - halfWidth, burst.bounds.centerY() - halfHeight,
                    burst.bounds.centerX() + halfWidth, burst.bounds.centerY() + halfHeight);
            paint.setAlpha((int) (255 * (1f - burst.progress)));
            canvas.drawBitmap(burst.bitmap, null, target, paint);
        }
    }
}
