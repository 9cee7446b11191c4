package com.prilalio.cartools.square;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.prilalio.cartools.activity.BaseActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.dao.CommentDao;
import app.dao.PositionDao;
import app.dao.SquareDao;
import app.event.BusEvent;
import app.util.ShareManager;

/**
 * Shared pieces of the square and sharing tests: a plain screen to hold a page on its own,
 * an Intent as it arrives after crossing processes, and the static state of the app's singletons and the
 * stand-ins' records, which outlives one test in the same sandbox.
 */
final class SquareTestSupport {

    private SquareTestSupport() {
    }

    /** A bare BaseActivity holding one fragment. */
    public static class Host extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // as a pager does when the page becomes the current one
            fragment.setUserVisibleHint(true);
            // the layout pass, where pagers make their pages and lists their rows
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Robolectric hands extras over as the same objects; a real start parcels them. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Singletons bound to an earlier test's application and database, and the stand-ins' records. */
    static void resetStatics() {
        ShareManager.instance = null;
        SquareDao.instance = null;
        CommentDao.instance = null;
        PositionDao.instance = null;
        WXAPIFactory.SENT_REQUESTS.clear();
        Tencent.SENT_SHARES.clear();
        WeiboShareSDK.SENT_REQUESTS.clear();
    }

    /** Records the BusEvents posted while registered. */
    public static class Events {
        final List<BusEvent> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(BusEvent event) {
            posted.add(event);
        }

        Object last(String message) {
            Object found = null;
            for (BusEvent e : posted) {
                if (e.message.equals(message)) {
                    found = e.obj == null ? "" : e.obj;
                }
            }
            return found;
        }
    }
}
