/*
 * Behaves as a plain ViewPager; its two constructors only forward to ViewPager, one for code and
 * one for XML inflation.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by the dynamic module's layout; nothing locks it yet.
 */
public class LockableViewPager extends ViewPager {

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
