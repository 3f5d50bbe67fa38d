package app.ui3;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;

public final class TextScrollListener implements View.OnScrollChangeListener {
    public final J1.m_2 $atBottom;
    public final TextView $textView;
    public final J1.m_2 $wasAtBottom;
    public final J1.o_2 $scrollPosition;

    public TextScrollListener(J1.m_2 atBottom, J1.m_2 wasAtBottom, J1.o_2 scrollPosition, TextView textView) {
        this.$atBottom = atBottom;
        this.$textView = textView;
        this.$wasAtBottom = wasAtBottom;
        this.$scrollPosition = scrollPosition;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int page = Js8MainFragment.currentPage;
        J1.m_2 booleanRef = this.$atBottom;
        TextView textView = this.$textView;
        J1.j_2.e("", textView);
        J1.m_2 booleanRef2 = this.$wasAtBottom;
        J1.o_2 intRef = this.$scrollPosition;
        if (!booleanRef.a && !textView.isInLayout()) {
            Layout layout = textView.getLayout();
            if (layout != null) {
                Layout layout2 = textView.getLayout();
                int maxScroll;
                if (layout2 == null) {
                    maxScroll = 0;
                } else {
                    maxScroll = textView.getPaddingBottom() + ((layout2.getHeight() - textView.getHeight()) + textView.getPaddingTop());
                }
                // Within two pixels of the end counts as being at the bottom
                booleanRef2.a = scrollY >= maxScroll - 2;
                intRef.a = layout.getLineStart(layout.getLineForVertical(scrollY));
            }
        }
    }
}
