/*
 * Loads five view animations from resources once, at construction, and hands out the same
 * instances through getters, so every caller shares them. Two helpers switch an EditText between
 * an error look and its normal background. The error look is a shake plus a red rounded
 * background, and the normal background is a state-based drawable.
 */
package app.net;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.fath.mobilebank.R;

public class EditTextAnimator {
    private Context context;
    private Animation scaleUpAnim, scaleDownAnim, shakeAnim, rotateInAnim, rotateOutAnim;
    /**
     * All five animations are loaded eagerly here, so the given context must already be able to
     * resolve the animation resources when this object is created.
     */
    public EditTextAnimator(Context context) {
        this.context = context;
        scaleUpAnim = AnimationUtils.loadAnimation(context, R.anim.scale_up);
        scaleDownAnim = AnimationUtils.loadAnimation(context, R.anim.scale_down);
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
        rotateInAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_in);
        rotateOutAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_out);
    }
    /**
     * Plays the shared shake animation and swaps in the red background; only resetBackground
     * restores the normal background afterwards.
     */
    public void showErrorState(EditText edittext) {
        edittext.startAnimation(getShakeAnimation());
        edittext.setBackground(context.getResources().getDrawable(R.drawable.shape_rounded_rectange_red));
    }
    public void resetBackground(EditText edittext) {
        edittext.setBackground(context.getResources().getDrawable(R.drawable.rounded_edittext_states));
    }
    public Animation getRotateInAnimation() {
        return rotateInAnim;
    }
    public Animation getRotateOutAnimation() {
        return rotateOutAnim;
    }
    public Animation getScaleDownAnimation() {
        return scaleDownAnim;
    }
    public Animation getScaleUpAnimation() {
        return scaleUpAnim;
    }
    public Animation getShakeAnimation() {
        return shakeAnim;
    }
}
