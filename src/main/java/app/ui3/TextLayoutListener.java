package app.ui3;

import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class TextLayoutListener implements View.OnLayoutChangeListener {
    public final J1.m_2 $atBottom;
    public final TextView $textView;
    public final J1.m_2 $wasAtBottom;
    public final J1.o_2 $scrollPosition;

    public TextLayoutListener(J1.m_2 atBottom, J1.m_2 wasAtBottom, J1.o_2 scrollPosition, TextView textView) {
        this.$atBottom = atBottom;
        this.$textView = textView;
        this.$wasAtBottom = wasAtBottom;
        this.$scrollPosition = scrollPosition;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int page = Js8MainFragment.currentPage;
        J1.m_2 booleanRef = this.$atBottom;
        TextView textView = this.$textView;
        J1.j_2.e("", textView);
        J1.m_2 booleanRef2 = this.$wasAtBottom;
        J1.o_2 intRef = this.$scrollPosition;
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        booleanRef.a = true;
        textView.getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDraw(booleanRef, booleanRef2, intRef, textView));
    }
}
