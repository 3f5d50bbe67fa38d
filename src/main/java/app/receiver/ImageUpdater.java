package app.receiver;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnedor.example.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The end of the splash hand-off (kind 3, run one frame after the splash left or its wait timed
 * out; SuggestionAction 1 and MessageEntity 3): the intro logo the splash icon landed on fades out
 * and leaves its container (IntroFadeRunnable).
 */
public final class ImageUpdater extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int kind;
    public final ImageView logo;

    public ImageUpdater(MainActivity activity, int kind, ImageView logo) {
        super(0);
        this.activity = activity;
        this.kind = kind;
        this.logo = logo;
    }

    @Override
    public Object invoke() {
        if (logo.getParent() instanceof ViewGroup) {
            logo.post(new IntroFadeRunnable(logo, (ViewGroup) logo.getParent()));
        }
        return Unit.INSTANCE;
    }
}
