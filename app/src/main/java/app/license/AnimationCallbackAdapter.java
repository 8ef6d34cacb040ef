package app.license;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.elvalin.mobilesecurity.vpn.MainActivity;

/**
 * Kinds 0 to 2 expect target to be a MainActivity. Every other kind casts target to Animatable2Compat.AnimationCallback, so a
 * kind paired with the wrong target type throws ClassCastException.
 */
public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
    public final int kind;
    public final Object target;

    public AnimationCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        switch (this.kind) {
            // Only kind 3 forwards the start event. All other kinds keep the default behaviour.
            case 3:
                ((Animatable2Compat.AnimationCallback) this.target).onAnimationStart(drawable);
                return;
            default:
                super.onAnimationStart(drawable);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        switch (this.kind) {
            // When an animation ends, the MainActivity animation matching this kind is started,
            // for example currentVpnIcon for kind 0.
            case 0:
                super.onAnimationEnd(drawable);
                ((MainActivity) this.target).currentVpnIcon.start();
                return;
            case 1:
                super.onAnimationEnd(drawable);
                ((MainActivity) this.target).downloadAnimation.start();
                return;
            case 2:
                super.onAnimationEnd(drawable);
                ((MainActivity) this.target).uploadAnimation.start();
                return;
            default:
                ((Animatable2Compat.AnimationCallback) this.target).onAnimationEnd(drawable);
                return;
        }

    }
}
