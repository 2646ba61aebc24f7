// Stand-in for the ConstraintLayout library: a RelativeLayout that turns the common edge constraints into RelativeLayout rules.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Children may use RelativeLayout attributes, or app:layout_constraint{Top,Bottom,Left,Right,Start,End}_to...Of
 * against "parent" or a sibling id. A view held on both sides to the parent is centred (or stretched
 * when its size is 0dp/match_parent); held on both sides to siblings it is stretched when 0dp and
 * otherwise kept to the top/start anchor. Bias and chains are not supported.
 */
public class ConstraintLayout extends RelativeLayout {
    private static final int PARENT = -1;
    private static final int NONE = 0;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        RelativeLayout.LayoutParams lp = super.generateLayoutParams(attrs);
        // {target, rule when target is parent, rule when target is a sibling} per side
        int topTarget = NONE, topRule = 0, bottomTarget = NONE, bottomRule = 0;
        int leftTarget = NONE, leftRule = 0, rightTarget = NONE, rightRule = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("layout_constraint")) {
                continue;
            }
            int target = target(attrs, i);
            if (target == NONE) {
                continue;
            }
            switch (name) {
                case "layout_constraintTop_toTopOf":
                    topTarget = target;
                    topRule = target == PARENT ? ALIGN_PARENT_TOP : ALIGN_TOP;
                    break;
                case "layout_constraintTop_toBottomOf":
                    topTarget = target;
                    topRule = target == PARENT ? ALIGN_PARENT_BOTTOM : BELOW;
                    break;
                case "layout_constraintBottom_toBottomOf":
                    bottomTarget = target;
                    bottomRule = target == PARENT ? ALIGN_PARENT_BOTTOM : ALIGN_BOTTOM;
                    break;
                case "layout_constraintBottom_toTopOf":
                    bottomTarget = target;
                    bottomRule = target == PARENT ? ALIGN_PARENT_TOP : ABOVE;
                    break;
                case "layout_constraintLeft_toLeftOf":
                case "layout_constraintStart_toStartOf":
                    leftTarget = target;
                    leftRule = target == PARENT ? ALIGN_PARENT_LEFT : ALIGN_LEFT;
                    break;
                case "layout_constraintLeft_toRightOf":
                case "layout_constraintStart_toEndOf":
                    leftTarget = target;
                    leftRule = target == PARENT ? ALIGN_PARENT_RIGHT : RIGHT_OF;
                    break;
                case "layout_constraintRight_toRightOf":
                case "layout_constraintEnd_toEndOf":
                    rightTarget = target;
                    rightRule = target == PARENT ? ALIGN_PARENT_RIGHT : ALIGN_RIGHT;
                    break;
                case "layout_constraintRight_toLeftOf":
                case "layout_constraintEnd_toStartOf":
                    rightTarget = target;
                    rightRule = target == PARENT ? ALIGN_PARENT_LEFT : LEFT_OF;
                    break;
                case "layout_constraintBaseline_toBaselineOf":
                    if (target != PARENT) {
                        lp.addRule(ALIGN_BASELINE, target);
                    }
                    break;
                default:
                    break;
            }
        }
        lp.height = applyAxis(lp, lp.height, topTarget, topRule, bottomTarget, bottomRule, CENTER_VERTICAL);
        lp.width = applyAxis(lp, lp.width, leftTarget, leftRule, rightTarget, rightRule, CENTER_HORIZONTAL);
        return lp;
    }

    private static int target(AttributeSet attrs, int index) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return res;
        }
        String value = attrs.getAttributeValue(index);
        if ("parent".equals(value) || "0".equals(value)) {
            return PARENT;
        }
        return NONE;
    }

    private static int applyAxis(RelativeLayout.LayoutParams lp, int size, int startTarget, int startRule,
                                 int endTarget, int endRule, int centerRule) {
        boolean stretch = size == 0 || size == ViewGroup.LayoutParams.MATCH_PARENT;
        if (startTarget != NONE && endTarget != NONE) {
            if (stretch) {
                addRule(lp, startRule, startTarget);
                addRule(lp, endRule, endTarget);
            } else if (startTarget == PARENT && endTarget == PARENT
                    && startRule != endRule) {
                lp.addRule(centerRule);
            } else {
                addRule(lp, startRule, startTarget);
            }
        } else if (startTarget != NONE) {
            addRule(lp, startRule, startTarget);
        } else if (endTarget != NONE) {
            addRule(lp, endRule, endTarget);
        }
        if (size == 0 && (startTarget == NONE || endTarget == NONE)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return size;
    }

    private static void addRule(RelativeLayout.LayoutParams lp, int rule, int target) {
        if (target == PARENT) {
            lp.addRule(rule);
        } else {
            lp.addRule(rule, target);
        }
    }
}
