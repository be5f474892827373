/*
 * Subclass that fills the adapter's injected fields and makes each UI-touching method run on the
 * main thread. getInstance_ creates a new object each time, and init_ then sets socialPlusManager
 * and context from the given Context; rebind repeats this for another Context. Each override
 * checks whether the caller is on the main looper's thread. If it is, the parent method runs
 * directly; if not, the parent call is wrapped in a Runnable and posted through UiThreadExecutor
 * with no delay, so the method returns before the work runs. As a result, calls that
 * refreshNetwork makes while already on the main thread run at once.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;

import org.androidannotations.api.UiThreadExecutor;

public final class SocialPlusWidgetAdapter_
    extends SocialPlusWidgetAdapter
{

    /**
     * Kept apart from the parent's context field so that rebind can replace it and init_ can copy
     * it again.
     */
    private Context context_;

    /**
     * Private, so instances are created only through getInstance_.
     */
    private SocialPlusWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SocialPlusWidgetAdapter_ getInstance_(Context context) {
        return new SocialPlusWidgetAdapter_(context);
    }

    private void init_() {
        // The manager is obtained from SocialPlusManager_ with the same Context that this adapter
        // was given.
        socialPlusManager = SocialPlusManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the Context and sets both injected fields again; any earlier manager reference is
     * overwritten.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void startFlipping() {
        // Same-thread callers run the parent method synchronously, so its effects are visible as
        // soon as this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFlipping();
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    // The qualified super is needed because a plain super inside the anonymous
                    // Runnable would refer to Runnable's own superclass.
                    SocialPlusWidgetAdapter_.super.startFlipping();
                }

            }
            ;
            // Zero delay: the task is queued on the main thread rather than run in place, so it
            // runs after the current caller returns.
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    public void stopFlipping() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.stopFlipping();
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.stopFlipping();
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    public void clearViews() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearViews();
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.clearViews();
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    public void addViewToWidget(final View view) {
        // view is final so that the Runnable can capture it when the call has to be posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addViewToWidget(view);
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.addViewToWidget(view);
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    public void addImage(final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(bitmap);
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.addImage(bitmap);
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void addPlaceholder() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addPlaceholder();
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.addPlaceholder();
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void refreshNetwork(@NonNull final Network network, @Nullable final NetworkInfos networkInfos) {
        // network and networkInfos are captured as finals, so a posted call receives the same
        // values the background callback passed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshNetwork(network, networkInfos);
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {

                    SocialPlusWidgetAdapter_.super.refreshNetwork(network, networkInfos);
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

}
